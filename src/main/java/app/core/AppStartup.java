/*
 * Sets up the application process. On create it initializes click stats, Flutter, navigation, the
 * skin and a cache stamp. Only when phone permissions are granted does it go on to config
 * initialization. The static `inited` flag is shared by the outer class and its companion and
 * makes `initAllConfigs` run at most once per process. That method sets the flag first, then
 * initializes login, push and the activity helper on the calling thread. It then posts the
 * remaining work as a `Runnable` to the IO scheduler.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import java.util.HashSet;

import io.flutter.view.FlutterMain;
import kotlin.jvm.internal.DefaultConstructorMarker;

import com.netease.cartoonreader.login.LoginManager;

public final class AppStartup extends BaseAppProxy {
    @NonNull2
    private static String tag;
    public static final Companion companion;
    /**
     * Set to true before any config work starts, so later calls to `initAllConfigs` return without
     * doing anything.
     */
    private static boolean inited;

    static {
        tag = ByteStringDecoder.decode(new byte[]{});
        companion = new Companion((DefaultConstructorMarker) null);
        tag = ByteStringDecoder.decode(new byte[]{});
    }

    private static final void assignInited(boolean value) {
        inited = value;
    }

    public static final boolean checkInited() {
        return inited;
    }

    @NonNull2
    public static final String getTag() {
        return tag;
    }

    private static final void initSDcard(Context context) {
        Companion.access$initSDcard(companion, context);
    }

    /**
     * Forwards to the companion, so the once-only guard applies to calls made through here as
     * well.
     */
    public static final void initAllConfigs(@NonNull2 Application application) {
        companion.initAllConfigs(application);
    }

    @Override
    public void onApplicationCreate(@NonNull2 final Application app) {
        Preconditions.checkNotNullParameter(app, "app");
        super.onApplicationCreate(app);
        Logger5.info(tag, ByteStringDecoder.decode(new byte[]{}));
        Context cxt = app;
        ClickStats.init$default(cxt, false, 2, null);
        // Flutter initialization starts here on every create, independent of the permission check
        // below.
        FlutterMain.startInitialization(cxt);
        Initializers.init();
        NavigationManager.setPlatform(new CartoonNavigationSettings(app));
        // The skin is selected before `load` is called on the same manager.
        SkinManager.getInstance(cxt).setSkin(2, SkinConstants.DEFAULT_SKIN);
        SkinManager.getInstance(cxt).load();
        CacheStore.stampIfUnset();
        // Without phone permissions nothing below runs, so login, push and the background task are
        // not started from this method.
        if (PhonePermissionHelper.hasPermissions(cxt)) {
            // The user cache is reset just before the background task reads the current user.
            UserManager.resetCache();
            companion.initAllConfigs(app);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Forwards to the private constructor; the static initializer creates the single companion
         * through it with a null marker.
         */
        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Static bridges that let code outside the companion reach its private members.
         */
        public static final void access$initSDcard(Companion $this, Context context) {
            $this.initSDcard(context);
        }

        public static final void access$setInited(Companion $this, boolean z) {
            $this.setInited(z);
        }

        public static final boolean access$isInited(Companion $this) {
            return $this.isInited();
        }

        @NonNull2
        public final String getTag() {
            return AppStartup.tag;
        }

        private final void setInited(boolean value) {
            AppStartup.inited = value;
        }

        public final boolean isInited() {
            return AppStartup.inited;
        }

        /**
         * Saves the storage volume paths as a string set, then ensures the cache directory exists.
         * Any exception, including a null path set, is only logged, so startup continues.
         */
        private final void initSDcard(Context context) {
            try {
                HashSet<String> storages = DeviceInfo3.getStorageVolumePaths(context);
                Preconditions.checkNotNullExpressionValue(storages, ByteStringDecoder.decode(new byte[]{}));
                CacheStore.saveStringSet(storages);
                DeviceInfo3.ensureCacheDir(context);
            } catch (Exception e) {
                Logger5.info(getTag(), ByteStringDecoder.decode(new byte[]{}) + e.getLocalizedMessage());
            }
        }

        public final void initAllConfigs(@NonNull2 Application app) {
            Preconditions.checkNotNullParameter(app, ByteStringDecoder.decode(new byte[]{}));
            if (!isInited()) {
                setInited(true);
                // Login, push and the activity helper are set up synchronously, before the IO task
                // that depends on login is posted.
                Context cxt = app;
                LoginManager.init(cxt);
                PushUtil.initPush(app);
                ActivityHelper.init(cxt);
                Schedulers.io().post(new AppStartup$Companion$initAllConfigs$1(app));
            }
        }
    }
}
