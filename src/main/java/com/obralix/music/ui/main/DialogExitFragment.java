/*
 * Shows the exit-confirmation dialog with a banner ad, a "never show again" checkbox, and exit and
 * cancel buttons. The view is inflated and its widgets bound through ButterKnife when it is
 * created. The ad is set up once the view exists, and the bindings are released in onDestroyView(). The banner
 * object lives in the shared static AdSlots.quaternaryAd, so it outlives this dialog and is reused
 * by later instances.
 */
package com.obralix.music.ui.main;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dolbymusicplayer.R;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.utils.AdBannerBuilder;
import com.obralix.music.utils.AdSlots;
import com.utility.SharedPreference;

public class DialogExitFragment extends DialogFragment {

    private Unbinder unbinder;
    @BindView(R.id.ll_ads_container_exit)
    RelativeLayout llAdsContainerExit;

    public static DialogExitFragment newInstance() {

        Bundle args = new Bundle();

        DialogExitFragment fragment = new DialogExitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_exit_app, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Binding has to follow inflation because views are looked up in root; the Unbinder is
        // kept so onDestroyView() can release them.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initAds runs only after binding, because showing the banner needs llAdsContainerExit to
        // be set.
        initAds();
    }

    private void initAds() {
        // On the first call the builder is created and stored with null as the first argument, and
        // addToContainer is not called; later calls reuse the stored instance and show it in the
        // container.
        if (AdSlots.quaternaryAd == null) {
            AdSlots.quaternaryAd = new AdBannerBuilder(getActivity())
                    .buildMediumBanner(null, getString(R.string.banner_medium_id_exit_dialog), getString(R.string.banner_medium_id_exit_dialog_retry_1));
        } else {
            AdSlots.quaternaryAd.addToContainer(llAdsContainerExit);
        }
    }

    @OnCheckedChanged(R.id.cb_never_show_again)
    void onCheckedChanged(boolean isChecked) {
        // Writes the checkbox state under the .EXIT_APP_PREF key on every change, so unchecking
        // the box again stores false.
        SharedPreference.setBoolean(getContext(), ".EXIT_APP_PREF", isChecked);
    }

    /**
     * Assumes getActivity() returns a BaseActivity; any other type makes the cast throw ClassCastException
     * before dismiss is reached.
     */
    @OnClick(R.id.tv_exit)
    void onExitApp() {
        ((BaseActivity) getActivity()).finishDelayed();
        getDialog().dismiss();
    }

    @OnClick(R.id.tv_cancel)
    void onCancel() {
        getDialog().dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting from a copy of the current attributes means only width, height and gravity
        // change, and every other window setting is kept.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getDialog().getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is assigned only in onCreateView(LayoutInflater, ViewGroup, Bundle), and the binding it
        // returns throws IllegalStateException if it is unbound a second time.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
