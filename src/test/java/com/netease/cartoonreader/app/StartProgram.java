package com.netease.cartoonreader.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Starts the program as Android does, under Robolectric: the Application from the manifest, then
 * the launcher screen, then each screen that one starts; prints every screen shown and the texts
 * on it. Run it with {@code mvn -q test -Dtest=StartProgram} (the normal test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            System.out.println("The manifest names no launcher screen.");
            return;
        }
        for (int shown = 0; intent != null && shown < 5; shown++) {
            Class<? extends Activity> screen;
            try {
                screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("Screen " + intent.getComponent().getClassName() + " is not in the build yet.");
                return;
            }
            System.out.println("Screen: " + screen.getName());
            Activity activity;
            try {
                activity = Robolectric.buildActivity(screen, intent).setup().get();
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            } catch (RuntimeException e) {
                // Says where the screen stopped (README, "Hidden strings") instead of a bare trace.
                System.out.println("  stopped: " + e + " at " + firstOwnFrame(e));
                return;
            }
            printTexts(activity.getWindow().getDecorView(), "  ");
            // Lets the screen's timers run, then follows the screen it starts, if any.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static StackTraceElement firstOwnFrame(Throwable e) {
        for (StackTraceElement frame : e.getStackTrace()) {
            if (frame.getClassName().startsWith("com.netease") || frame.getClassName().startsWith("app.")) {
                return frame;
            }
        }
        return e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
