package app.core;

import com.netease.cartoonreader.framework.BaseActivity;

/**
 * The screens' base: the framework BaseActivity (skin inflater, page tracking, intent-extra
 * readers, loading dialogs), plus whether the app's runtime permissions were granted when the
 * screen started.
 */
public class BaseActivity2 extends BaseActivity {

    /** A screen sets it to false before super.onCreate when the needed permissions are missing. */
    protected boolean permissionGranted = true;
}
