/*
 * Contract for an object that hosts Flutter in an Activity: its lifecycle, plugin registration,
 * delegate creation, and a result map kept under a key.
 */
package app.core;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

public interface FlutterHost {
    String flutterResultKey = "_flutter_result_";

    boolean isFinishing();

    void release();

    FlutterDelegate createDelegate();

    void dispatchResume();

    void registerWith(PluginRegistry registry);

    void putResult(HashMap result);

    Map getResult();

    Activity getActivity();

    void finishActivity();

    String getResultKey();
}
