/*
 * Binds the hide-delay dialog's views into its fields and wires nine views to the dialog's click
 * handlers. The constructor looks up each required view by id and throws if one is missing or has
 * the wrong type. unbind nulls the dialog's four fields, detaches all nine listeners and releases
 * the dialog. It may run only once; a second call throws IllegalStateException. Unlike the
 * playlist binding, it implements Unbinder directly and has no parent binding.
 */
package com.obralix.music.ui.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;

public class ChooseTimeToHideSongDialog_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which marks the binding as released.
   */
  private ChooseTimeToHideSongDialog target;

  /**
   * One field per view that gets a listener, so unbind can detach each one.
   */
  private View otherOption;

  private View otherInput;

  private View option1;

  private View option2;

  private View option3;

  private View option4;

  private View option5;

  private View okButton;

  private View cancelButton;

  public ChooseTimeToHideSongDialog_ViewBinding(ChooseTimeToHideSongDialog target, View source) {
    this.target = target;

    View view;
    // The radio group fills a field only and gets no listener.
    target.radioGroupOption = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroupOption'", RadioGroup.class);
    // The Other radio button fills a field and also routes its clicks to onOptionOther.
    view = Utils.findRequiredView(source, R.id.rd_other, "field 'rd_other' and method 'onOptionOther'");
    target.rd_other = Utils.castView(view, R.id.rd_other, "field 'rd_other'", RadioButton.class);
    otherOption = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionOther();
      }
    });
    // The text field's clicks go to onClickEdit, which selects Other.
    view = Utils.findRequiredView(source, R.id.et_orther, "field 'et_other' and method 'onClickEdit'");
    target.et_other = Utils.castView(view, R.id.et_orther, "field 'et_other'", EditText.class);
    otherInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEdit();
      }
    });
    // All five options share onOptionChoose and pass the clicked view, whose id decides the delay.
    view = Utils.findRequiredView(source, R.id.rd_option_1, "method 'onOptionChoose'");
    option1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionChoose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_option_2, "method 'onOptionChoose'");
    option2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionChoose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_option_3, "method 'onOptionChoose'");
    option3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionChoose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_option_4, "method 'onOptionChoose'");
    option4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionChoose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rd_option_5, "method 'onOptionChoose'");
    option5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionChoose(v);
      }
    });
    // OK and cancel share onClickFinish, which switches on the passed view's id.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickFinish'");
    okButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFinish(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickFinish'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFinish(v);
      }
    });
    // The five options are looked up again here and listed in order 1 to 5; the dialog indexes
    // this order.
    target.listRadioButton = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.rd_option_1, "field 'listRadioButton'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rd_option_2, "field 'listRadioButton'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rd_option_3, "field 'listRadioButton'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rd_option_4, "field 'listRadioButton'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rd_option_5, "field 'listRadioButton'", RadioButton.class));
  }

  @Override
  public void unbind() {
    ChooseTimeToHideSongDialog target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroupOption = null;
    target.rd_other = null;
    target.et_other = null;
    target.listRadioButton = null;

    // Each anonymous listener holds the dialog, so detaching them drops those references.
    otherOption.setOnClickListener(null);
    otherOption = null;
    otherInput.setOnClickListener(null);
    otherInput = null;
    option1.setOnClickListener(null);
    option1 = null;
    option2.setOnClickListener(null);
    option2 = null;
    option3.setOnClickListener(null);
    option3 = null;
    option4.setOnClickListener(null);
    option4 = null;
    option5.setOnClickListener(null);
    option5 = null;
    okButton.setOnClickListener(null);
    okButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
