package app.core;

import android.app.Application;

/**
 * What BaseApplication hands its lifecycle to: attach, create, the first main-loop turn after
 * create, and low memory.
 */
public interface AppDelegate {
    void onApplicationAttach(Application application);

    void onApplicationCreate(Application application);

    void onApplicationCreated(Application application);

    void onTrimMemory(int level);
}
