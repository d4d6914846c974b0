/*
 * Stores the process's Application in a static field at onCreate, so the utilities can reach a
 * Context without being passed one.
 */
package com.alvelix.plugin.context;

import android.app.Application;

public class DexApplication extends Application {

    public static DexApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
