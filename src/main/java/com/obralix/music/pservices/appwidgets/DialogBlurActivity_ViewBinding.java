/*
 * Connects DialogBlurActivity's annotated fields and handlers to views inside the given source
 * view, and undoes that in unbind. The constructor looks up each view by id, assigns the fields,
 * and installs listeners that forward to onCheckedChanged and onClickOk. The two views that carry
 * listeners are kept so unbind can detach them.
 */
package com.obralix.music.pservices.appwidgets;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;

public class DialogBlurActivity_ViewBinding implements Unbinder {
    private DialogBlurActivity target;

    private View viewCkEnableRound;
    private View viewBtnOk;

    /**
     * Each required lookup throws if the id is missing from source, so the layout must contain all
     * four views.
     */
    public DialogBlurActivity_ViewBinding(final DialogBlurActivity target, View source) {
        this.target = target;

        View view;
        target.sbOverlay = Utils.findRequiredViewAsType(source, R.id.sb_overlay, "field 'sbOverlay'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.ckEnableRound, "field 'ckEnableRound' and method 'onCheckedChanged'");
        target.ckEnableRound = Utils.castView(view, R.id.ckEnableRound, "field 'ckEnableRound'", CheckBox.class);
        viewCkEnableRound = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheckedChanged(buttonView, isChecked);
            }
        });
        target.flPrevContainer = Utils.findRequiredViewAsType(source, R.id.fl_prev_container, "field 'flPrevContainer'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickOk'");
        viewBtnOk = view;
        // DebouncingOnClickListener drops a click that comes right after one it has just handled,
        // so a quick double tap does not call onClickOk twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOk();
            }
        });
    }

    @Override
    public void unbind() {
        DialogBlurActivity target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sbOverlay = null;
        target.ckEnableRound = null;
        target.flPrevContainer = null;

        ((CompoundButton) viewCkEnableRound).setOnCheckedChangeListener(null);
        viewCkEnableRound = null;
        viewBtnOk.setOnClickListener(null);
        viewBtnOk = null;
    }
}
