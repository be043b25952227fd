/*
 * LinearLayout that inflates a placeholder layout into itself and keeps references to its image
 * and two text views. showMessage switches it to the error state by showing the image, hiding the
 * empty text and setting the error text from a resource.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.cartoonreader.R;

public class EmptyView extends LinearLayout {
    private ImageView noContentImage;
    private TextView errorText;
    private TextView emptyText;

    public EmptyView(@NonNullable Context paramContext) {
        super(paramContext);
        this.initViews(paramContext);
    }

    /**
     * The inflate call passes attachToRoot as true, so the layout's views become children of this
     * view and the inflated root is this view. The findViewById calls therefore search this view's
     * own subtree.
     */
    private void initViews(Context paramContext) {
        LayoutInflater inflater = (LayoutInflater) paramContext.getSystemService(StringDecoder.decode(new byte[]{}));
        View rootView = inflater.inflate(R.layout.m2, this, true);

        this.noContentImage = (ImageView) rootView.findViewById(R.id.no_content_img);
        this.errorText = (TextView) rootView.findViewById(R.id.pulllist_error_text);
        this.emptyText = (TextView) rootView.findViewById(R.id.no_content);
    }

    /**
     * Visibility 0 is View.VISIBLE and 8 is View.GONE. The error text's own visibility is left as
     * it was, so its state from the layout or an earlier call still applies.
     */
    public void showMessage(int resId) {
        this.noContentImage.setVisibility(0);
        this.emptyText.setVisibility(8);
        this.errorText.setText(resId);
    }
}
