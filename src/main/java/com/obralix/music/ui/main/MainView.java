/*
 * Screen contract the presenter calls when storage access is refused.
 */
package com.obralix.music.ui.main;

import com.obralix.music.ui.base.MvpView;

public interface MainView extends MvpView {
    void showPermissionDenied();
}
