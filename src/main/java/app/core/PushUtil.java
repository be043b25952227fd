/*
 * Singleton that supplies identity and label values to the push setup, hands the built
 * configuration to AppConfig3, toggles account binding and turns notification clicks into activity
 * launches. A click's content is turned into an Intent on the io pool under a 200 ms timeout. The
 * result or failure is then handled on the main scheduler, where the current activity state
 * decides how to open it.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bilibili.common.biliid.BiliId;
import app.core.LogFacade.LogDelegate;

import com.netease.cartoonreader.transaction.data.PushContent;
import com.netease.cartoonreader.R;
import com.netease.cartoonreader.activity.ComicHomeActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.BiConsumer;

import java.util.concurrent.TimeUnit;

/**
 * <p>========================================</p>
 * <p>Class: PushUtil</p>
 * <p>Description: 推送工具类</p>
 * <p>========================================</p>
 */

public final class PushUtil implements PushParams, ItemLabels {

    /**
     * Set on every handled click and never reset in this class.
     */
    public static boolean received;

    /**
     * The only instance; it is passed as the labels and params object to the config builder and to
     * AppConfig3.init.
     */
    public static final PushUtil INSTANCE = new PushUtil();

    private PushUtil() {
    }

    @Override
    @NotNull
    public String getName() {
        return "8";
    }

    @Override
    @Nullable
    public String getName(@Nullable Context context) {
        String rowIdString = UserManager.getRowIdString();
        // Falls back to "0" when no row id string is available.
        return (rowIdString != null) ? rowIdString : "0";
    }

    @Override
    @NotNull
    public String getDescription() {
        return BiliId.INSTANCE.getBuvid();
    }

    @Override
    @NotNull
    public String getHint() {
        return StringDecoder.decode(new byte[0]);
    }

    @Override
    @NotNull
    public String getSummary() {
        return StringDecoder.decode(new byte[0]);
    }

    @Override
    @Nullable
    public String getSummary(@Nullable Context context) {
        return null;
    }

    @Override
    @NotNull
    public String getSubtitle() {
        return StringDecoder.decode(new byte[0]);
    }

    @Override
    public int getPriority() {
        return 502200;
    }

    public static final void initPush(@NotNull Application application) {
        // Configures the icon, a logging bridge to Logger2, the channel provider and debug off.
        PushConfigBuilder.Builder builder = new PushConfigBuilder.Builder((ItemLabels) INSTANCE).setIcon(R.drawable.wh).setLogDelegate(new LogDelegate() {

            @Override
            public void debug(@NotNull String str, @Nullable String message) {
                Logger2.verbose(str, message);
            }

            @Override
            public void error(@NotNull String str, @Nullable String message) {
                Logger2.warn(str, message);
            }

            @Override
            public void info(@NotNull String str, @Nullable String message) {
                Logger2.error(str, message);
            }

            @Override
            public void warn(@NotNull String str, @Nullable String message) {
                Logger2.info(str, message);
            }

            @Override
            public void verbose(@NotNull String str, @Nullable String message) {
                Logger2.debug(str, message);
            }
        }).setChannelProvider(new ChannelProvider() {
            @Override
            public int getDefaultChannel() {
                return 6;
            }

            @Override
            public int getChannel(@NotNull Context context) {
                // The device-maker checks run in order, so the first match picks channel 3 or 2.
                // Any other device gets the default 6.
                if (LeakFixer.isHuawei()) {
                    return 3;
                }
                if (LeakFixer.isXiaomi()) {
                    return 2;
                }
                return 6;
            }
        }).setDebug(false);
        AppConfig3.init(application, builder.build(application), INSTANCE);
    }

    public static final void startPush() {
        AppConfig3.start();
    }

    public static final void removePush() {
    }

    public static final void bindAccount(@Nullable UserInfo userInfo) {
        // Binding follows whether a user is given; null unbinds, as cancelBind does.
        AppConfig3.setBound(userInfo != null);
    }

