package app.core;

import android.view.VelocityTracker;

/**
 * A static helper for the per-pointer velocity methods of {@link VelocityTracker}.
 */
@Deprecated
public final class VelocityTrackerCompat {

  /**
   * Returns the horizontal component of the current velocity for the given pointer.
   * <p>
   * Before calling this method, please be sure that you have already called {@link
   * VelocityTracker#computeCurrentVelocity(int)}. Otherwise, there is no guarantee
   * of the correctness of the result returned by this method.
   * </p>
   *
   * @param pointerId the pointer id for which to retrieve the velocity
   * @return the horizontal component of the current velocity, in pixels per second
   * @deprecated Delegating method, this just delegates to
   * {@link VelocityTracker#getXVelocity(int)}.
   */
  @Deprecated
  public static float getXVelocity(VelocityTracker tracker, int pointerId) {
    // A plain pass-through, so the tracker's own preconditions apply unchanged.
    return tracker.getXVelocity(pointerId);
  }

  /**
   * Returns the vertical component of the current velocity for the given pointer.
   * <p>
   * Before calling this method, please be sure that you have already called {@link
   * VelocityTracker#computeCurrentVelocity(int)}. Otherwise, there is no guarantee
   * of the correctness of the result returned by this method.
   * </p>
   *
   * @param pointerId the pointer id for which to retrieve the velocity
   * @return the vertical component of the current velocity, in pixels per second
   * @deprecated Delegating method, this just delegates to
   * {@link VelocityTracker#getYVelocity(int)}.
   */
  @Deprecated
  public static float getYVelocity(VelocityTracker tracker, int pointerId) {
    return tracker.getYVelocity(pointerId);
  }

  /**
   * The class holds only static helpers.
   */
  private VelocityTrackerCompat() {
    // This class is non instantiable.
  }
}
