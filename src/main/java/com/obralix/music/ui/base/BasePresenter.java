package com.obralix.music.ui.base;

/**
 * Presenter base. It holds the attached view; getView returns null once it is detached, so
 * presenters check it before use.
 */
public class BasePresenter<V extends MvpView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void onPause() {
    }

    /**
     * Also drops the view, so a destroyed presenter no longer reaches it.
     */
    public void onDestroy() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
