package app.core;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.netease.cartoonreader.view.listener.ComicListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A tap on the reader's pager turns the page by where it lands: the left third, or the top fifth
 * of the middle, goes back; the right third, or the bottom fifth of the middle, goes on; the rest
 * opens the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicViewTapTest {

    private final List<String> heard = new ArrayList<>();

    private void tap(ComicView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void tapZonesTurnThePageOrOpenTheMenu() {
        ComicView view = new ComicView(RuntimeEnvironment.getApplication());
        view.setComicListener((ComicListener) Proxy.newProxyInstance(ComicListener.class.getClassLoader(),
                new Class<?>[]{ComicListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 900, 1000);

        tap(view, 100, 500);
        tap(view, 400, 150);
        tap(view, 700, 500);
        tap(view, 400, 900);
        tap(view, 450, 500);
        assertEquals(List.of("onPrevious", "onPrevious", "onNext", "onNext", "onMenu"), heard);
    }
}
