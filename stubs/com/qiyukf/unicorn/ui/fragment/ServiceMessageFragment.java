/* Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), whose service cannot be reached here: the conversation opens empty. */
package com.qiyukf.unicorn.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** The conversation with the service; no message comes, so it shows an empty page. */
public class ServiceMessageFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
