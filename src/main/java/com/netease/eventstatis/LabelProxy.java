package com.netease.eventstatis;

import java.util.Map;

/**
 * Makes the label an event is counted under from its key values.
 */
public interface LabelProxy {
    String getLabel(Map<String, String> keyValues);
}
