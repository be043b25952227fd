/*
 * Base screen for the app. Before the activity is created, it installs a skin-aware factory on its
 * layout inflater. While trackingEnabled is true, it reports create, pause and resume to
 * PageTracker. Intent extras are read through getXxxExtra2 helpers that catch any exception, log
 * it, call finish() and still return the default or null, so callers must cope with that value. It
 * also owns two loading dialogs: a ProgressDialog shown one at a time, and a popup that is built
 * lazily and reused. onDestroy dismisses both.
 */
package com.netease.cartoonreader.framework;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;

import app.core.CacheFiles;
import app.core.SkinLayoutInflaterFactory;

import com.netease.cartoonreader.R;
import com.netease.cartoonreader.utils.DialogUtils;
import com.netease.cartoonreader.utils.PageTracker;
import com.netease.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseActivity extends FragmentActivity {

    private static final String TAG = "BaseActivity";
    private LayoutInflater layoutInflater;
    /**
     * Read in onCreate, onPause and onResume. A subclass that sets it to false before calling
     * super.onCreate skips PageTracker.init and every page event.
     */
    protected boolean trackingEnabled = true;
    /** Full-screen subclasses set it to false before onCreate to keep their own window style. */
    protected boolean applyDefaultWindowStyle = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, so that every view inflated from here on, including
        // during super.onCreate, goes through the skin factory. LayoutInflater accepts only one
        // setFactory call and throws if a factory is already set.
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        layoutInflater.setFactory(new SkinLayoutInflaterFactory(this));
        super.onCreate(savedInstanceState);
        // init(this) comes before onPageCreate on each create. The pause and resume events below
        // check the same flag, so with tracking off none of the four calls run.
        if (trackingEnabled) {
            PageTracker.init(this);
            PageTracker.onPageCreate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (trackingEnabled) {
            PageTracker.onPagePause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (trackingEnabled) {
            PageTracker.onPageResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before super.onDestroy, so a showing dialog window does not
        // outlive the destroyed activity.
        dismissProgressDialog();
        dismissPopupDialog();
        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        // Any launch failure, such as no activity matching the intent, is only printed. The caller
        // gets no signal and stays on the current screen.
        try {
            super.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // An IllegalStateException, such as a fragment back-stack change after state was saved,
        // falls back to supportFinishAfterTransition. That finishes the activity, with any exit
        // transition, instead of crashing.
        try {
            super.onBackPressed();
        }catch (IllegalStateException is){
            supportFinishAfterTransition();
        }
    }

    /**
     * Returns null when the key is absent. If reading the extras throws, finish() is requested but
     * null is still returned and the caller keeps running. T is erased, so a wrong expected class
     * fails as a ClassCastException at the caller's assignment, outside this try.
     */
    protected  <T extends Parcelable> T getParcelableExtra2(String key) {
        T t = null;
        try {
            t = getIntent().getParcelableExtra(key);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG,"getParcelableExtra");
            finish();
        }
        return t;
    }

    public  <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra2(String key){
        ArrayList<T> arrayList = null;
        try {
            arrayList = getIntent().getParcelableArrayListExtra(key);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG,"getParcelableArrayListExtra");
            finish();
        }
        return arrayList;
    }

    /**
     * The parameter doubles as the result. For getIntExtra2("page", 1) with no such extra, it
     * returns 1. If the extras cannot be read, the error is logged, finish() is called and 1 is
     * still returned.
     */
    protected int getIntExtra2(String key, int defaultValue) {
        try {
            defaultValue = getIntent().getIntExtra(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "getIntExtra");
            finish();
        }
        return defaultValue;
    }

    protected long getLongExtra2(String key, long defaultValue) {
        try {
            defaultValue = getIntent().getLongExtra(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG,"getLongExtra");
            finish();
        }
        return defaultValue;
    }

    /**
     * Null both when the key is missing and when the read fails; only a failed read also finishes
     * the activity.
     */
    public String getStringExtra2(String key) {
        String ret = null;
        try {
            ret = getIntent().getStringExtra(key);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG,"getStringExtra");
            finish();
        }
        return ret;
    }

    public ArrayList<String> getStringArrayListExtra2(String key) {
        ArrayList<String> ret = null;
        try {
            ret = getIntent().getStringArrayListExtra(key);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG,"getStringArrayListExtra");
            finish();
        }
        return ret;
    }

    public boolean getBooleanExtra2(String key, boolean defaultValue) {
        // Starts from defaultValue, so a failed read returns it, matching the int and long
        // helpers.
        boolean ret = defaultValue;
        try {
            ret = getIntent().getBooleanExtra(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG,"getBooleanExtra");
            finish();
        }
        return ret;
    }

    // The screens read intent extras under these other names too; each follows its getXxxExtra2 rule.

    public String getStringExtra(String key) {
        return getStringExtra2(key);
    }

    public String getStringArg(String key) {
        return getStringExtra2(key);
    }

    public String getExtraString(String key) {
        return getStringExtra2(key);
    }

    public String getIntentString(String key) {
        return getStringExtra2(key);
    }

    public String getStringParam(String key) {
        return getStringExtra2(key);
    }

    public String readExtra(String key) {
        return getStringExtra2(key);
    }

    public String readStringExtra(String key) {
        return getStringExtra2(key);
    }

    public String getStringExtraCompat(String key) {
        return getStringExtra2(key);
    }

    public String extractString(String key) {
        return getStringExtra2(key);
    }

    public int getIntExtra(String key, int defaultValue) {
        return getIntExtra2(key, defaultValue);
    }

    public int getIntParam(String key, int defaultValue) {
        return getIntExtra2(key, defaultValue);
    }

    public int getIntentInt(String key, int defaultValue) {
        return getIntExtra2(key, defaultValue);
    }

    public int getExtraInt(String key, int defaultValue) {
        return getIntExtra2(key, defaultValue);
    }

    public int getIntExtraCompat(String key, int defaultValue) {
        return getIntExtra2(key, defaultValue);
    }

    public int readIntExtra(String key, int defaultValue) {
        return getIntExtra2(key, defaultValue);
    }

    public int extractInt(String key, int defaultValue) {
        return getIntExtra2(key, defaultValue);
    }

    public long getLongExtra(String key, long defaultValue) {
        return getLongExtra2(key, defaultValue);
    }

    public long getLongParam(String key, long defaultValue) {
        return getLongExtra2(key, defaultValue);
    }

    public boolean getBooleanExtra(String key, boolean defaultValue) {
        return getBooleanExtra2(key, defaultValue);
    }

    public boolean getBooleanParam(String key, boolean defaultValue) {
        return getBooleanExtra2(key, defaultValue);
    }

    public boolean getIntentBoolean(String key, boolean defaultValue) {
        return getBooleanExtra2(key, defaultValue);
    }

    public boolean getBooleanExtraCompat(String key, boolean defaultValue) {
        return getBooleanExtra2(key, defaultValue);
    }

    /**
     * Like getParcelableExtra2, the concrete type comes from the caller's target variable; an
     * extra of another Parcelable class throws at the call site.
     */
    public <T extends Parcelable> T getExtra(String key) {
        return getParcelableExtra2(key);
    }

    public <T extends Parcelable> T getExtraObject(String key) {
        return getParcelableExtra2(key);
    }

    public <T extends Parcelable> T getIntentExtra(String key) {
        return getParcelableExtra2(key);
    }

    public <T extends Parcelable> T getParcelableExtra(String key) {
        return getParcelableExtra2(key);
    }

    public ArrayList<String> getStringListParam(String key) {
        return getStringArrayListExtra2(key);
    }

    /**
     * Reads directly instead of through a getXxxExtra2 helper but keeps the same rule: null when
     * absent, and on a failed read it logs, finishes and returns null.
     */
    public Serializable getIntentSerializable(String key) {
        Serializable ret = null;
        try {
            ret = getIntent().getSerializableExtra(key);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(TAG, "getSerializableExtra");
            finish();
        }
        return ret;
    }

    // Other names of the loading dialog calls.

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        dismissProgressDialog();
    }

    public void hideProgressDialog() {
        dismissProgressDialog();
    }

    /**
     * Shows the common loading text with no title, cancelable. After Back cancels it, the field
     * stays non-null until dismissProgressDialog runs, which is why isProgressShowing also checks
     * isShowing().
     */
    public void showLoading() {
        showProgressDialog(null, getString(R.string.common_loading), true);
    }

    public void showLoading(boolean cancelable) {
        showProgressDialog(null, getString(R.string.common_loading), cancelable);
    }

    public void showLoadingMessage(int resId) {
        showProgressDialog(null, getString(resId), true);
    }

    public void showLoadingMessage(int resId, boolean cancelable) {
        showProgressDialog(null, getString(resId), cancelable);
    }

    public void showLoadingMessage(String msg) {
        showProgressDialog(null, msg, true);
    }

    public void showLoadingMessage(String msg, boolean cancelable) {
        showProgressDialog(null, msg, cancelable);
    }

    /**
     * Any tracked dialog is dismissed first, so at most one is referenced and none is left on
     * screen untracked. The fourth argument makes the spinner indeterminate.
     */
    public void showProgressDialog(String title, String msg, boolean cancelable) {
        if (progressDialog != null) {
            dismissProgressDialog();
        }
        progressDialog = ProgressDialog.show(this, title, msg, true, cancelable);
    }

    /**
     * Nulling the field after dismiss makes a repeat call, such as the one in onDestroy after an
     * earlier dismiss, do nothing.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected boolean isProgressShowing() {
        return (progressDialog != null && progressDialog.isShowing());
    }

    /**
     * Built on the first showPopupDialog and kept for the activity's life; dismissPopupDialog
     * hides it without clearing the field.
     */
    private AlertDialog alertDialog;

    public void showPopupDialog() {
        if (alertDialog == null) {
            alertDialog = DialogUtils.createLoadingDialog((Context) this);
        }
        // The size is set after show() on every call, because the window applies its layout when
        // the dialog is shown. It is 100 by 75 dp, converted to pixels for this screen's density.
        alertDialog.show();
        alertDialog.getWindow().setLayout(CacheFiles.dpToPx(this, 100.0f), CacheFiles.dpToPx(this, 75.0f));
    }

    public void dismissPopupDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Null when no progress dialog is tracked; only showProgressDialog sets it and only
     * dismissProgressDialog clears it.
     */
    private ProgressDialog progressDialog;
}
