/*
 * Adapts the JPush SDK to the PushPlatform interface. enablePush turns on the listed receiver,
 * service and provider components, initializes the SDK and resumes push, while disablePush turns
 * the same components off and stops push. The alias calls first sync tags for the current
 * registration id through bindUser and then bind or unbind that id through AliasManager with this
 * platform's push type. setPushEnabled reports the on or off state to the listener and to
 * AliasManager.
 */
package app.core;

import androidx.annotation.DrawableRes;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.AlarmReceiver;
import cn.jpush.android.service.DaemonService;
import cn.jpush.android.service.DataProvider;
import cn.jpush.android.service.DownloadProvider;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;

import com.bilibili.lib.push.JPushOperatorReceiver;
import com.bilibili.lib.push.JPushReceiver;

final class JPushManager implements PushPlatform {
	private static final String logTag = StringDecoder.decode(new byte[]{});

	private PushStateListener stateListener;

	@DrawableRes
	private int notificationIcon;

	/**
	 * The same array is passed to both enablePush and disablePush, so every component listed here
	 * is switched on and off together.
	 */
	static final Class<?>[] receivers = {JPushReceiver.class, JPushOperatorReceiver.class, PushService
			.class, PushReceiver.class, DownloadProvider.class, DataProvider.class, DaemonService
			.class, AlarmReceiver.class};

	JPushManager(PushStateListener stateListener, @DrawableRes int notificationIcon) {
		this.stateListener = stateListener;
		this.notificationIcon = notificationIcon;
	}

	@Override
	public void enablePush(Context context) {
		// Components are enabled before the SDK is initialized and push resumed; disablePush
		// reverses the order, switching components off before stopping push.
		NetUtils2.setComponentsEnabled(context, true, receivers);
		initJPush(context);
		// open push component
		setPushActive(context, true);
	}

	@Override
	public void disablePush(Context context) {
		// close push component
		NetUtils2.setComponentsEnabled(context, false, receivers);
		setPushActive(context, false);
	}

	@Override
	public void setAlias(Context context) {
		bindUser(context);
		AliasManager.bind(context, getRegId(context), getPushType());
	}

	@Override
	public void unsetAlias(Context context) {
		bindUser(context);
		AliasManager.unbind(context, getRegId(context), getPushType());
	}

	@Override
	@Nullable
	public String getRegId(final Context context) {
		return JPushInterface.getRegistrationID(context.getApplicationContext());
	}

	/**
	 * On true, tags are synced, the listener is told, and then the registration id is registered.
	 * On false, AliasManager gets a report with "-1" and an empty string before the listener is
	 * told.
	 */
	void setPushEnabled(Context context, boolean active) {
		if (active) {
			LogFacade.info(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
			bindUser(context);
			stateListener.onEnabled();
			AliasManager.register(context, getRegId(context), getPushType());
		} else {
			LogFacade.verbose(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
			AliasManager.report(context, getPushType(), "-1", "");
			stateListener.onDisabled();
		}
	}

	private void initJPush(Context context) {
		JPushInterface.setDebugMode(AppConfig3.getInstance().isDebugMode());
		JPushInterface.init(context);

		// A value of 0 means no icon was supplied, and the SDK's default notification builder is
		// left as it is.
		if (notificationIcon != 0) {
			BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
			builder.statusBarDrawable = notificationIcon;
			JPushInterface.setDefaultPushNotificationBuilder(builder);
		}
	}

	private void bindUser(Context context) {
		// With no registration id yet, the method returns before the alias is read, so the
		// existing tags stay as they are.
		if (TextUtils.isEmpty(getRegId(context))) {
			return;
		}
		String alias = AppConfig3.getInstance().getAliasProvider().getAlias(context);
		// A non-empty alias becomes the tag set. A null or empty alias clears all tags instead.
		if (!TextUtils.isEmpty(alias)) {
			LogFacade.warn(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}) + alias);
			TagManager.setTags(context, alias);
		} else {
			TagManager.clearTags(context);
		}
	}

	private static void setPushActive(Context context, boolean active) {
		if (active) {
			JPushInterface.resumePush(context);
		} else {
			JPushInterface.stopPush(context);
		}
	}

	/**
	 * Returns the fixed value 6, which every AliasManager call in this class passes as the push
	 * type.
	 */
	@Override
	public int getPushType() {
		return 6;
	}
}
