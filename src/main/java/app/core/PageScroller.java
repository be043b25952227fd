/*
 * Turns touch moves into a velocity and keeps an integer position with its previous value, its
 * value at touch start and a target. moveTo measures each step from the last touch point and
 * passes it to applyDelta, which subclasses can override. The position changes only through
 * setPosition, which calls onPositionChanged. startTracking must run first so the touch point and
 * start position are set.
 */
package app.core;

import android.graphics.PointF;

/**
 * 跟踪触摸移动和位置变化
 **/
public class PageScroller {
	public static final float DEFAULT_FRICTION = 0.6f;

	public static final int BOUNCE_LIMIT = -250;

	private @Marker PointF touchPoint = new PointF();
	/** 当前焦点的绝对位移 **/
	private int position = 0;

	private int lastPosition = 0;

	private int startPosition = 0;

	private float velocityX;

	private float velocityY;

	private float friction = DEFAULT_FRICTION;

	/** 是否正在响应触摸移动 **/
	private boolean tracking = false;

	private int targetPosition = 0;

	public static final int STATE_IDLE = 0;

	public boolean isTracking() {
		return tracking;
	}

	public float getFriction() {
		return friction;
	}

	public void setFriction(float friction) {
		this.friction = friction;
	}

	public void stopTracking() {
		tracking = false;
	}

	public void commitTarget() {
		targetPosition = position;
	}

	/**
	 * Compares against the position saved by the last commitTarget; the target starts at 0.
	 */
	public boolean reachedTarget() {
		return position >= targetPosition;
	}

	/**
	 * Only the vertical delta is damped: a 10-pixel move with friction 0.6 gives velocityY 6,
	 * while velocityX stays the raw delta.
	 */
	protected void applyDelta(float newX, float newY, float deltaX, float deltaY) {
		setVelocity(deltaX, deltaY * friction);
	}

	public void startTracking(float x, float y) {
		tracking = true;
		startPosition = position;
		touchPoint.set(x, y);
	}

	public final void moveTo(float x, float y) {
		final float deltaX = x - touchPoint.x;
		final float deltaY = y - touchPoint.y;
		applyDelta(x, y, deltaX, deltaY);
		touchPoint.set(x, y);
	}

	protected void setVelocity(float vx, float vy) {
		velocityX = vx;
		velocityY = vy;
	}

	public float getVelocityX() {
		return velocityX;
	}

	public float getVelocityY() {
		return velocityY;
	}

	public int getLastPosition() {
		return lastPosition;
	}

	public int getPosition() {
		return position;
	}

	public final void setPosition(int position) {
		// The old value is saved first so the hook and the transition checks below see it.
		lastPosition = this.position;
		this.position = position;
		onPositionChanged(position, lastPosition);
	}

	public int currentPosition() {
		return position;
	}

	public boolean isBeyondStart() {
		return position > 0;
	}

	public boolean isBeforeStart() {
		return position < 0;
	}

	public boolean isStartingMove() {
		// True on the first step away from 0 in the positive direction, e.g. last 0 and now 15.
		return lastPosition == 0 && isBeyondStart();
	}

	public boolean isLeavingTarget() {
		return lastPosition != 0 && isAtOrigin();
	}

	public boolean hasMoved() {
		return position != startPosition;
	}

	public boolean isAtOrigin() {
		return position == 0;
	}

	public boolean isBackward(int movement) {
		return movement < 0;
	}

	public boolean isAtPosition(int target) {
		return position == target;
	}

	protected void onPositionChanged(int newPosition, int oldPosition) {
	}
}
