/* Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn), whose service cannot be reached here: the conversation opens empty. */
package com.qiyukf.unicorn.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;

/** The service screen: its title from the intent ("title") and the conversation fragment. */
public class ServiceMessageActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        setContentView(content);
        setTitle(getIntent().getStringExtra("title"));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(content.getId(), new ServiceMessageFragment()).commitNow();
        }
    }
}
