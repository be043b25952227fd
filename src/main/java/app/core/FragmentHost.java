/*
 * Wraps a Fragment so code written against ActivityLauncher can get a context and start
 * activities, including for a result, through that fragment.
 */
package app.core;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

public class FragmentHost implements ActivityLauncher {

    private Fragment fragment;

    public FragmentHost(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Context getContext() {
        // Returns the fragment's host activity, which is null while the fragment is not attached.
        return fragment.getActivity();
    }

    @Override
    public void startActivity(Intent intent) {
        fragment.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }
}
