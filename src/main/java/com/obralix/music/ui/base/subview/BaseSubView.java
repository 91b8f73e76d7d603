package com.obralix.music.ui.base.subview;

import android.content.Context;

import com.obralix.music.ui.base.view.BaseView;

/**
 * The same view base as view.BaseView, under this package.
 */
public abstract class BaseSubView extends BaseView {

    public BaseSubView(Context context) {
        super(context);
    }
}
