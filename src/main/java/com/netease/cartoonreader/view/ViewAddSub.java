/*
 * A minus/plus counter for a gift count, kept between 1 and 999. Taps on the inflated sub and add
 * children change num, refresh the label, report through CompatStubs with the comic id, and notify
 * the listener. setNum sets the count directly and must come after inflation, since the label is
 * bound in onFinishInflate.
 */
package com.netease.cartoonreader.view;

import app.core.ByteStringDecoder;
import app.core.CompatStubs;
import app.common.NonNull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;

public class ViewAddSub extends LinearLayout implements View.OnClickListener {

    private LinearLayout subButton;
    private LinearLayout addButton;
    private TextView numText;
    private String comicId;
    private int num;
    private OnGiftChangeListener giftChangeListener;

    public ViewAddSub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewAddSub(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        subButton = (LinearLayout) findViewById(R.id.sub);
        addButton = (LinearLayout) findViewById(R.id.add);
        numText = (TextView) findViewById(R.id.gift_num);
        subButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    /**
     * Neither clamps to 1..999 nor notifies the listener.
     */
    public void setNum(int num) {
        this.num = num;
        numText.setText(String.valueOf(num));
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.sub:
                // The count never drops below 1 by tapping. The report is sent only when the value
                // actually changes.
                if (num > 1) {
                    num --;
                    CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), comicId);
                }
                break;
            case R.id.add:
                // Tapping add caps the count at 999.
                if (num < 999) {
                    num ++;
                    CompatStubs.resetAll(ByteStringDecoder.decode(new byte[]{}), comicId);
                }
                break;
            default:
                break;
        }
        // The label refresh and the listener call run on every click, even when the count hit a
        // limit and did not change. For example, tapping add at 999 still reports 999.
        numText.setText(String.valueOf(num));
        if (giftChangeListener != null) {
            giftChangeListener.onNumChanged(num);
        }
    }

    public void setOnGiftChangeListener(OnGiftChangeListener listener) {
        giftChangeListener = listener;
    }

    public interface OnGiftChangeListener {
        void onNumChanged(int num);
    }
}
