/*
 * A dialog fragment that asks the user to type a key. Its content view is inflated and bound with
 * ButterKnife, then wrapped in a MaterialDialog. The OK button checks that the text is not empty
 * and passes it to a KeyListener. Cancel only calls dismiss().
 */
package com.obralix.music.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.obralix.music.utils.ToastUtils;

public class SmartShareDialog extends DialogFragment {
    @BindView(R.id.tv_key_smart_share)
    EditText tv_key_smart_share;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The layout is inflated with no parent, because the dialog builder attaches it as a
        // custom view.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_smart_share, null);
        // Binding must happen before the buttons are used, because the @BindView field and the
        // @OnClick handlers are wired by this call.
        ButterKnife.bind(this, contentView);
        // The false argument means the custom view is not wrapped in a scroll view.
        return new MaterialDialog.Builder(getActivity())
                .customView(contentView, false)
                .build();
    }

    @OnClick(R.id.btn_ok)
    public void onclickOk (){
        String value = tv_key_smart_share.getText().toString();
        // Empty input shows a toast and leaves the dialog open. Non-empty input is passed on
        // before dismiss() is called.
        if(!TextUtils.isEmpty(value)){
            if(listener!=null){
                listener.onKeyEntered(value);
                dismiss();
            }

        }else {
            ToastUtils.showToast(getActivity(), "Please try to enter the key!!");
        }
    }

    @OnClick(R.id.btn_cancel)
    public void  onClickCancel (){
        dismiss();
    }

    private KeyListener listener;

    public void setListener(KeyListener listener) {
        this.listener = listener;
    }

    public interface KeyListener{
        void onKeyEntered(String key);
    }
}
