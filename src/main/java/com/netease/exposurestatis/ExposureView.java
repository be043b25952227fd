package com.netease.exposurestatis;

import app.core.ExposureDetector;
import app.core.ExposureListener;

/**
 * A view that passes exposure on to the exposure views it holds.
 */
public interface ExposureView {
    void triggerExposure();

    void setExposureVisible(boolean visible);

    void refreshExposure();

    void setExposureDetector(ExposureDetector detector);

    void setExposureListener(ExposureListener listener);
}
