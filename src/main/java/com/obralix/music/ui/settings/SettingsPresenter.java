/*
 * The presenter passes to its view the event that signals the remote config has loaded. The
 * constructor and onDestroy call EventBus.getDefault().register(this) and EventBus.getDefault().unregister(this).
 */
package com.obralix.music.ui.settings;

import android.content.Context;

import com.obralix.music.event.AppEvent;
import com.obralix.music.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsPresenter extends BasePresenter<SettingsView> {
    public SettingsPresenter(Context context) {
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AppEvent event) {
        // The view is checked for null because events may arrive when no view is attached.
        if (event == AppEvent.FIREBASE_CONFIG_LOADED && getView() != null) {
            getView().onConfigLoaded();
        }
    }
}
