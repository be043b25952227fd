/*
 * Adds delayed exposure reporting to a FrameLayout. Once the view counts as visible, a task is
 * posted that reports the view and its position to an ExposureListener after exposureDuration
 * milliseconds, unless the view is hidden first. Visibility comes from window visibility changes,
 * from an ExposureDetector queried in clearExposure, or from callers through setExposureVisible.
 * The exposed and pendingExposure flags together decide whether a change restarts, cancels or
 * ignores the timer, so a report goes out once per hidden-to-visible cycle.
 */
package com.netease.exposurestatis.view;

import app.core.ExposureDetector;
import app.core.ExposureListener;
import app.core.ExposureTrackable;
import app.core.NonNull;
import app.core.Range2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 此FrameLayout加入曝光检测 用以曝光统计
 */

public class ExposureFrameLayout extends FrameLayout implements ExposureTrackable {
    private ExposureDetector detector;
    private ExposureListener exposureListener;
    private boolean manualCompute;
    protected boolean exposed;
    protected int position;
    private boolean pendingExposure = false;
    /**
     * A single reusable task, so removeCallbacks can cancel whatever delay is still waiting.
     */
    private ExposureTask exposureTask = new ExposureTask();
    protected int exposureDuration = 500;

    class ExposureTask implements Runnable {
        /**
         * Position copied when the timer starts, so a setPosition call made later does not change
         * a report that is already scheduled.
         */
        private int position;

        private ExposureTask() {}

        public void setPosition2(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            if (exposureListener != null) {
                exposureListener.onExposure(ExposureFrameLayout.this, position);
            }
            // Clearing pending while exposed stays true turns further setExposureVisible(true)
            // calls into no-ops until the view is hidden again.
            pendingExposure = false;
        }
    }

    public ExposureFrameLayout(Context context) {
        this(context, null);
    }

    public ExposureFrameLayout(Context context, @NonNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExposureFrameLayout(Context context, @NonNull AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        ViewTreeObserver vto = getViewTreeObserver();
        // One-shot listener: it removes itself on the first layout pass and then runs detection
        // once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                clearExposure();
            }
        });
    }

    public void setExposureDuration(int exposureDuration) {
        this.exposureDuration = exposureDuration;
    }

    /**
     * 设置曝光检测是否由代码控制
     */
    public void setManulCompute(boolean manualCompute) {
        this.manualCompute = manualCompute;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A hidden window always reports not visible. A visible window reports visible only when
        // no detector is set; otherwise the decision is left to clearExposure. Manual mode skips
        // all of this.
        if (!manualCompute && (!isDetectorWindowVisible(visibility))) {
            setExposureVisible(visibility == View.VISIBLE);
        }
    }

    protected boolean isDetectorWindowVisible(int visibility) {
        return detector != null && (visibility == View.VISIBLE);
    }

    @Override
    public void setExposureDetector(ExposureDetector detector) {
        this.detector = detector;
    }

    /**
     * 重新校正曝光事件
     */
    @Override
    public void checkExposure() {
        this.setExposureVisible(false);
        this.setExposureVisible(true);
    }

    public ExposureDetector getDetector() {
        return detector;
    }

    @Override
    public void setExposureListener(ExposureListener listener) {
        exposureListener = listener;
    }

    @Override
    public void setExposureVisible(boolean visible) {
        // Example: exposed true and pending true (timer waiting) with visible true restarts the
        // timer at the current position; exposed true and pending false (already reported) does
        // nothing.
        if (this.exposed != visible || visible && pendingExposure) {
            this.exposed = visible;
            if (this.exposed){
                startExposure();
            }else{
                stopExposure();
            }
        }
        if (!visible)
            pendingExposure = false;
    }

    protected void startExposure() {
        pendingExposure = true;
        exposureTask.setPosition2(position);
        // Removes any earlier posting so at most one report is waiting.
        stopExposure();
        postDelayed(exposureTask, exposureDuration);
    }

    protected void stopExposure() {
        removeCallbacks(exposureTask);
    }

    public final void cancelExposure() {
        stopExposure();
    }

    public void setPosition(int position){
        this.position = position;
    }

    /* 重新检测曝光 */
    @Override
    public void clearExposure() {
        if (null == detector) return;
        Range2 range = detector.detect(this);
        int status = range.getStart();
        // Status 1 on a view not yet exposed takes the range end as its position and starts the
        // timer. Status 0 only cancels a waiting timer and leaves exposed unchanged. Any other
        // status hides the view.
        if (status == 1) {
            if (!exposed) {
                position = range.getEnd();
                setExposureVisible(true);
            }
        } else if (status == 0) {
            stopExposure();
        } else {
            this.setExposureVisible(false);
        }
    }
}
