/*
 * Walks a chain of ConstraintWidgets along one orientation, starting at a given widget and
 * following end anchors whose target widget points back through its start anchor. During the walk
 * it rewrites each widget's next-chain and next-match-constraint links, records the first, last
 * and visible ends, and totals the weights of match-constraint widgets. compute must run before
 * the getters, which otherwise return null or zero. It runs the walk only once, because the
 * counters are only ever added to.
 */
package app.core;

import java.util.ArrayList;

public class WidgetChain {
    protected ConstraintWidget first;
    protected ConstraintWidget firstVisible;
    protected ConstraintWidget last;
    protected ConstraintWidget lastVisible;
    protected ConstraintWidget head;
    protected ConstraintWidget firstMatch;
    protected ConstraintWidget lastMatch;
    protected float totalWeight = (float) 0;
    private boolean compute = false;
    private boolean wrapWrapped = false;
    private int orientation;
    protected ArrayList<ConstraintWidget> widgets;
    protected int visibleWidgets;
    protected int widgetsMatchCount;
    protected boolean hasComplexMatchWeights;
    protected boolean hasRatioMatchWeight;
    protected boolean hasDefinedWeights;

    /**
     * True only for a widget whose visibility is not 8, whose dimension behaviour on this
     * orientation is MATCH_CONSTRAINT and whose default is 0 or 3. Default 2 is excluded here,
     * although computeChain counts it.
     */
    private static boolean isMatchConstrained(ConstraintWidget widget, int orientation) {
        if (widget.getVisibility() == 8 || widget.mListDimensionBehaviors[orientation] != ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            return false;
        }
        if (widget.mMatchConstraintDefaultWidth[orientation] == 0 || widget.mMatchConstraintDefaultWidth[orientation] == 3) {
            return true;
        }
        return false;
    }

    public WidgetChain(ConstraintWidget widget, int orientation, boolean wrapped) {
        this.first = widget;
        this.orientation = orientation;
        this.wrapWrapped = wrapped;
    }

    // Walks the chain from the first widget, linking neighbours and collecting match-constraint widgets.
    private void computeChain() {
        // Anchors come in start/end pairs per orientation, so mListAnchors[offset] is the start
        // side and [offset + 1] the end side.
        int offset = this.orientation * 2;
        ConstraintWidget last = this.first;
        ConstraintWidget tmp = this.first;
        boolean done = false;
        while (!done) {
            ConstraintWidget nextInChain;
            ConstraintAnchor end;
            ConstraintWidget next;
            this.visibleWidgets = this.visibleWidgets + 1;
            // Both links are cleared before relinking, so values from an earlier layout do not
            // survive past the new end of the chain.
            tmp.mNextChainWidget[this.orientation] = null;
            tmp.mNextMatchConstraintsWidget[this.orientation] = null;
            if (tmp.getVisibility() != 8) {
                if (this.firstVisible == null) {
                    this.firstVisible = tmp;
                }
                this.lastVisible = tmp;
                if (tmp.mListDimensionBehaviors[this.orientation] == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && (tmp.mMatchConstraintDefaultWidth[this.orientation] == 0 || tmp.mMatchConstraintDefaultWidth[this.orientation] == 3 || tmp.mMatchConstraintDefaultWidth[this.orientation] == 2)) {
                    this.widgetsMatchCount = this.widgetsMatchCount + 1;
                    float weight = tmp.mWeight[this.orientation];
                    // Only positive weights add to totalWeight: weights 2, -1 and 3 give 5.
                    if (weight > 0.0f) {
                        this.totalWeight += tmp.mWeight[this.orientation];
                    }
                    if (isMatchConstrained(tmp, this.orientation)) {
                        // Continuing the example, -1 sets hasComplexMatchWeights and 2 sets
                        // hasDefinedWeights, so hasRatioMatchWeight ends up true.
                        if (weight < 0.0f) {
                            this.hasComplexMatchWeights = true;
                        } else {
                            this.hasDefinedWeights = true;
                        }
                        if (this.widgets == null) {
                            this.widgets = new ArrayList();
                        }
                        this.widgets.add(tmp);
                    }
                    if (this.firstMatch == null) {
                        this.firstMatch = tmp;
                    }
                    // Links the chain's match-constraint widgets into their own singly linked list
                    // through mNextMatchConstraintsWidget.
                    if (this.lastMatch != null) {
                        this.lastMatch.mNextMatchConstraintsWidget[this.orientation] = tmp;
                    }
                    this.lastMatch = tmp;
                }
            }
            // Skips the first pass, where last and tmp are both the first widget, so no widget
            // links to itself.
            if (last != tmp) {
                last.mNextChainWidget[this.orientation] = tmp;
            }
            last = tmp;
            end = tmp.mListAnchors[offset + 1].mTarget;
            if (end != null) {
                next = end.mOwner;
                // The neighbour joins the chain only when the link is mutual; a one-way connection
                // ends the walk at tmp.
                if (next.mListAnchors[offset].mTarget == null || next.mListAnchors[offset].mTarget.mOwner != tmp) {
                    nextInChain = null;
                } else {
                    nextInChain = next;
                }
            } else {
                nextInChain = null;
            }
            if (nextInChain == null) {
                nextInChain = tmp;
                done = true;
            }
            tmp = nextInChain;
        }
        this.last = tmp;
        // Horizontal (orientation 0) chains with the wrapped flag use the last widget as head; all
        // others use the first.
        if (this.orientation == 0 && this.wrapWrapped) {
            this.head = this.last;
        } else {
            this.head = this.first;
        }
        this.hasRatioMatchWeight = this.hasDefinedWeights && this.hasComplexMatchWeights;
    }

    public ConstraintWidget getFirst() {
        return this.first;
    }

    public ConstraintWidget getFirstVisibleWidget() {
        return this.firstVisible;
    }

    public ConstraintWidget getLast() {
        return this.last;
    }

    public ConstraintWidget getLastVisibleWidget() {
        return this.lastVisible;
    }

    public ConstraintWidget getHead() {
        return this.head;
    }

    public ConstraintWidget getFirstMatchConstraintWidget() {
        return this.firstMatch;
    }

    public ConstraintWidget getLastMatchConstraintWidget() {
        return this.lastMatch;
    }

    public float getTotalWeight() {
        return this.totalWeight;
    }

    /**
     * Later calls do nothing, so changes made to the widgets after the first call are not
     * reflected.
     */
    public void compute() {
        if (!this.compute) {
            computeChain();
        }
        this.compute = true;
    }
}
