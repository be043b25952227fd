/*
 * Collects the push settings in a Builder and fixes them in a config whose final, package-private
 * fields only code in app.core can read. The setters chain, and every option left unset keeps
 * Java's default: icon 0, null delegate and provider, and debug false.
 */
package app.core;

import android.app.Application;

import androidx.annotation.DrawableRes;

/** The push manager's settings: the app's labels (its alias), the notification icon, the log, the channel and debug mode. */
public final class PushConfigBuilder {
    final ItemLabels labels;
    @DrawableRes
    final int icon;
    final LogFacade.LogDelegate logDelegate;
    final ChannelProvider channelProvider;
    final boolean debug;

    private PushConfigBuilder(Builder builder) {
        labels = builder.labels;
        icon = builder.icon;
        logDelegate = builder.logDelegate;
        channelProvider = builder.channelProvider;
        debug = builder.debug;
    }

    public static final class Builder {
        private final ItemLabels labels;
        private int icon;
        private LogFacade.LogDelegate logDelegate;
        private ChannelProvider channelProvider;
        private boolean debug;

        /**
         * labels is the only value the constructor requires, and nothing checks it for null.
         */
        public Builder(ItemLabels labels) {
            this.labels = labels;
        }

        public Builder setIcon(@DrawableRes int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setLogDelegate(LogFacade.LogDelegate logDelegate) {
            this.logDelegate = logDelegate;
            return this;
        }

        public Builder setChannelProvider(ChannelProvider channelProvider) {
            this.channelProvider = channelProvider;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * The application argument is unused; build copies the builder's current values, so setter
         * calls made afterwards leave a config already built unchanged.
         */
        public PushConfigBuilder build(Application application) {
            return new PushConfigBuilder(this);
        }
    }
}
