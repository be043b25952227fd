/*
 * Wraps the account EditText with a clear button and builds login suggestions as the user types.
 * Focus and text changes decide whether the clear button shows. onTextChanged rebuilds the
 * suggestions list from saved usernames, falling back to mail-suffix completions when none match.
 * SuggestionAdapter is a list adapter over strings, inflating one row per item.
 */
package com.netease.cartoonreader.view;

import app.core.UserManager;
import app.core.NonNull;
import app.core.Nullable2;
import app.core.StringValidator;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import java.util.ArrayList;
import java.util.List;

public class LoginAccountEditText extends RelativeLayout implements TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "LoginAccountEditText";
    @Nullable2
    Context context;
    EditText accountEdit;
    ImageView clearButton;

    /**
     * Saved usernames, fetched once when the view is constructed.
     */
    private final List<String> historyList = UserManager.getUsernames();
    @NonNull
    private List<String> suggestions = new ArrayList<>();

    public LoginAccountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public LoginAccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LoginAccountEditText(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    /**
     * Called from onFinishInflate, so these child views must exist in the inflated layout by then.
     */
    private void bindViews(){
        accountEdit = findViewById(R.id.account);
        accountEdit.setOnFocusChangeListener(this);
        accountEdit.addTextChangedListener(this);
        clearButton = findViewById(R.id.account_clear);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(@NonNull View view) {
        if (view.getId() == R.id.account_clear) {
            accountEdit.getText().clear();
            clearButton.setVisibility(GONE);
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Gaining focus shows the clear button only if there is text; losing focus always hides
        // it.
        if (b) {
            if (accountEdit.getText().length() > 0) {
                clearButton.setVisibility(VISIBLE);
            }
        } else {
            clearButton.setVisibility(GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    /**
     * First collects saved usernames that start with the typed text, without duplicates; empty
     * text matches every username. Only when none match are completions built from
     * StringValidator.mailSuffixes.
     */
    @Override
    public void onTextChanged(@NonNull CharSequence charSequence, int i, int i2, int i3) {
        String txt = charSequence.toString();
        this.suggestions.clear();

        for(String user: this.historyList) {
            if (user.startsWith(txt) && !this.suggestions.contains(user)) {
                this.suggestions.add(user);
            }
        }
        if (this.suggestions.size() == 0) {
            //如果已经有@字符,确定自动补齐的内容
            int index = txt.indexOf("@");
            // No '@': e.g. "carol" gives "carol" itself if StringValidator accepts it, then
            // "carol" followed by each suffix.
            if (index == -1) {
                //输入本身合法时也作为候选
                if (StringValidator.isValid(txt)) {
                    this.suggestions.add(txt);
                }
                //自动补齐常见邮箱地址
                for(String suffix: StringValidator.mailSuffixes) {
                    this.suggestions.add(txt + suffix);
                }
            } else {
                //当前用户输入到最后是@字符
                if (txt.charAt(txt.length() - 1) == '@') {
                    String prefix = txt.substring(0, txt.indexOf("@"));
                    //自动补齐常见邮箱地址
                    for(String suffix: StringValidator.mailSuffixes) {
                        this.suggestions.add(prefix + suffix);
                    }
                } else {
                    //自动补齐用户输入内容
                    index = txt.indexOf("@");
                    // key keeps the '@' and everything after it: "carol@g" gives key "@g" and
                    // prefix "carol", and only suffixes starting with "@g" are offered.
                    String key = txt.substring(index);
                    String prefix = txt.substring(0, index);
                    //自动补齐常见邮箱地址
                    for(String suffix: StringValidator.mailSuffixes) {
                        if (suffix.startsWith(key)) {
                            this.suggestions.add(prefix + suffix);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void afterTextChanged(@NonNull Editable editable) {
        // Unlike onFocusChange this does not check focus, so any non-empty text shows the button.
        if (editable.length() > 0) {
            clearButton.setVisibility(VISIBLE);
        } else {
            clearButton.setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The context field is null after detach, so later readers must handle that.
        context = null;
    }

    static class SuggestionAdapter extends BaseAdapter implements Filterable {
        private Context context;
        private List<String> items;

        public SuggestionAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return this.items == null ? 0: this.items.size();
        }

        @Nullable2
        @Override
        public Object getItem(int position) {
            // Returns null for a null or empty list; otherwise position must be in range.
            return (this.items == null || this.items.size() == 0) ? null: this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Nullable2
        @Override
        public View getView(int position, @Nullable2 View view, ViewGroup viewGroup) {
            // A recycled row is reused when given; the row layout must contain a TextView with
            // android.R.id.text1.
            if (view == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.h9, null, false);
            }
            TextView tv = view.findViewById(android.R.id.text1);
            String value = this.items.get(position);
            tv.setText(value);
            return view;
        }

        @Nullable2
        @Override
        public Filter getFilter() {
            return null;
        }
    }
}
