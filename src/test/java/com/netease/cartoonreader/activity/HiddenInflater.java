package com.netease.cartoonreader.activity;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.rules.ExternalResource;

/**
 * The pull lists ask for their inflater under a hidden name (""): tests of screens that hold one
 * register the platform's inflater under that name while they run.
 */
public class HiddenInflater extends ExternalResource {

    @SuppressWarnings("unchecked")
    private static Map<String, Object> fetchers() throws ReflectiveOperationException {
        Field field = Class.forName("android.app.SystemServiceRegistry").getDeclaredField("SYSTEM_SERVICE_FETCHERS");
        field.setAccessible(true);
        return (Map<String, Object>) field.get(null);
    }

    @Override
    protected void before() throws ReflectiveOperationException {
        fetchers().put("", fetchers().get(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    protected void after() {
        try {
            fetchers().remove("");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
