/*
 * Password input made of a child EditText and a clear ImageView, both looked up after inflation;
 * this view is their text, focus and click listener. The clear button is shown only while the
 * field holds text and has not lost focus. Tapping the button empties the field. The layout must
 * contain both child ids, because onFinishInflate wires the listeners before any callback can run.
 */
package com.netease.cartoonreader.view;

import app.core.NonNull;
import app.core.Nullable;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.cartoonreader.R;

public class LoginPasswordEditText extends RelativeLayout implements
		TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

	private static final String TAG = LoginPasswordEditText.class
			.getSimpleName();

	/**
	 * Set by each constructor and cleared in onDetachedFromWindow, so it can be null after detach.
	 */
	@Nullable
	Context context;
	EditText passwordEditText;
	ImageView clearButton;

	public LoginPasswordEditText(Context context) {
		super(context);
		this.context = context;
	}

	public LoginPasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public LoginPasswordEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Children exist only once inflation finishes, so the lookups happen here rather than in the
	 * constructors.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		passwordEditText = (EditText) findViewById(R.id.password);
		passwordEditText.setOnFocusChangeListener(this);
		passwordEditText.addTextChangedListener(this);
		clearButton = (ImageView) findViewById(R.id.password_clear);
		clearButton.setOnClickListener(this);
	}

	@Override
	public void afterTextChanged(@NonNull Editable s) {
		// Runs after every edit, including the clear() in onClick: any non-empty text shows the
		// button and empty text hides it.
		if (s.length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onClick(@NonNull View v) {
		// The id check keeps clicks from any other view from clearing the field.
		if (v.getId() == R.id.password_clear) {
			passwordEditText.getText().clear();
			clearButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Regaining focus shows the button only if text remains, while losing focus hides it
		// whatever the text.
		if (hasFocus) {
			if (passwordEditText.getText().length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			}
		} else {
			clearButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		context = null;
	}
}
