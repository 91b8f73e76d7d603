package com.obralix.music.ui.base.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.FrameLayout;

import com.obralix.music.ui.base.BaseActivity;

/**
 * Base of the code-built player views. The constructor calls initView, so subclass field
 * initialisers run after it. Leaving the window calls onDestroy unless it already ran.
 */
public abstract class BaseView extends FrameLayout {
    private boolean destroyed = false;

    public BaseView(Context context) {
        super(context);
        initView();
    }

    /**
     * Inflates and binds the subclass layout.
     */
    public void initView() {
    }

    /**
     * The hosting BaseActivity, or null when the context is not one (a service, for example).
     */
    public BaseActivity getBaseActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseActivity) {
                return (BaseActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void onDestroy() {
        destroyed = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!destroyed) {
            onDestroy();
        }
    }
}
