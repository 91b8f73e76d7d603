/*
 * Connects SmartShareDialog's layout to the dialog: it finds the key input field and wires the OK
 * and Cancel buttons to the dialog's handlers through debouncing click listeners. It keeps both
 * button views so that unbind can remove their listeners and null the field afterwards. Calling
 * unbind twice throws.
 */
package com.obralix.music.ui.settings;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;

public class SmartShareDialog_ViewBinding implements Unbinder {
    private SmartShareDialog target;

    private View okView;
    private View cancelView;

    public SmartShareDialog_ViewBinding(final SmartShareDialog target, View source) {
        this.target = target;

        // Fails at bind time if the layout lacks this id or if the view there is not an EditText.
        target.tv_key_smart_share = Utils.findRequiredViewAsType(source, R.id.tv_key_smart_share, "field 'tv_key_smart_share'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onclickOk'");
        okView = view;
        // Debouncing drops a quick second tap, so onclickOk is not run twice for one gesture.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclickOk();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel();
            }
        });
    }

    @Override
    public void unbind() {
        SmartShareDialog target = this.target;
        // A null target means this binding was already cleared.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tv_key_smart_share = null;
        okView.setOnClickListener(null);
        okView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
