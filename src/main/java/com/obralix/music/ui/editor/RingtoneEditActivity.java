package com.obralix.music.ui.editor;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dolbymusicplayer.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Song;
import com.obralix.music.ui.settings.SettingsHelper;
import com.obralix.music.utils.ToastUtils;
import com.utility.DebugLog;

import java.io.File;
import java.io.IOException;

/**
 * A plain ringtone cutter, started with ACTION_EDIT and the song's file path as data (only for
 * files RingtoneUtils supports). Two seek bars over the song's duration pick the part to keep;
 * Save writes that part as a new file in the Ringtones folder, adds it to MediaStore as a ringtone
 * and finishes with RESULT_OK.
 */
public class RingtoneEditActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    private String path;
    private Song song;
    private SeekBar sbStart;
    private SeekBar sbEnd;
    private TextView tvStart;
    private TextView tvEnd;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SettingsHelper.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_edit);
        // The data is the raw file path parsed as a Uri (SongPopupMenu2), so its text is the path.
        path = getIntent().getData().toString();
        song = DataManager.getInstance().getDatabaseHelper().getSongByPath(path);

        ((TextView) findViewById(R.id.tv_ringtone_title)).setText(song.getTitle());
        tvStart = findViewById(R.id.tv_ringtone_start);
        tvEnd = findViewById(R.id.tv_ringtone_end);
        sbStart = findViewById(R.id.sb_ringtone_start);
        sbEnd = findViewById(R.id.sb_ringtone_end);
        // Both bars run over the whole song in ms; the part starts as the whole song.
        sbStart.setMax((int) song.getDuration());
        sbEnd.setMax((int) song.getDuration());
        sbEnd.setProgress((int) song.getDuration());
        sbStart.setOnSeekBarChangeListener(this);
        sbEnd.setOnSeekBarChangeListener(this);
        showTimes();
        findViewById(R.id.btn_ringtone_save).setOnClickListener(v -> saveRingtone());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The start never passes the end: moving one past the other pushes the other along.
        if (seekBar == sbStart && progress > sbEnd.getProgress()) {
            sbEnd.setProgress(progress);
        }
        if (seekBar == sbEnd && progress < sbStart.getProgress()) {
            sbStart.setProgress(progress);
        }
        showTimes();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void showTimes() {
        tvStart.setText(getString(R.string.ringtone_start, ToastUtils.formatDuration(sbStart.getProgress())));
        tvEnd.setText(getString(R.string.ringtone_end, ToastUtils.formatDuration(sbEnd.getProgress())));
    }

    /**
     * The new file is named after the song's file, e.g. "Song ringtone.mp3", then "Song ringtone
     * 2.mp3" and so on, so no earlier file is overwritten. An empty part saves nothing.
     */
    private void saveRingtone() {
        long start = sbStart.getProgress();
        long end = sbEnd.getProgress();
        if (end <= start) {
            ToastUtils.showToast(this, R.string.msg_ringtone_save_failed);
            return;
        }
        File source = new File(path);
        String name = source.getName().substring(0, source.getName().lastIndexOf('.')) + " ringtone";
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
        folder.mkdirs();
        File target = new File(folder, name + ".mp3");
        for (int i = 2; target.exists(); i++) {
            target = new File(folder, name + " " + i + ".mp3");
        }
        try {
            RingtoneUtils.cutFile(source, target, start, end, song.getDuration());
        } catch (IOException e) {
            DebugLog.loge(e);
            ToastUtils.showToast(this, R.string.msg_ringtone_save_failed);
            return;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, target.getName().substring(0, target.getName().length() - 4));
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.AudioColumns.DURATION, end - start);
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
        getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

        ToastUtils.showToast(this, R.string.msg_ringtone_saved);
        setResult(RESULT_OK);
        finish();
    }
}
