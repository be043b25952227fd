/*
 * Contract for items whose exposure is tracked: callers set visibility, a detector and a listener,
 * then ask for a check or a reset.
 */
package app.core;

/**
 * <p>========================================</p>
 * <p>Interface: ExposureTrackable</p>
 * <p>Description: 曝光行为跟踪。</p>
 * <p>========================================</p>
 */

public interface ExposureTrackable {

    /**
     * Shared delay in milliseconds for implementers; nothing here uses it.
     */
    int EXPOSURE_DELAY_MS = 500;

    /**
     * 设置是否可见状态
     */
    void setExposureVisible(boolean visible);

    /**
     * 设置曝光检测器
     */
    void setExposureDetector(ExposureDetector detector);

    /**
     * 设置曝光行为监听器
     */
    void setExposureListener(ExposureListener listener);

    /**
     * 检查曝光行为
     */
    void checkExposure();

    /**
     * 清除曝光行为
     */
    void clearExposure();

}
