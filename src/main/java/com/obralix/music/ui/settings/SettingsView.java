/*
 * Callback from the settings presenter to its view when config has loaded.
 */
package com.obralix.music.ui.settings;

import com.obralix.music.ui.base.BaseView;

public interface SettingsView extends BaseView {
         void onConfigLoaded();
}
