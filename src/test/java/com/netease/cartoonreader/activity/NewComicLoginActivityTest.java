/*
 * Exercises the login screen in two ways. The first walks its own navigation from the login home
 * to the third-party choices and back. The second checks that a new intent changes what finishing
 * does. The main looper is idled after each navigation so any posted work that swaps the views has
 * run before the assertions.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.core.EventBus;

import com.netease.cartoonreader.R;
import com.valtazo.util.LoginResultEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewComicLoginActivityTest {

    @Test
    public void opensOnTheLoginHomeRefusesABadAccountAndGoesToTheThirdPartyPageAndBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewComicLoginActivity.class);
        NewComicLoginActivity screen = Robolectric.buildActivity(NewComicLoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.findViewById(R.id.login));

        ((EditText) screen.findViewById(R.id.account)).setText("someone");
        // Only the account is filled, and the test expects the account check to reject it with a
        // toast.
        screen.findViewById(R.id.login).performClick();
        assertEquals(screen.getString(R.string.login_toast_account_invalid), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.login_third).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.findViewById(R.id.third_wy));
        // The third-party view replaces the login home instead of overlaying it, so the login
        // button is no longer in the hierarchy.
        assertNull(screen.findViewById(R.id.login));

        // Back is sent through navigate directly, not by a click.
        screen.navigate(NewComicLoginActivity.NavAction.BACK);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.findViewById(R.id.login));
    }

    /**
     * Filled by onEventMainThread, which the event bus calls while this test instance is
     * registered.
     */
    private final List<LoginResultEvent> results = new ArrayList<>();

    public void onEventMainThread(LoginResultEvent event) {
        results.add(event);
    }

    @Test
    public void aNewIntentDecidesWhatClosingTheScreenDoes() {
        ActivityController<NewComicLoginActivity> controller = Robolectric.buildActivity(NewComicLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewComicLoginActivity.class)).setup();
        // Pausing and resuming after newIntent gives the lifecycle an activity sees when a new
        // intent reaches it, so extra_wap_login is in place before finish.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), NewComicLoginActivity.class)
                .putExtra("extra_wap_login", true)).pause().resume();
        // Registered only around finish, so the one event counted is the one finish posts;
        // unregistering in finally keeps the bus from holding this instance if finish throws.
        EventBus.register(this);
        try {
            controller.get().finish();
        } finally {
            EventBus.unregister(this);
        }
        assertEquals(1, results.size());
    }
}