    public static final void cancelBind() {
        AppConfig3.setBound(false);
    }

    @Override
    public void onNotificationMessageClicked(@NotNull Context context, @NotNull NotifyClickMessage clickMessage) {
        onNotificationClicked(context, clickMessage.getContent());
    }

    @SuppressLint({"CheckResult"})
    public static final void onNotificationClicked(@NotNull final Context context, @Nullable final String content) {
        // Set before parsing, so it is true even when no intent can be built.
        received = true;
        Logger2.debug("Push", StringDecoder.decode(new byte[0]) + content);
        // The Single must yield an Intent within 200 ms or it fails with a timeout. Building runs
        // on the io pool and the callback runs on the main scheduler.
        Single.create(new SingleOnSubscribe<Intent>() {
            @Override
            public final void subscribe(@NotNull SingleEmitter<Intent> emitter) throws Exception {
                Intent intent = null;
                String str = content;
                if (str != null) {
                    // Content starting with '{' is read as a JSON PushContent; anything else goes
                    // whole to the navigator as a string.
                    if (StringUtil.firstChar((CharSequence) str) == '{') {
                        // A RuntimeException from parsing or intent building is dropped, leaving
                        // the intent null.
                        try {
                            PushContent target = EventNotifier.getGson().fromJson(str, PushContent.class);
                            CharSequence subType = target.au;
                            // Without a sub type the whole target is routed, otherwise it opens by type and id
                            if (subType == null || subType.length() == 0) {
                                intent = LinkRouter.createIntent(context, target);
                            } else {
                                // The key joins t and i with '#', so t 2 and i 15 give "2#15".
                                intent = ComicNavigator.buildIntent(context, target.au, target.t + "#" + target.i);
                            }
                        } catch (RuntimeException e) {
                        }
                    } else {
                        intent = ComicNavigator.buildIntent(context, str);
                    }
                }
                // A null intent, including one from null content, becomes an error, so every
                // failure reaches the callback's error branch.
                if (intent != null) {
                    emitter.onSuccess(intent);
                } else {
                    emitter.onError(new NullPointerException());
                }
            }
        }).timeout(200L, TimeUnit.MILLISECONDS).subscribeOn(ThreadPool.io()).observeOn(MainScheduler.get()).subscribe(new BiConsumer<Intent, Throwable>() {
            @Override
            public final void accept(Intent intent, Throwable th) {
                // A finishing activity counts as none.
                Activity top = ActivityTracker.getTopActivity();
                if (top != null && top.isFinishing()) {
                    top = null;
                }
                // On failure nothing opens when a live activity is up and the app is in the
                // foreground; otherwise the home screen opens.
                if (th != null) {
                    if (top != null && ActivityTracker.isForeground()) {
                        return;
                    }
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, needed because the context need
                    // not be an activity.
                    context.startActivity(PushUtil.INSTANCE.buildHomeIntent(context).addFlags(268435456));
                } else if (top != null && ActivityTracker.isVisible()) {
                    top.startActivity(intent);
                } else {
                    context.startActivities(new Intent[]{PushUtil.INSTANCE.buildHomeIntent(context).addFlags(268435456), intent});
                }
            }
        });
    }

    public static final void onNotificationReceived(@NotNull Context context, @Nullable String content) {
        // Only logs the received content.
        Logger2.debug("Push", StringDecoder.decode(new byte[0]) + content);
    }

    public static final void onReceivePassThroughMessage(@NotNull Context context, @Nullable String content) {
        Logger2.debug("Push", StringDecoder.decode(new byte[0]) + content);
    }

    /**
     * Explicit intent for the home activity, used as the failure fallback and as the base of the
     * launch stack.
     */
    private final Intent buildHomeIntent(Context context) {
        return new Intent(context, ComicHomeActivity.class);
    }
}
