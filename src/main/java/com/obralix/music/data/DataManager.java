package com.obralix.music.data;

import android.content.Context;

import com.obralix.music.data.local.dao.GreenDAOHelper;

/**
 * Holds the one database helper of the app. init must run before the helper is asked for
 * (BaseApplication does this in onCreate); each run opens the database of that Context's app, so
 * a new Application (as in each test) never gets the helper of an earlier one.
 */
public class DataManager {

    private static DataManager instance;

    private GreenDAOHelper databaseHelper;

    public static DataManager getInstance() {
        if (instance == null)
            instance = new DataManager();
        return instance;
    }

    public void init(Context context) {
        databaseHelper = new GreenDAOHelper(context.getApplicationContext());
    }

    public GreenDAOHelper getDatabaseHelper() {
        return databaseHelper;
    }
}
