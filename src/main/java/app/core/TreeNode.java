/*
 * A tree node that is inactive, active or locked, with children kept in a HashSet, so a duplicate
 * child collapses into one and visit order is unspecified. reset and resetSelection walk the whole
 * subtree. activate marks only this node and notifies direct children through onActivate, which
 * does nothing here.
 */
package app.core;

import java.util.HashSet;

public class TreeNode {
    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_LOCKED = 2;
    HashSet<TreeNode> children = new HashSet<TreeNode>(2);
    int state = STATE_INACTIVE;

    public void addChild(TreeNode node) {
        children.add(node);
    }

    public void clearChildren() {
        state = STATE_INACTIVE;
        children.clear();
    }

    public void reset() {
        state = STATE_INACTIVE;
        for (TreeNode child : children) {
            child.reset();
        }
    }

    /**
     * Only SelectedNode instances are cleared, but the walk still visits every descendant.
     */
    public void resetSelection() {
        if (this instanceof SelectedNode) {
            state = STATE_INACTIVE;
        }
        for (TreeNode child : children) {
            child.resetSelection();
        }
    }

    public void activate() {
        state = STATE_ACTIVE;
        for (TreeNode child : children) {
            child.onActivate();
        }
    }

    public boolean isActive() {
        return state == STATE_ACTIVE;
    }

    public void onActivate() {

    }

    public void onEvent(Observer4 ent) {

    }
}
