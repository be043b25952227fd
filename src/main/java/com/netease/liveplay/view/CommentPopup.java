/*
 * A full-width popup holding a comment input and a send button. Tapping send passes the input's
 * current text to the listener given through setCommentListener.
 */
package com.netease.liveplay.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.netease.cartoonreader.R;

/** The live screen's comment bar: a line to type in and a send button that hands the text on. */
public class CommentPopup extends PopupWindow {

    public interface CommentListener {
        void onSend(CharSequence content);
    }

    private CommentListener commentListener;

    public CommentPopup(Context context) {
        // The last argument makes the popup focusable, so its input can take the keyboard.
        super(LayoutInflater.from(context).inflate(R.layout.popup_live_comment, null, false),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final EditText input = (EditText) getContentView().findViewById(R.id.comment_input);
        getContentView().findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null) {
                    // The input's live Editable is handed over and the input is not cleared here.
                    // With no listener set, a tap does nothing.
                    commentListener.onSend(input.getText());
                }
            }
        });
    }

    public void setCommentListener(CommentListener listener) {
        commentListener = listener;
    }
}
