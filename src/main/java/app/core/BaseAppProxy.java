/*
 * Base application delegate that keeps the Application it is given on attach, runs startup setup,
 * and wires up network-change handling. The host must call onApplicationAttach before
 * onApplicationCreate, because attach stores the application that app() reads and the receiver
 * setup in create calls app() repeatedly, so the reverse order throws. On API 21 and above,
 * connectivity changes reach two receivers through a ConnectivityManager callback that passes them
 * synthesised intents. Below that, they are registered as ordinary broadcast receivers.
 * onTrimMemory and onApplicationCreated do nothing beyond the parameter check.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

import com.netease.ad.StartRetryReceiver;
import com.netease.cartoonreader.setup.AppSetup;
import com.netease.cartoonreader.util.AppManager;
import com.netease.common.receiver.NetworkChangeReceiver;

@Metadata(strings = {"Lcom/netease/cartoonreader/app/BaseComicAppProc;", "Lcom/bilibili/base/IApp;", "()V", "_app",
        "Landroid/app/Application;", "application", "getApplication", "()Landroid/app/Application;",
        "onApplicationAttach", "", "app", "onApplicationCreate", "onApplicationCreated", "onTrimMemory", "level", "",
        "registerNetworkChangeReceiver", "app_prodRelease"}, kind = 1, extraString = "", metadataVersion = {1,
        1, 15}, bytecodeVersion = {1, 0, 3})
public abstract class BaseAppProxy implements AppDelegate {
    // Set only by onApplicationAttach and read through app(), which refuses a null value.
    private Application app;

    @NonNull2
    public final Application app() {
        // Before onApplicationAttach has run this is null, and the next line throws an
        // uninitialised-property exception rather than returning null.
        Application application = this.app;
        if (application == null) {
            Preconditions.throwUninitializedPropertyAccessException("_app");
        }
        return application;
    }

    @Override
    public void onApplicationAttach(@NonNull2 Application application) {
        Preconditions.checkParameterIsNotNull(application, "app");
        // Stored before the init calls, so app() works from the moment attach starts initialising.
        this.app = application;
        AppSetup.init(application);
        Logger5.init(application);
    }

    @Override
    public void onApplicationCreate(@NonNull2 Application application) {
        Preconditions.checkParameterIsNotNull(application, "app");
        // Relies on attach having run, since the registration below reads app(); the AppManager
        // instance is not kept here.
        new AppManager(application);
        registerNetworkChangeReceiver();
    }

    @Override
    public void onTrimMemory(int i) {
    }

    private final void registerNetworkChangeReceiver() {
        // The monitor is registered on both API paths, before the version split.
        NetworkMonitor.getInstance().register((Context) app());
        if (Build.VERSION.SDK_INT >= 21) {
            // A missing service stops startup with an exception instead of skipping network
            // tracking. The request built below covers the cellular, Wi-Fi and Ethernet transports
            // (0, 1, 3).
            Object systemService = app().getSystemService(ByteStringDecoder.decode(new byte[]{}));
            if (systemService == null) {
                throw new ServiceNotFoundException(ByteStringDecoder.decode(new byte[]{}));
            }
            ((ConnectivityManager) systemService).registerNetworkCallback(new NetworkRequest.Builder().addTransportType(0).addTransportType(1).addTransportType(3).build(), new ConnectivityManager.NetworkCallback() {
                // One intent serves both callback methods, and each delivery passes cloneFilter().
                // That gives a fresh copy holding only the filter-matching parts (action, data,
                // type, component, categories), so a receiver cannot change what the next delivery
                // sees.
                private final Intent intent = new Intent(ByteStringDecoder.decode(new byte[]{}));
                // Both receivers are created once and called directly, not registered with the
                // system, so they get only what this callback passes.
                private final NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();
                private final StartRetryReceiver startRetryReceiver = new StartRetryReceiver();

                @Override
                public void onAvailable(@NonNull2 Network network) {
                    Preconditions.checkParameterIsNotNull(network, ByteStringDecoder.decode(new byte[]{}));
                    Logger5.log(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}) + network);
                    // Availability and loss deliver the same intent, so the receivers are not told
                    // which of the two happened.
                    networkChangeReceiver.onReceive((Context) BaseAppProxy.this.app(), intent.cloneFilter());
                    startRetryReceiver.onReceive((Context) BaseAppProxy.this.app(), intent.cloneFilter());
                }

                @Override
                public void onLost(@NonNull2 Network network) {
                    Preconditions.checkParameterIsNotNull(network, ByteStringDecoder.decode(new byte[]{}));
                    Logger5.log(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}) + network);
                    networkChangeReceiver.onReceive((Context) BaseAppProxy.this.app(), intent.cloneFilter());
                    startRetryReceiver.onReceive((Context) BaseAppProxy.this.app(), intent.cloneFilter());
                }
            });
            // Returning here keeps the broadcast registration below for releases before API 21
            // only.
            return;
        }
        // On older releases, each receiver is a separate instance registered for the same action
        // and category.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ByteStringDecoder.decode(new byte[]{}));
        intentFilter.addCategory(ByteStringDecoder.decode(new byte[]{}));
        app().registerReceiver(new NetworkChangeReceiver(), intentFilter);
        app().registerReceiver(new StartRetryReceiver(), intentFilter);
    }

    @Override
    public void onApplicationCreated(@NonNull2 Application application) {
        Preconditions.checkParameterIsNotNull(application, "app");
    }
}
