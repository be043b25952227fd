/*
 * Checks that the provider at the ipc.activity authority ignores the "resume" action: update
 * returns zero rows, and call returns null both with and without an argument.
 */
package com.bilibili.base.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IPCActivityStateProviderTest {
    private static final Uri BASE = Uri.parse("content://com.netease.cartoonreader.ipc.activity");

    @Test
    public void unknownActionsLeaveTheCountersAlone() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertEquals(0, resolver.update(Uri.withAppendedPath(BASE, "resume"), null, null, null));
        assertNull(resolver.call(BASE, "resume", BASE.toString(), null));
        assertNull(resolver.call(BASE, "resume", null, null));
    }
}
