/*
 * Drives three login screens by launching each from a bare host activity through the screen's own
 * static starter. The intent the host recorded is then used to build the target activity, so the
 * starter's extras reach it as sent. The get-code screen is checked under two modes, the
 * fill-password screen for its fields, and the third-party page for its title and loaded URL, and
 * for closing when its url extra is gone.
 */
package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.cartoonreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The phone sign-up steps (get a code, fill the password) and the third-party sign-in page. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * Casts the view found by id to TextView and returns its text; a missing id ends in a null
     * pointer and a non-text view in a cast exception, either failing the test.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void getCodeTitlesTheSignUpAndTheForgottenPassword() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComicLoginGetCodeActivity.start(host, 1);
        // getNextStartedActivity consumes the recorded intent, so the second start below is read
        // with a fresh call on the same host.
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        ComicLoginGetCodeActivity screen = Robolectric.buildActivity(ComicLoginGetCodeActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.login_mobile_register_title), text(screen, R.id.top_bar_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.number).getVisibility());

        // Mode 2 reuses the same host; for this mode only the title is asserted, not the number
        // field.
        ComicLoginGetCodeActivity.start(host, 2);
        intent = Shadows.shadowOf(host).getNextStartedActivity();
        screen = Robolectric.buildActivity(ComicLoginGetCodeActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.login_mobile_forget_number_title), text(screen, R.id.top_bar_title));
    }

    @Test
    public void fillPasswordShowsTheCodeStep() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComicLoginFillPasswordActivity.start(host, 1, "13800000000", "s1");
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        ComicLoginFillPasswordActivity screen = Robolectric.buildActivity(ComicLoginFillPasswordActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.login_mobile_register_sms_title), text(screen, R.id.top_bar_title));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.code).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.password).getVisibility());
    }

    @Test
    public void thirdLoginOpensItsPageAndClosesWithoutOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ComicThirdLoginWebviewActivity.Companion.startThirdLoginActivity(host, "http://127.0.0.1/login");
        // The page is started for a result, so its intent is taken from the for-result record,
        // which also holds the request code.
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        ComicThirdLoginWebviewActivity screen = Robolectric.buildActivity(ComicThirdLoginWebviewActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.login_third_title_wy), text(screen, R.id.topBarTitle));
        assertEquals("http://127.0.0.1/login", Shadows.shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());

        // Only create runs here, so the screen must decide to finish during onCreate, when it
        // finds no url to load.
        intent.removeExtra("url");
        assertTrue(Robolectric.buildActivity(ComicThirdLoginWebviewActivity.class, intent).create().get().isFinishing());
    }
}
