package app.core;

import androidx.core.view.NestedScrollingParent;

/**
 * The name the app gives androidx's NestedScrollingParent.
 */
public interface NestedScrollParent extends NestedScrollingParent {
}
