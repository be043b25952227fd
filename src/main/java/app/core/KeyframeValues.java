/*
 * ThemeItem keyframe animation without interpolation: each frame yields the given keyframe's start
 * value, whatever the progress.
 */
package app.core;

import java.util.List;

class KeyframeValues extends KeyframeAnimation<ThemeItem> {
    KeyframeValues(List<? extends Keyframe<ThemeItem>> list) {
        super(list);
    }

    @Override
    ThemeItem getFrameValue(Keyframe<ThemeItem> keyframe, float keyframeProgress) {
        return keyframe.startValue;
    }
}
