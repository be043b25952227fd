/*
 * An edit text that takes its hint from the nearest HintContainer ancestor. getHint prefers that
 * container's hint when the container has hints enabled, and onCreateInputConnection copies the
 * container's hint into EditorInfo.hintText when the superclass left it empty. Both methods find
 * the container with the same upward walk through the parent chain.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class HintAwareEditText extends BaseEditText {

    public HintAwareEditText(Context context) {
        this(context, null);
    }

    public HintAwareEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public HintAwareEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CharSequence getHint() {
        HintContainer layout = getTextInputLayout();
        // The view's own hint is used when there is no container or when the container has hints
        // disabled.
        if (layout != null && layout.isHintEnabled()) {
            return layout.getHint();
        }
        return super.getHint();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // Unlike getHint, this does not check isHintEnabled. It fills hintText only when a
        // connection exists and no hint text was already set, so a hint set by the superclass is
        // never overwritten.
        if (connection != null && outAttrs.hintText == null) {
            outAttrs.hintText = getHintFromLayout();
        }
        return connection;
    }

    @Nullable2
    private HintContainer getTextInputLayout() {
        ViewParent parent = getParent();
        // The walk climbs parents until it reaches one that is not a View, such as the root's
        // parent, and returns the first HintContainer it finds. It returns null when there is
        // none.
        while (parent instanceof View) {
            if (parent instanceof HintContainer) {
                return (HintContainer) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    @Nullable2
    private CharSequence getHintFromLayout() {
        HintContainer layout = getTextInputLayout();
        return layout != null ? layout.getHint() : null;
    }
}
