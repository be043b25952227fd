/*
 * Tracks a current and previous page position, a drag gesture and a scale measured against a base
 * size. scaledSize is scale times baseSize, truncated, and is recomputed whenever either changes.
 * startDrag records the touch point; dragTo passes the deltas to onScrollUpdate, which stores them
 * as an offset. The predicates compare the current and previous page with zero, baseSize,
 * scaledSize, the pending page or the page where the drag began; subclasses can override
 * onScrollUpdate, setOffset and onPageChanged.
 */
package app.core;

import android.graphics.PointF;

public class PageScaleState {

	public static final int STATE_IDLE = 0;
	protected int scaledSize = 0;


	private PointF lastTouch = new PointF();

	private int currentPage = 0;
	private int previousPage = 0;
	private int dragStartPage = 0;

	/**
	 * scaledSize stays 0 until a base size is set.
	 */
	private float scale = 1.2f;
	private float maxScale = 1.7f;
	
	private boolean dragging = false;
	private int pendingPage = -1;

	private int targetPage = 0;

	public boolean isDragging() {
		return dragging;
	}

	public float getMaxScale() {
		return maxScale;
	}

	public void setMaxScale(float maxScale) {
		this.maxScale = maxScale;
	}

	public void stopDragging(){
        dragging = false;
	}

	public void commitPage(){
        targetPage = currentPage;
	}

	public boolean isAtTarget(){
		return currentPage >= targetPage;
	}


    protected void onScrollUpdate(float x,float y,float dx, float dy) {
        // Example: dy 17 with maxScale 1.7 gives offsetY 10; the offset is replaced each move, not
        // accumulated.
        setOffset(dx, dy / maxScale );
    }

	public void setScale(float s){
		this.scale = s;
		// Example: base 1000 and scale 1.2 give 1200; the int cast truncates.
		this.scaledSize = (int) (baseSize * scale);
	}

	public float getScale() {
		return scale;
	}

	public int getScaledSize() {
		return scaledSize;
	}

	public void setScaledSize(int sz) {
		// Example: sz 1500 with base 1000 gives a scale of 1.5.
		this.scale = (float) sz / baseSize;
		this.scaledSize = sz;

	}

	public void startDrag(float x,float y) {
		dragging = true;
		this.dragStartPage = currentPage;

		lastTouch.set(x, y);
	}

	public final void dragTo(float x, float y) {
		// The delta is measured from the previous point, which is updated only after the callback;
		// before any startDrag that point is (0,0).
		onScrollUpdate(x, y, x - lastTouch.x, y - lastTouch.y);
        lastTouch.set(x, y);
	}

	private float offsetX;
	private float offsetY;
	
	protected void setOffset(float x, float y){
		offsetX = x;
		offsetY = y;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public int getPreviousPage() {
		return previousPage;
	}

	public int getCurrentPage() {
		return currentPage;
	}
	
	public final void setCurrentPage(int currentY){
		// The old page is saved before it is overwritten, so onPageChanged receives both values.
		previousPage = this.currentPage;
		this.currentPage = currentY;
        onPageChanged(currentY, previousPage);
	}
	

	

	private int baseSize;


	public int getBaseSize() {
		return baseSize;
	}

	public void setBaseSize(int baseSize) {
		this.baseSize = baseSize;
		updateScaledSize();
	}

	protected void updateScaledSize(){
		scaledSize = (int) (scale * baseSize);
	}

	public void copyFrom(PageScaleState other) {
		// Scale, scaledSize, offsets and drag state are not copied, and scaledSize is not
		// recomputed.
		this.currentPage = other.currentPage;
		this.previousPage = other.previousPage;
		this.baseSize = other.baseSize;

	}

	public boolean canGoBack() {
        return currentPage > 0;
	}

	public boolean isFirstTransition() {
        return previousPage == 0 && canGoBack();
	}

	public boolean isLeavingFirst() {
		return previousPage != 0 && isAtFirstPage();
	}

	public boolean isPageReached() {
		return currentPage >= getScaledSize();
	}

	public boolean isPageChanged() {
		return currentPage != dragStartPage;
	}

	public boolean isAtFirstPage() {
		return currentPage == 0;
	}

	public boolean hasCrossedThreshold() {
		// True only on the step that crosses upward, e.g. scaledSize 1200, previous 1100, current
		// 1250.
		return previousPage < getScaledSize() && currentPage >= getScaledSize();
	}

    public boolean crossedTarget() {
        return previousPage < baseSize && currentPage >= baseSize;
    }

	public boolean isPastPending() {
		return currentPage > getPendingPage();
	}

	public void setPendingPage(int page) {
        pendingPage = page;
	}

	public int getPendingPage() {
		// A negative pending page, the initial -1, falls back to baseSize.
		return pendingPage < 0 ? baseSize : pendingPage;
	}

    protected void onPageChanged(int currentY, int previousY) {

    }

    public boolean isPage(int i) {
		return currentPage == i;
	}

	public float getPreviousRatio() {
		// Returns 0 for a zero base instead of dividing by it.
		return baseSize == 0 ? 0 : previousPage * 1.0f / baseSize;
	}

	public float getCurrentRatio() {
		return baseSize == 0 ? 0 : currentPage * 1.0f / baseSize;
	}
    public boolean isNegative(int diff) {
        return diff < 0;
    }


}
