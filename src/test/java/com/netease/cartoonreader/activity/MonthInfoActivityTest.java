package com.netease.cartoonreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.core.EventBus;
import app.core.ProductInfo;
import app.core.SettingsManager;
import app.core.UserManager;

import com.netease.cartoonreader.R;
import com.valtazo.util.SuccessMessageEvent;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The month ticket screen: signed-in users only; the products' answer ends the loading and shows the balance. */
@RunWith(RobolectricTestRunner.class)
public class MonthInfoActivityTest {

    private static MonthInfoActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MonthInfoActivity.start(host);
        return Robolectric.buildActivity(MonthInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static ProductInfo product(int price) {
        ProductInfo product = new ProductInfo();
        product.title = "month";
        product.discountmoney = price;
        return product;
    }

    /**
     * The saved account's columns are hidden strings, so the signed-in user, with its name as its
     * ticket, is put in the account cache.
     */
    static void signIn(String username) throws ReflectiveOperationException {
        UserManager.UserCache user = new UserManager.UserCache();
        for (String key : new String[]{"username", "tipsKey"}) {
            Field field = UserManager.UserCache.class.getDeclaredField(key);
            field.setAccessible(true);
            field.set(user, username);
        }
        Field cache = UserManager.class.getDeclaredField("userCache");
        cache.setAccessible(true);
        cache.set(null, user);
    }

    @After
    public void signOut() {
        UserManager.resetCache();
    }

    @Test
    public void closesWithoutAUserAndShowsTheBalanceWithTheProducts() throws ReflectiveOperationException {
        assertTrue(open().isFinishing());

        signIn("reader");
        UserManager.setMoney(50);
        MonthInfoActivity screen = open();
        // The products' answer comes under the id of the request the screen sent just before this one.
        int requestId = SettingsManager.getInstance().sendNoArgQ() - 1;
        EventBus.getInstance().post(new SuccessMessageEvent(0, requestId, 462, List.of(product(30), product(80))));

        assertEquals(View.GONE, screen.findViewById(R.id.loading).getVisibility());
        assertEquals("50", ((TextView) screen.findViewById(R.id.account_balance)).getText().toString());
    }
}
