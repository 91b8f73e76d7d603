/*
 * Binds the exit dialog's ad container field and its three interactive views to a
 * DialogExitFragment, and removes those bindings again. The constructor finds each view by id in
 * the inflated root, failing with an exception that names the field or method if one is missing.
 * The checkbox forwards its checked state, and the exit and cancel texts forward debounced clicks.
 * Views with listeners are kept here so unbind(), which may run only once, can detach them.
 */
package com.obralix.music.ui.main;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;

public class DialogExitFragment_ViewBinding implements Unbinder {
    private DialogExitFragment target;

    private View cbNeverShowAgainView;
    private View tvExitView;
    private View tvCancelView;

    public DialogExitFragment_ViewBinding(DialogExitFragment target, View source) {
        this.target = target;

        View view;
        target.llAdsContainerExit = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_exit, "field 'llAdsContainerExit'", RelativeLayout.class);
        // The checkbox listener is not debounced, so every toggle reaches onCheckedChanged; the
        // view must be a CompoundButton or the cast throws ClassCastException.
        view = Utils.findRequiredView(source, R.id.cb_never_show_again, "method 'onCheckedChanged'");
        cbNeverShowAgainView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_exit, "method 'onExitApp'");
        tvExitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onExitApp();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancel'");
        tvCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancel();
            }
        });
    }

    @Override
    public void unbind() {
        DialogExitFragment target = this.target;
        // A second call finds target already null and throws, so the bindings are cleared exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After the field is cleared, each listener is removed; the checkbox needs the same
        // CompoundButton cast to clear its change listener.
        target.llAdsContainerExit = null;

        ((CompoundButton) cbNeverShowAgainView).setOnCheckedChangeListener(null);
        cbNeverShowAgainView = null;
        tvExitView.setOnClickListener(null);
        tvExitView = null;
        tvCancelView.setOnClickListener(null);
        tvCancelView = null;
    }
}
