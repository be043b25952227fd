package com.netease.cartoonreader.view;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Strips [NEIMG] tags and the whitespace after them from input, so tags enter only through code.
 */
class TopicInputFilter implements InputFilter{
    
    final TopicEditText editText;
    
    TopicInputFilter(TopicEditText editText) {
        this.editText = editText;
    }
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        CharSequence output = null;
        // The flag lets exactly one filter call through unchanged and is cleared here.
        if (editText.imageInserted) {
            //the image tag was inserted by code, let it through once
            editText.imageInserted = false;	
        } else {
            // Returning null keeps the input as is: replaced ranges, empty input and input no
            // longer than a tag are not filtered.
            if ((dstart != dend) || TextUtils.isEmpty(source) || source.length() <= editText.imageTagLength) {
                //a range is replaced, or source is empty, or source is not longer than the image tag
                output = null;	
            } else {
                //delete all img tag
                output = source.toString().replaceAll("\\[NEIMG\\]\\s*", "");	
            }
        }
        
        return output;
    }

}
