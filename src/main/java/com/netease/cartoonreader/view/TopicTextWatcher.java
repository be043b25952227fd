/*
 * Makes backspace remove an image tag in the topic editor as a whole, and refreshes the
 * character-count tip. beforeTextChanged spots a one-character change that ends right after a
 * [NEIMG] tag and stores where the tag starts in pendingCount. afterTextChanged then deletes what
 * is left of the tag and updates the tip against a 1000-character threshold.
 */
package com.netease.cartoonreader.view;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.netease.cartoonreader.R;

class TopicTextWatcher implements TextWatcher{
    
    final TopicEditText editText;
    
    TopicTextWatcher(TopicEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        // -1 means there is nothing to delete after this change.
        editText.pendingCount = -1;	//initial state
        
        // This is the cursor end before the change is applied.
        int end = editText.getSelectionEnd();
        // Example: a backspace at cursor 17 arrives as start 16, count 1, after 0, so count stays
        // 1.
        if (start < end) {
            //get the delete count
            if (start + count != end) {
                if (start + after == end) {
                    //insert happened
                    count = after;
                } else {
                    //there are both delete and insert, or text change
                    count = 0;
                }
            }
            
            //get the picture position
            if (start > 0) {
                // start is reused here to hold the tag position, replacing the change start.
                String text = s.toString();
	            if (!TextUtils.isEmpty(text)) {
	                if (count == 1) {
	                    text = text.substring(0, end);
	                    // lastIndexOf finds the nearest tag before the cursor, and it counts only
	                    // if it ends exactly at the cursor.
	                    start = text.lastIndexOf("[NEIMG]");
	                    if (start >= 0) {
	                        if (start + editText.imageTagLength == end) {
	                            editText.pendingCount = start;
	                        }
	                    }
	                }
	            }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editText.pendingCount >= 0) {
        	// One tag character is already gone, so imageTagLength - 1 characters remain from the
        	// tag start. This nested delete runs the watcher again, and its beforeTextChanged
        	// resets pendingCount to -1 first.
        	editText.getEditableText().delete(editText.pendingCount, editText.pendingCount + editText.imageTagLength - 1);
        }

        int count = s.length();
        // Up to 1000 characters show the normal tip. At 1001 and above, the over-limit string is
        // parsed as HTML.
        if (count <= 1000) {
            //characters within the limit
        	editText.limitTip.setText(editText.getResources().getString(R.string.topic_publish_content_limit, count));
        } else {
            //characters more than limit characters
        	editText.limitTip.setText(Html.fromHtml(editText.getResources().getString(R.string.topic_publish_content_limit_over, count)));
        }
    }
}
