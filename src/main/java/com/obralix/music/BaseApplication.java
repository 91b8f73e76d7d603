package com.obralix.music;

import android.app.Application;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.observer.ObserverService;
import com.obralix.music.ui.lockscreen.LockScreenManager;

/**
 * The app's Application. It keeps the static instance and the widget pause flag, and does the
 * start-up work no screen does: the database, the lock-screen receiver and the folder observer.
 */
public class BaseApplication extends Application {
    public static BaseApplication instance;
    /**
     * While true the widgets skip their once-a-second redraw.
     */
    public static boolean widgetUpdatesPaused = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DataManager.getInstance().init(this);
        // A runtime receiver does not survive a reboot, so it is registered again at every start.
        if (AppPreferences.isPlayLockscreenEnabled(this)) {
            LockScreenManager.init(this);
        }
        ObserverService.startObserving(this);
    }
}
