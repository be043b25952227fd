package app.core;

import android.view.ViewGroup;

import androidx.core.view.NestedScrollingParentHelper;

/**
 * The name the app gives androidx's NestedScrollingParentHelper.
 */
public class NestedScrollHelper extends NestedScrollingParentHelper {

    public NestedScrollHelper(ViewGroup viewGroup) {
        super(viewGroup);
    }
}
