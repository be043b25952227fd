/*
 * Tests of PermissionActivity, which takes the requested permissions from its intent and reports
 * through static callbacks set before launch. One test checks that the rationale callback is
 * answered once with false and that the screen closes. The other checks that an empty request
 * closes without answering, while a real request stays open until its result reaches the
 * permission callback.
 */
package com.netease.permission.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.common.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /**
     * Permissions go under the key StringDecoder yields. With none, no extra is put at all, which
     * is the empty case tested below.
     */
    private static Intent intentFor(String... permissions) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionActivity.class);
        if (permissions.length > 0) {
            intent.putExtra(StringDecoder.decode(new byte[]{}), permissions);
        }
        return intent;
    }

    @Test
    public void rationaleCheckAnswersTheCallbackOnceAndCloses() {
        List<Boolean> answers = new ArrayList<>();
        // The callback is static, so it is set before the screen is created.
        PermissionActivity.setRationaleCallback(answers::add);

        ActivityController<PermissionActivity> controller =
                Robolectric.buildActivity(PermissionActivity.class, intentFor("android.permission.CAMERA")).create();

        // create alone is enough for the answer: one false, and the screen finishing.
        assertEquals(1, answers.size());
        assertFalse(answers.get(0));
        assertTrue(controller.get().isFinishing());

        // A second launch for the same permission adds nothing, so the callback is not answered
        // again.
        Robolectric.buildActivity(PermissionActivity.class, intentFor("android.permission.CAMERA")).create();
        assertEquals(1, answers.size());
    }

    @Test
    public void permissionResultGoesToTheCallbackAndNoPermissionsCloseAtOnce() {
        List<int[]> results = new ArrayList<>();
        PermissionActivity.setPermissionCallback((permissions, grants) -> results.add(grants));

        // With no permissions the screen finishes during create and the permission callback is
        // never called.
        PermissionActivity empty = Robolectric.buildActivity(PermissionActivity.class, intentFor()).create().get();
        assertTrue(empty.isFinishing());
        assertTrue(results.isEmpty());

        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
                intentFor("android.permission.CAMERA")).create().get();
        assertFalse(activity.isFinishing());
        // Request code 1 and grant 0, which is PackageManager.PERMISSION_GRANTED. The grant array
        // reaches the callback, and then the screen finishes.
        activity.onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{0});
        assertEquals(1, results.size());
        assertEquals(0, results.get(0)[0]);
        assertTrue(activity.isFinishing());
    }
}
