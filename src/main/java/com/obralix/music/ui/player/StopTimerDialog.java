/*
 * Runs a sleep timer. A switch reveals a seek bar of 0 to 120 minutes. Releasing the bar stores an
 * end time through TimerCallback, sets an AlarmManager alarm that sends MusicService its quit
 * action, and starts a one-second on-screen countdown. The end time lives in the callback, so the
 * countdown is stopped in onPause and rebuilt from it in onResume. Turning the switch off or
 * touching the bar again clears the stored time, cancels the alarm and stops the countdown. The
 * stored time and the alarm both use SystemClock.elapsedRealtime.
 */
package com.obralix.music.ui.player;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.ui.theme.ThemeColors;
import com.obralix.music.ui.theme.ThemeManager;
import com.obralix.music.utils.ToastUtils;

import java.util.Locale;

public class StopTimerDialog extends DialogFragment {

    /**
     * Keeps the end time outside the dialog; every use checks it for null, and a null callback
     * reads as no timer set.
     */
    private TimerCallback callback;
    private SeekBar sbTimer;
    private TextView tvTimer;
    private Handler handler = new Handler();
    /**
     * These hold the milliseconds left on screen and whether updater is queued; only stopCountdown
     * or reaching zero clears them.
     */
    long remainingMillis = 0;
    boolean running = false;

    public StopTimerDialog() {
        setRetainInstance(true);
    }

    // Counts the remaining time down once per second until it reaches zero
    private Runnable updater = new Runnable() {
        @Override
        public void run() {
            // The first tick is posted without delay and subtracts before drawing: starting at
            // 300000 ms it shows 299000, so the bar reads 4 and the text 04:59.
            remainingMillis -= 1000;

            sbTimer.setProgress((int)(remainingMillis / (60 * 1000)));
            showDuration(formatTime(remainingMillis));

            // No further tick is posted at zero, so the loop ends by itself.
            if (remainingMillis <= 0) {
                showDuration(getString(R.string.default_position));
                running = false;
            } else {
                handler.postDelayed(updater, 1000);
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Keep a retained dialog from being dismissed when its view is destroyed
        Dialog dialog = getDialog();

        if ((dialog != null) && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    protected void applyBackground(View v) {
        if (v != null) {
            ThemeColors theme = ThemeManager.getInstance().getCurrentTheme();
            Drawable bg = ToastUtils.createGradientDrawable(getActivity(), theme.startColor, theme.endColor);
            v.setBackground(bg);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View v = layoutInflater.inflate(R.layout.dialog_stop_timer, null);
        applyBackground(v);

        sbTimer = v.findViewById(R.id.sb_timer);
        sbTimer.getThumb().setColorFilter(ContextCompat.getColor(getActivity(), R.color.green_common), PorterDuff.Mode.SRC_IN);
        sbTimer.setMax(120);

        tvTimer = v.findViewById(R.id.tv_timer);

        RelativeLayout rlTimer = v.findViewById(R.id.rl_timer);

        SwitchCompat swDuration = v.findViewById(R.id.sw_duration);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) swDuration.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin + 150, params.rightMargin, params.bottomMargin);
            swDuration.requestLayout();
        }
        swDuration.getThumbDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.MULTIPLY);
        swDuration.setOnCheckedChangeListener((buttonView, isChecked) -> {
            showDuration(getString(R.string.default_position));
            if (isChecked) {
                rlTimer.setVisibility(View.VISIBLE);
                sbTimer.setProgress(0);
            } else {
                // Switching off clears the stored end time, cancels any pending quit alarm and
                // stops the countdown.
                if(callback != null) {
                    callback.setTimer(0);
                }
                scheduleAlarm(false);
                rlTimer.setVisibility(View.GONE);
                stopCountdown();
            }
        });

        sbTimer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    showDuration(getString(R.string.default_position));
                } else {
                    showDuration(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Grabbing the bar cancels any running timer, so releasing it always starts fresh
                // and only one countdown ticks.
                if(callback != null) {
                    callback.setTimer(0);
                }
                scheduleAlarm(false);
                stopCountdown();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // At 0 the timer stays off; otherwise the end time, the alarm and the countdown
                // all take the same minutes, for example 15 gives 900000 ms.
                int minutes = seekBar.getProgress();
                if (minutes == 0) {
                    if(callback != null) {
                        callback.setTimer(0);
                    }
                    scheduleAlarm(false);
                } else {
                    if(callback != null) {
                        callback.setTimer(computeEndTime(minutes));
                    }
                    scheduleAlarm(true);
                    startCountdown(minutes * 60 * 1000);
                }
                // When a countdown started, its first tick, already queued, soon replaces this
                // bare minute value.
                showDuration(String.valueOf(minutes));
            }
        });

