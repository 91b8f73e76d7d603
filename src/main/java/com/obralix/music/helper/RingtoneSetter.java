/*
 * Sets a song as the ringtone, first requesting write-settings permission when it is missing. The
 * song waits in pendingSong until onActivityResult sees the permission granted, so the host must
 * forward its activity results here.
 */
package com.obralix.music.helper;

import android.content.Context;
import android.content.Intent;

import com.dolbymusicplayer.R;
import com.obralix.music.data.models.Song;
import com.obralix.music.utils.ToastUtils;

public class RingtoneSetter {

    private final Context context;
    private Song pendingSong;

    public RingtoneSetter(Context context) {
        this.context = context;
    }

    public void setRingtone(Song song) {
        if (!ToastUtils.canWriteSettings(context)) {
            pendingSong = song;
            ToastUtils.requestWriteSettings(context);
        } else {
            ToastUtils.setAsRingtone(context, song);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10: returning from the write settings permission request
        if (requestCode == 10) {
            if (ToastUtils.canWriteSettings(context)) {
                if (pendingSong != null) {
                    // Goes back through setRingtone, which checks the permission again before
                    // setting the song.
                    setRingtone(pendingSong);
                }
            } else {
                ToastUtils.showToast(context, R.string.lbl_alert_write_settings_has_been_denied);
            }
        }
    }
}
