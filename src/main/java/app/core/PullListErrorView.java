/*
 * Inflates a tappable error tip for a pull-to-refresh list and routes taps either to a retry on
 * the list or to an error listener. Each constructor fills only one of the two, and the click
 * handler calls whichever is non-null.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.widget.pulltorefresh.common.PullToRefreshBase;

public class PullListErrorView extends LinearLayout {

    private TextView tipView;
    @Nullable
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (retryCallback != null) {
                retryCallback.loadMore();
            }
            if (listener != null) {
                listener.onErrorTipClick();
            }
        }
    };

    private ErrorListener listener;
    private PullToRefreshBase retryCallback;

    public PullListErrorView(@NonNull Context context, PullToRefreshBase callback) {
        super(context);
        this.retryCallback = callback;
        initView(context);
    }

    public PullListErrorView(@NonNull Context context, ErrorListener listener) {
        super(context);
        this.listener = listener;
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(StringDecoder.decode(new byte[]{}));
        // Inflates with attach set, so the layout becomes this view's child and the tip is looked
        // up inside it.
        View view = inflater.inflate(R.layout.ly, this, true);
        tipView = (TextView)view.findViewById(R.id.pulllist_error_text2);
        tipView.setOnClickListener(clickListener);
    }



    public void setTipText(int resId) {
        tipView.setText(resId);
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }

}
