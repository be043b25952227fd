/*
 * Carries an event's action, extras, payload, flags and two callback references. Events are made
 * only through the nested Builder: each setter stores one value and returns the same builder for
 * chaining, and build() copies every builder field into a new event through the private
 * constructor. Any field left unset keeps the Java default, which is null for references and false
 * for booleans.
 */
package com.netease.cartoonreader.framework;

import app.core.RequestError;
import com.tencent.tauth.UiError;
import app.core.StringDecoder;

import android.os.Bundle;

public class BaseEvent {

    /**
     * Shared string constants, each decoded once when the class is first initialized; they are
     * public and not final, so any code can reassign them.
     */
    public static String ACTION_PREFIX = StringDecoder.decode(new byte[]{});
    public static String ACTION_SUFFIX = StringDecoder.decode(new byte[]{});
    public static String EXTRA_KEY = StringDecoder.decode(new byte[]{});
    public static String EXTRA_TAG = StringDecoder.decode(new byte[]{});
    public static String EXTRA_DATA = StringDecoder.decode(new byte[]{});
    public static String EXTRA_SOURCE = StringDecoder.decode(new byte[]{});

    /**
     * Public, non-final fields: they can be changed directly after build(), and such changes never
     * flow back into the Builder.
     */
    public String action;
    public Bundle extras;
    public boolean ordered;
    public String name;
    public String key;
    public boolean enabled;
    public Object payload;
    public boolean sticky;
    public boolean cancelable;
    public UiError listener;
    public RequestError callback;

    /**
     * Reachable only from Builder.build(). It copies all eleven builder fields one by one, so
     * changing a builder after build() leaves events already built untouched, but references such
     * as extras, payload, listener and callback point to the same objects in both.
     */
    private BaseEvent(Builder builder) {
        action = builder.action;
        extras = builder.extras;
        payload = builder.payload;
        sticky = builder.sticky;
        cancelable = builder.cancelable;
        enabled = builder.enabled;
        listener = builder.listener;
        callback = builder.callback;
        key = builder.key;
        ordered = builder.ordered;
        name = builder.name;
    }

    /**
     * Each call returns a fresh Builder whose booleans are all false and whose references are all
     * null until a setter is used.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private boolean cancelable;
        private boolean enabled;
        private boolean ordered;
        private boolean sticky;
        private Object payload;
        private UiError listener;
        private RequestError callback;
        private String action;
        private Bundle extras;
        private String name;
        private String key;

        public Builder setOrdered(boolean ordered) {
            this.ordered = ordered;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setCallback(RequestError callback) {
            this.callback = callback;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setListener(UiError listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSticky(boolean sticky) {
            this.sticky = sticky;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPayload(Object payload) {
            this.payload = payload;
            return this;
        }

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Can be called more than once; each call yields a separate event holding the builder's
         * values at that moment.
         */
        public BaseEvent build() {
            return new BaseEvent(this);
        }
    }
}
