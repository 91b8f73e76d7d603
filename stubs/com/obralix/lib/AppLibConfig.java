/*
 * Stand-in for com.obralix.lib, the maker's ad and rate library: AppLibConfig, its one-time
 * setup. Only the members the app calls.
 */
package com.obralix.lib;

import android.content.Context;

/**
 * Keeps the application context the library was set up with.
 */
public class AppLibConfig {

    private static Context context;

    public static void init(Context context) {
        AppLibConfig.context = context.getApplicationContext();
    }
}
