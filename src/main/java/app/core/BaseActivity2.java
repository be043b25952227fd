package app.core;

import android.os.Parcelable;

import com.netease.cartoonreader.framework.BaseActivity;

/**
 * The screens' base: the framework BaseActivity (skin inflater, page tracking, intent-extra
 * readers, loading dialogs), plus whether the app's runtime permissions were granted when the
 * screen started.
 */
public class BaseActivity2 extends BaseActivity {

    /** A screen sets it to false before super.onCreate when the needed permissions are missing. */
    protected boolean permissionGranted = true;

    /** The intent's string extra of that name, or null. */
    public String readStringExtra(String name) {
        return getIntent().getStringExtra(name);
    }

    /** The same as readStringExtra. */
    public String readExtra(String name) {
        return readStringExtra(name);
    }

    public int readIntExtra(String name, int defaultValue) {
        return getIntent().getIntExtra(name, defaultValue);
    }

    public <T extends Parcelable> T readParcelableExtra(String name) {
        return getIntent().getParcelableExtra(name);
    }

    /** Whether the screen may be closed by a swipe from its edge. */
    public boolean isSwipeBackEnabled() {
        return true;
    }
}
