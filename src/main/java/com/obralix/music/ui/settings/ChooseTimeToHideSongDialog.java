/*
 * Dialog for choosing the hide-song delay, stored in AppPreferences in milliseconds. The user
 * picks one of five fixed options (3, 5, 10, 15, 30 s) or types a custom number of seconds under
 * "other". On creation it reads the saved value and checks the matching choice. OK validates the
 * input, saves the value and hands it to the listener through the button's tag. Cancel only
 * notifies the listener. Because Other and the option group are separate controls, the click
 * handlers keep them exclusive by hand.
 */
package com.obralix.music.ui.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.List;

public class ChooseTimeToHideSongDialog extends DialogFragment {


    @BindView(R.id.radio_group)
    RadioGroup radioGroupOption;
    @BindView(R.id.rd_other)
    RadioButton rd_other;
    @BindView(R.id.et_orther)
    EditText et_other;
    /**
     * The order matters: selectDelayOption indexes 0–4 as 3, 5, 10, 15 and 30 seconds.
     */
    @BindViews({R.id.rd_option_1, R.id.rd_option_2, R.id.rd_option_3, R.id.rd_option_4, R.id.rd_option_5})
    List<RadioButton> listRadioButton;
    /**
     * In milliseconds; stays 0 until the saved value is read.
     */
    private long hideDelayMillis = 0;
    /**
     * May be null. When set, it receives the OK or cancel button view.
     */
    private View.OnClickListener chooseListener;

    public void setOnChooseListener(View.OnClickListener onChooseListener) {
        this.chooseListener = onChooseListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_choose_time_hide_song, null);
        // Binding must precede selectDelayOption, which touches the bound views.
        ButterKnife.bind(this, dialogView);
        hideDelayMillis = AppPreferences.getHideSongDuration(getActivity());
        selectDelayOption(hideDelayMillis);
        et_other.setOnEditorActionListener(this::onEditorAction);
        // false tells MaterialDialogs not to wrap the custom view in a scroll view.
        return new MaterialDialog.Builder(getActivity()).customView(dialogView, false).build();
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // These editor actions hide the keyboard. Returning false lets the default action handling
        // run as well.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEND) {
            UtilsLib.showOrHideKeyboard(getActivity(), false);
        }
        return false;
    }



    @OnClick({R.id.rd_option_1, R.id.rd_option_2, R.id.rd_option_3, R.id.rd_option_4, R.id.rd_option_5})
    public void onOptionChoose(View view) {
        // Choosing a fixed option unchecks Other and empties its text, so OK uses the fixed value.
        if (rd_other.isChecked())
            rd_other.setChecked(false);
        et_other.setText("");
        UtilsLib.showOrHideKeyboard(getActivity(), false);
        switch (view.getId()) {
            case R.id.rd_option_1:
                hideDelayMillis = 3000;
                break;
            case R.id.rd_option_2:
                hideDelayMillis = 5000;
                break;
            case R.id.rd_option_3:
                hideDelayMillis = 10000;
                break;
            case R.id.rd_option_4:
                hideDelayMillis = 15000;
                break;
            case R.id.rd_option_5:
                hideDelayMillis = 30000;
                break;
        }
    }

    /**
     * Selects Other by clearing the group; hideDelayMillis is not changed here, because OK reads
     * the typed text.
     */
    @OnClick(R.id.rd_other)
    public void onOptionOther() {
        rd_other.setChecked(true);
        radioGroupOption.clearCheck();
    }

    /**
     * Tapping the input field also selects Other, in the same way as tapping its radio button.
     */
    @OnClick(R.id.et_orther)
    public void onClickEdit() {
        rd_other.setChecked(true);
        radioGroupOption.clearCheck();
    }

    @OnClick({R.id.btn_ok, R.id.btn_cancel})
    public void onClickFinish(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // With Other checked, empty text or a value of 0 or less shows an error and keeps
                // the dialog open.
                if (rd_other.isChecked() && (TextUtils.isEmpty(et_other.getText().toString()) || Long.valueOf(et_other.getText().toString()) <= 0)) {
                    ToastUtils.showToast(getActivity(), R.string.msg_error_input);
                    return;
                } else if (rd_other.isChecked() && !TextUtils.isEmpty(et_other.getText().toString())) {
                    // Converts seconds to milliseconds: "45" becomes 45000.
                    hideDelayMillis = Long.valueOf(et_other.getText().toString()) * 1000;
                }

                // The value is saved on OK whichever option is chosen.
                AppPreferences.setHideSongDuration(getActivity(), hideDelayMillis);
                if (chooseListener != null) {
                    // The chosen value reaches the listener as the button view's tag, a boxed
                    // Long.
                    view.setTag(hideDelayMillis);
                    chooseListener.onClick(view);
                }
                dismiss();
                break;
            case R.id.btn_cancel:
                // Cancel sets no tag and saves nothing.
                if (chooseListener != null) {
                    chooseListener.onClick(view);
                }
                dismiss();
                break;
        }
    }

    private void selectDelayOption(long delay) {
        // With a saved value of 0, the 3 s option is checked but hideDelayMillis stays 0 until an
        // option is tapped.
        if (delay == 0) {
            et_other.setText("");
            listRadioButton.get(0).setChecked(true);
        } else if (delay == 3000) {
            listRadioButton.get(0).setChecked(true);
        } else if (delay == 5000) {
            listRadioButton.get(1).setChecked(true);
        } else if (delay == 10000) {
            listRadioButton.get(2).setChecked(true);
        } else if (delay == 15000) {
            listRadioButton.get(3).setChecked(true);
        } else if (delay == 30000) {
            listRadioButton.get(4).setChecked(true);
        } else {
            // Other values are shown as whole seconds through integer division: 45000 becomes "45"
            // and 2500 becomes "2". The cursor is then moved to the end of the text.
            String time = String.valueOf(delay / 1000);
            rd_other.setChecked(true);
            et_other.setText(time);
            et_other.setSelection(time.length());
        }

    }
}
