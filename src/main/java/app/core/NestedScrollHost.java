package app.core;

import androidx.core.view.NestedScrollingParent;

/**
 * The name some views give androidx's NestedScrollingParent.
 */
public interface NestedScrollHost extends NestedScrollingParent {
}