        return (new MaterialDialog.Builder(getActivity())
                .customView(v, false).build());

    }

    public void setCallback(TimerCallback callback) {
        this.callback = callback;
    }

    private void showDuration(String duration) {
        if (tvTimer != null) {
            tvTimer.setText(Html.fromHtml(getString(R.string.duration_enable) + " <b>" + duration + "</b> " + getString(R.string.minute)));
            tvTimer.setSelected(true);
        }
    }

    private void startCountdown(long duration) {
        // Callers stop any earlier countdown first; otherwise two copies of updater would tick
        // together and time would drop twice as fast.
        remainingMillis = duration;
        running = true;
        handler.post(updater);
    }

    private void stopCountdown() {
        if (running) {
            handler.removeCallbacks(updater);
            running = false;
            remainingMillis = 0;
        }
    }

    private void restoreCountdown() {
        // Rebuilds the display from the stored end time, for example 90500 ms left shows bar 1 and
        // text 01:30; with no timer or a passed end time this is 0 and no countdown starts.
        long duration = remainingTime();

        sbTimer.setProgress((int) duration / (60 * 1000));
        showDuration(formatTime(duration));

        if (duration > 0) {
            startCountdown(duration);
        }
    }


    private String formatTime(long msTime) {
        long minutes = msTime / (60 * 1000);
        // Minutes are not capped at 60, so 7200000 ms formats as 120:00.
        long seconds = (msTime / 1000) % 60;

        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }


    private long remainingTime() {
        long result = 0;
        long endTime = (callback == null ? 0 : callback.getTimer());

        if (endTime > 0) {
            long now = SystemClock.elapsedRealtime();

            // A passed end time gives 0, never a negative value.
            if (now < endTime) {
                result = endTime - now;
            }
        }

        return (result);
    }

    private long computeEndTime(int minutes) {
        long base = SystemClock.elapsedRealtime();

        base += (minutes * 1000 * 60);

        return (base);
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreCountdown();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the on-screen loop stops; the alarm and stored end time remain, so the timer still
        // fires while hidden.
        stopCountdown();
    }

    private void scheduleAlarm(boolean isSchedule) {
        // FLAG_NO_CREATE returns an existing matching PendingIntent or null, so only an alarm
        // already set is cancelled, along with its PendingIntent.
        PendingIntent pi = createPendingIntent(PendingIntent.FLAG_NO_CREATE);

        if (pi != null) {
            AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

            mgr.cancel(pi);
            pi.cancel();
        }

        if (isSchedule) {
            // The trigger is the bar's minutes past now; ELAPSED_REALTIME_WAKEUP wakes the device
            // to deliver the quit action.
            pi = createPendingIntent(PendingIntent.FLAG_CANCEL_CURRENT);
            long triggerAt = SystemClock.elapsedRealtime() + (sbTimer.getProgress() * 1000 * 60);
            AlarmManager mgr = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pi);
        }
    }

    private PendingIntent createPendingIntent(int flags) {
        // Request code 0 and the same quit intent make each call match one PendingIntent, which is
        // how scheduleAlarm finds it to cancel.
        return (PendingIntent.getService(getActivity(), 0, createQuitIntent(), flags));
    }

    private Intent createQuitIntent() {
        return (new Intent(getActivity(), MusicService.class).setAction(MusicService.ACTION_QUIT));
    }


    /**
     * End times are elapsedRealtime milliseconds; 0 is written to clear the timer.
     */
    public interface TimerCallback {

        long getTimer();

        void setTimer(long endTime);
    }
}
