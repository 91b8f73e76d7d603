/*
 * Shows a dialog where the user picks a background opacity and rounded corners for a home-screen
 * widget, with a live preview, and on OK stores the choice for that widget id and returns it as
 * the activity result. onCreate reads the widget id, inflates the subclass's preview layout and
 * builds one GradientDrawable. The seek bar and checkbox handlers both change that drawable in
 * place and render it again into ivBackground. opacity and isRound are the shared state that
 * sendResultAndFinish finally saves through WidgetBlurStore.
 */
package com.obralix.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.dolbymusicplayer.R;
import com.obralix.music.data.models.WidgetBlur;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.pservices.util.BitmapUtils;
import com.obralix.music.ui.theme.ThemeColors;
import com.obralix.music.ui.theme.ThemeManager;
import com.obralix.music.utils.ToastUtils;
import com.utility.DebugLog;
import com.utility.UtilsLib;

public abstract class DialogBlurActivity extends AppCompatActivity {

    @BindView(R.id.sb_overlay)
    SeekBar sbOverlay;
    @BindView(R.id.ckEnableRound)
    CheckBox ckEnableRound;
    @BindView(R.id.fl_prev_container)
    FrameLayout flPrevContainer;

    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent has no extras or no widget id, and the
     * saved entry and the result then carry that value.
     */
    protected int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * Fraction from 0 to 1, applied to the drawable as alpha 0 to 255.
     */
    private float opacity = 1f;
    private boolean isRound = false;
    private MusicPlayer.PlayerServiceConnection serviceConnection;


    private ImageView ivBackground;
    protected Context context;
    /**
     * One drawable shared by onCreate, the seek bar listener and onCheckedChanged, so it must
     * exist before either handler runs.
     */
    private GradientDrawable cornerDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_blur_widget);
        context = this;
        ButterKnife.bind(this);
        // onCheckedChanged uses cornerDrawable, which is only created further down, so this call
        // must not report a change.
        ckEnableRound.setChecked(isRound);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

        }

        sbOverlay.setMax(100);
        sbOverlay.setProgress(50);
        // Kept in step with the seek bar: progress 50 of a max of 100 gives 0.5.
        opacity = 0.5f;

        flPrevContainer.removeAllViews();
        View preview = LayoutInflater.from(this).inflate(getLayoutResId(), flPrevContainer, false);
        flPrevContainer.addView(preview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Overlay on top of the preview that catches its clicks
        View viewPrevComponent = new View(this);
        // A FrameLayout child added without params fills both axes, and later children draw above
        // earlier ones, so this view covers the whole preview.
        flPrevContainer.addView(viewPrevComponent);
        viewPrevComponent.setOnClickListener(v -> DialogBlurActivity.this.onPreviewClicked(v));

        View msg_no_selected_song = preview.findViewById(R.id.msg_no_selected_song);
        ivBackground = preview.findViewById(R.id.iv_background);
        View rl_control_music = preview.findViewById(R.id.rl_control_music);

        // The preview always shows the player controls and never the empty-state message.
        msg_no_selected_song.setVisibility(View.GONE);
        rl_control_music.setVisibility(View.VISIBLE);

        ThemeColors themeColors = ThemeManager.getInstance().getCurrentTheme();
        cornerDrawable = ToastUtils.createGradientDrawable(context, themeColors.startColor, themeColors.endColor);
        if (isRound)
            cornerDrawable.setCornerRadius(UtilsLib.convertDPtoPixel(context, getBlurValues()[2]));
        else
            cornerDrawable.setCornerRadius(0);

        // Example: opacity 0.5 gives Math.round(127.5) = 128.
        cornerDrawable.setAlpha(Math.round(255 * opacity));
        ivBackground.setImageBitmap(BitmapUtils.drawableToBitmap(this, getBlurValues()[0], getBlurValues()[1], cornerDrawable));

        sbOverlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 25 gives opacity 0.25 and alpha Math.round(63.75) = 64.
                opacity = progress / 100f;
                cornerDrawable.setAlpha(Math.round(255 * opacity));
                ivBackground.setImageBitmap(BitmapUtils.drawableToBitmap(DialogBlurActivity.this, getBlurValues()[0], getBlurValues()[1], cornerDrawable));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The layout must contain msg_no_selected_song, iv_background and rl_control_music, because
     * onCreate uses them without null checks.
     */
    protected abstract int getLayoutResId();

    // Values for the preview bitmap; index 2 is the corner radius in dp
    protected int[] getBlurValues() {
        return new int[]{200, 50, 4};
    }

    /**
     * Has an empty body, so a tap on the preview is absorbed and does nothing.
     */
    private static void onPreviewClicked(View v) {
    }

    @OnCheckedChanged(R.id.ckEnableRound)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Repeats the drawing steps from onCreate with the current opacity, so toggling the
        // corners keeps the alpha already chosen.
        isRound = isChecked;
        if (isRound)
            cornerDrawable.setCornerRadius(UtilsLib.convertDPtoPixel(context, getBlurValues()[2]));
        else
            cornerDrawable.setCornerRadius(0);

        cornerDrawable.setAlpha(Math.round(255 * opacity));
        ivBackground.setImageBitmap(BitmapUtils.drawableToBitmap(this, getBlurValues()[0], getBlurValues()[1], cornerDrawable));
    }

    @OnClick(R.id.btn_ok)
    public void onClickOk() {
        // With no service yet, the hook runs only once the connection arrives; otherwise it runs
        // at once. In both cases the result is sent straight after.
        if (MusicPlayer.service == null)
            serviceConnection = MusicPlayer.bindService(DialogBlurActivity.this, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    onServiceReady();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            });
        else
            onServiceReady();
        sendResultAndFinish();
    }

    /**
     * Empty hook that runs once the music service is available.
     */
    protected void onServiceReady() {
    }

    public void sendResultAndFinish() {
        // Replaces any stored entry with the same id, so pressing OK again for one widget still
        // leaves a single record.
        WidgetBlurStore.getInstance().saveBlur(this, new WidgetBlur(appWidgetId, opacity, isRound));
        DebugLog.loge("mAppWidgetId: " + appWidgetId);
        DebugLog.loge("opacity: " + opacity);
        Intent resultValue = new Intent();
        // The widget host reads the widget id from this result, and RESULT_OK tells it the
        // configuration was accepted.
        resultValue.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);

        finish();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        MusicPlayer.unbindService(serviceConnection);
        super.onDestroy();
    }

    /**
     * Left empty so the back key does not close the dialog, which leaves OK as the way out.
     */
    @Override
    public void onBackPressed() {
    }
}
