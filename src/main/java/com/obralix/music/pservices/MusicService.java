package com.obralix.music.pservices;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.dolbymusicplayer.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.data.models.Song;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.event.PlaybackEvent;
import com.obralix.music.playback.state.PlayerState;
import com.obralix.music.pservices.appwidgets.AppWidget_4x1_Card;
import com.obralix.music.pservices.appwidgets.AppWidget_4x1_Classic;
import com.obralix.music.pservices.appwidgets.AppWidget_4x2;
import com.obralix.music.pservices.appwidgets.AppWidget_4x5;
import com.obralix.music.pservices.appwidgets.AppWidget_5x1;
import com.obralix.music.pservices.appwidgets.AppWidget_5x2;
import com.obralix.music.pservices.appwidgets.AppWidget_5x5;
import com.obralix.music.pservices.appwidgets.base.BaseWidgetProvider;
import com.obralix.music.ui.custom.glide.audiocover.AudioFileCover;
import com.obralix.music.ui.custom.glide.audiocover.AudioFileCoverLoader;
import com.obralix.music.ui.main.MainActivity;
import com.utility.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays the queue with a MediaPlayer. Screens bind to it through MusicPlayer; widgets, the
 * notification and the sleep timer start it with the actions below. Every state change is sent as
 * a broadcast, passed to the widgets, and posted as a PlaybackEvent.
 */
public class MusicService extends Service implements MediaPlayer.OnCompletionListener, SensorEventListener {

    public static final String PACKAGE_NAME = "com.obralix.music.mp3.mp3player";

    public static final String ACTION_TOGGLE_PAUSE = PACKAGE_NAME + ".togglepause";
    public static final String ACTION_REWIND = PACKAGE_NAME + ".rewind";
    public static final String ACTION_SKIP = PACKAGE_NAME + ".skip";
    public static final String ACTION_TOGGLE_SHUFFLE = PACKAGE_NAME + ".shuffle";
    public static final String ACTION_TOGGLE_REPEAT = PACKAGE_NAME + ".repeat";
    public static final String ACTION_QUIT = PACKAGE_NAME + ".quitservice";

    public static final String META_CHANGED = PACKAGE_NAME + ".metachanged";
    public static final String PLAY_STATE_CHANGED = PACKAGE_NAME + ".playstatechanged";
    public static final String REPEAT_MODE_CHANGED = PACKAGE_NAME + ".repeatmodechanged";
    public static final String SHUFFLE_MODE_CHANGED = PACKAGE_NAME + ".shufflemodechanged";
    public static final String MEDIA_STORE_CHANGED = PACKAGE_NAME + ".mediastorechanged";
    public static final String QUEUE_CHANGED = PACKAGE_NAME + ".queuechanged";
    public static final String THEME_CHANGED = PACKAGE_NAME + ".themechanged";

    // Sent by BaseWidgetProvider.onUpdate; the name extra has no dot after the package.
    public static final String APP_WIDGET_UPDATE = PACKAGE_NAME + ".appwidgetupdate";
    public static final String EXTRA_APP_WIDGET_NAME = PACKAGE_NAME + "app_widget_name";

    public static final int SHUFFLE_MODE_NONE = 0;
    public static final int SHUFFLE_MODE_SHUFFLE = 1;

    public static final int REPEAT_MODE_NONE = 0;
    public static final int REPEAT_MODE_ALL = 1;
    public static final int REPEAT_MODE_THIS = 2;

    private static final String NOTIFICATION_CHANNEL_ID = "playing_notification";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Acceleration, in multiples of gravity, that counts as a shake.
     */
    private static final float SHAKE_THRESHOLD = 2.7f;

    private final IBinder binder = new MusicBinder();

    /**
     * The order played. With shuffle on it is a shuffled copy of originalPlayingQueue, so turning
     * shuffle off restores the order the songs were given in.
     */
    private List<Song> playingQueue = new ArrayList<>();
    private List<Song> originalPlayingQueue = new ArrayList<>();
    /**
     * Index of the current song in playingQueue; -1 while the queue is empty.
     */
    private int position = -1;
    private int shuffleMode = SHUFFLE_MODE_NONE;
    private int repeatMode = REPEAT_MODE_NONE;

    private MediaPlayer player;
    /**
     * The song loaded into the player, and whether it loaded.
     */
    private Song openedSong;
    private boolean prepared;
    /**
     * The wanted state: true from play until pause, also while the volume fades out.
     */
    private boolean playing;
    private boolean started;
    private boolean historyPending;
    private float fadeVolume = 1f;
    private long lastShakeTime;

    private Handler uiHandler;
    private BaseWidgetProvider[] widgets;

    /**
     * Moves the volume one step per 100 ms towards 1 while playing and towards 0 after a pause,
     * and pauses the player once it is silent.
     */
    private final Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                fadeVolume = Math.min(1f, fadeVolume + 0.1f);
            } else {
                fadeVolume = Math.max(0f, fadeVolume - 0.1f);
            }
            player.setVolume(fadeVolume, fadeVolume);
            if (playing ? fadeVolume < 1f : fadeVolume > 0f) {
                uiHandler.postDelayed(this, 100);
            } else if (!playing) {
                player.pause();
            }
        }
    };

    /**
     * Refreshes the widgets of the size named in the intent.
     */
    private final BroadcastReceiver widgetUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getStringExtra(EXTRA_APP_WIDGET_NAME);
            int[] ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            for (BaseWidgetProvider widget : widgets) {
                if (widget.getWidgetName().equals(name)) {
                    widget.refreshWidgets(MusicService.this, ids);
                }
            }
        }
    };

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        uiHandler = new Handler(Looper.getMainLooper());

        player = new MediaPlayer();
        player.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        player.setOnCompletionListener(this);

        widgets = new BaseWidgetProvider[]{
                AppWidget_4x1_Card.getInstance(),
                AppWidget_4x1_Classic.getInstance(),
                AppWidget_4x2.getInstance(),
                AppWidget_4x5.getInstance(),
                AppWidget_5x1.getInstance(),
                AppWidget_5x2.getInstance(),
                AppWidget_5x5.getInstance()};
        IntentFilter filter = new IntentFilter(APP_WIDGET_UPDATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(widgetUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(widgetUpdateReceiver, filter);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }

        // The widgets load covers embedded in the audio files through ArtworkLoader.
        Glide.get(this).register(AudioFileCover.class, InputStream.class, new AudioFileCoverLoader.Factory());

        EventBus.getDefault().register(this);
        setShakeEnabled(AppPreferences.isShakeHandEnabled(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        started = true;
        if (intent != null && intent.getAction() != null) {
            // Widgets start the service as a foreground service on O and above.
            startForeground(NOTIFICATION_ID, buildNotification());
            switch (intent.getAction()) {
                case ACTION_TOGGLE_PAUSE:
                    if (isPlaying()) {
                        pause();
                    } else {
                        play();
                    }
                    break;
                case ACTION_REWIND:
                    playPreviousSong();
                    break;
                case ACTION_SKIP:
                    playNextSong();
                    break;
                case ACTION_TOGGLE_SHUFFLE:
                    toggleShuffleMode();
                    break;
                case ACTION_TOGGLE_REPEAT:
                    cycleRepeatMode();
                    break;
                case ACTION_QUIT:
                    quit();
                    return START_NOT_STICKY;
            }
            updateNotification();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Called each time the last client has unbound; a paused player is not kept alive.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (!isPlaying()) {
            started = false;
            stopSelf();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        uiHandler.removeCallbacksAndMessages(null);
        savePlayedPosition();
        playing = false;
        player.release();
        unregisterReceiver(widgetUpdateReceiver);
        EventBus.getDefault().unregister(this);
        setShakeEnabled(false);
        super.onDestroy();
    }

    /**
     * Pauses, clears a sleep timer that has run out, and stops the service.
     */
    private void quit() {
        pause();
        if (AppPreferences.getTimerSong(this) <= SystemClock.elapsedRealtime()) {
            AppPreferences.setTimerSong(this, 0);
        }
        stopForeground(true);
        started = false;
        stopSelf();
    }

    // Library and theme changes reach the widgets and the screens as broadcasts.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == AppEvent.SONG_LIST_CHANGED) {
            notifyChange(MEDIA_STORE_CHANGED);
        } else if (event.getType() == AppEvent.CHANGE_THEME) {
            notifyChange(THEME_CHANGED);
        }
    }

    //region Queue

    /**
     * Replaces the queue and opens the song at startPosition. With shuffle on, that song comes
     * first and the rest are shuffled.
     */
    public void openQueue(List<Song> songs, int startPosition, boolean startPlaying) {
        if (songs.isEmpty()) {
            return;
        }
        originalPlayingQueue = new ArrayList<>(songs);
        playingQueue = new ArrayList<>(songs);
        position = startPosition;
        if (shuffleMode == SHUFFLE_MODE_SHUFFLE) {
            shuffleQueue();
        }
        notifyChange(QUEUE_CHANGED);
        openCurrent(startPlaying);
    }

    /**
     * Turns shuffle on and opens the songs from a random one.
     */
    public void openAndShuffleQueue(List<Song> songs, boolean startPlaying) {
        if (songs.isEmpty()) {
            return;
        }
        shuffleMode = SHUFFLE_MODE_SHUFFLE;
        notifyChange(SHUFFLE_MODE_CHANGED);
        openQueue(songs, (int) (Math.random() * songs.size()), startPlaying);
    }

    /**
     * Inserts the songs right after the current one.
     */
    public void playNext(List<Song> songs) {
        originalPlayingQueue.addAll(originalPlayingQueue.indexOf(getCurrentSong()) + 1, songs);
        playingQueue.addAll(position + 1, songs);
        onSongsAdded();
    }

    /**
     * Appends the songs to the end of the queue.
     */
    public void enqueue(List<Song> songs) {
        originalPlayingQueue.addAll(songs);
        playingQueue.addAll(songs);
        onSongsAdded();
    }

    /**
     * Songs added to an empty queue are opened without playing.
     */
    private void onSongsAdded() {
        notifyChange(QUEUE_CHANGED);
        if (position < 0 && !playingQueue.isEmpty()) {
            position = 0;
            openCurrent(false);
        }
    }

    /**
     * Removes every copy of the song. When it was the current one, the song now at its place is
     * opened, playing if the removed one was.
     */
    public void removeSong(Song song) {
        if (position < 0) {
            return;
        }
        boolean removingCurrent = playingQueue.get(position).equals(song);
        for (int i = 0; i < position; i++) {
            if (playingQueue.get(i).equals(song)) {
                position--;
            }
        }
        playingQueue.removeAll(Collections.singleton(song));
        originalPlayingQueue.removeAll(Collections.singleton(song));
        notifyChange(QUEUE_CHANGED);
        if (removingCurrent) {
            if (playingQueue.isEmpty()) {
                position = -1;
                stop();
            } else {
                position = Math.min(position, playingQueue.size() - 1);
                openCurrent(playing);
            }
        }
    }

    /**
     * Puts updated copies (for example with a new path after a rename) in place of the queued
     * songs with the same row id.
     */
    public void refreshSongsInQueue(List<Song> songs) {
        for (Song song : songs) {
            replaceById(playingQueue, song);
            replaceById(originalPlayingQueue, song);
        }
        notifyChange(QUEUE_CHANGED);
        if (position >= 0) {
            AppPreferences.setCurrentSong(this, getCurrentSong());
            notifyChange(META_CHANGED);
        }
    }

    private static void replaceById(List<Song> queue, Song song) {
        for (int i = 0; i < queue.size(); i++) {
            if (song.getId() != null && song.getId().equals(queue.get(i).getId())) {
                queue.set(i, song);
            }
        }
    }

    /**
     * Moves the current song to the front and shuffles the others after it.
     */
    private void shuffleQueue() {
        Song current = playingQueue.remove(position);
        Collections.shuffle(playingQueue);
        playingQueue.add(0, current);
        position = 0;
    }

    public void toggleShuffleMode() {
        if (shuffleMode == SHUFFLE_MODE_NONE) {
            shuffleMode = SHUFFLE_MODE_SHUFFLE;
            if (position >= 0) {
                shuffleQueue();
            }
        } else {
            shuffleMode = SHUFFLE_MODE_NONE;
            Song current = getCurrentSong();
            playingQueue = new ArrayList<>(originalPlayingQueue);
            position = playingQueue.indexOf(current);
        }
        notifyChange(SHUFFLE_MODE_CHANGED);
        notifyChange(QUEUE_CHANGED);
    }

    /**
     * None, then all, then this song, then none again.
     */
    public void cycleRepeatMode() {
        repeatMode = (repeatMode + 1) % 3;
        notifyChange(REPEAT_MODE_CHANGED);
    }

    /**
     * Plays an outside file or content Uri. A file known to the library plays as that song;
     * otherwise a song is made with the file name as title.
     */
    public void playFromUri(Uri uri) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null);
            if (cursor != null) {
                int index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                if (index >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(index);
                }
                cursor.close();
            }
        }
        Song song = path != null ? DataManager.getInstance().getDatabaseHelper().getSongByPath(path) : null;
        if (song == null) {
            String data = path != null ? path : uri.toString();
            String title = path != null ? new File(path).getName() : uri.getLastPathSegment();
            song = new Song(0, title, 0, 0, 0, data, 0, 0, "", 0, "");
        }
        openQueue(Collections.singletonList(song), 0, true);
    }

    //endregion

    //region Playback

    /**
     * Loads the current song into the player. A content Uri (from playFromUri) is opened through
     * the content resolver, anything else as a file path.
     */
    private void openCurrent(boolean startPlaying) {
        savePlayedPosition();
        uiHandler.removeCallbacks(fadeRunnable);
        playing = false;
        prepared = false;
        openedSong = playingQueue.get(position);
        player.reset();
        EventBus.getDefault().post(new PlaybackEvent(PlayerState.PREPARING));
        try {
            if (openedSong.data.startsWith("content://")) {
                player.setDataSource(this, Uri.parse(openedSong.data));
            } else {
                player.setDataSource(openedSong.data);
            }
            player.prepare();
            prepared = true;
            EventBus.getDefault().post(new PlaybackEvent(PlayerState.PREPARED));
            if (AppPreferences.isSavePlayedSong(this) && openedSong.getId() != null) {
                player.seekTo((int) DataManager.getInstance().getDatabaseHelper().getSongPlayedPosition(openedSong.getId()));
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
        historyPending = true;
        AppPreferences.setCurrentSong(this, openedSong);
        notifyChange(META_CHANGED);
        if (startPlaying) {
            play();
        } else {
            notifyChange(PLAY_STATE_CHANGED);
        }
    }

    /**
     * Starts or resumes. With an empty queue the last saved song is opened, so the widgets' play
     * button works after a restart.
     */
    public void play() {
        if (position < 0) {
            Song saved = AppPreferences.getCurrentSong(this);
            if (saved.cursorId != -1) {
                openQueue(Collections.singletonList(saved), 0, true);
            }
            return;
        }
        if (!prepared) {
            return;
        }
        if (!started) {
            // Keeps the service alive when every screen unbinds; it is stopped on quit.
            ContextCompat.startForegroundService(this, new Intent(this, MusicService.class));
            started = true;
        }
        uiHandler.removeCallbacks(fadeRunnable);
        if (AppPreferences.isFadeVolumeEnabled(this)) {
            if (!player.isPlaying()) {
                fadeVolume = 0f;
                player.setVolume(0f, 0f);
            }
            uiHandler.post(fadeRunnable);
        } else {
            fadeVolume = 1f;
            player.setVolume(1f, 1f);
        }
        player.start();
        playing = true;
        if (historyPending) {
            historyPending = false;
            DataManager.getInstance().getDatabaseHelper().addSongToHistory(openedSong);
        }
        EventBus.getDefault().post(new PlaybackEvent(PlayerState.STARTED));
        notifyChange(PLAY_STATE_CHANGED);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        savePlayedPosition();
        playing = false;
        uiHandler.removeCallbacks(fadeRunnable);
        if (AppPreferences.isFadeVolumeEnabled(this)) {
            uiHandler.post(fadeRunnable);
        } else {
            player.pause();
        }
        EventBus.getDefault().post(new PlaybackEvent(PlayerState.PAUSED));
        notifyChange(PLAY_STATE_CHANGED);
    }

    /**
     * Empties the player after the last song left the queue.
     */
    private void stop() {
        uiHandler.removeCallbacks(fadeRunnable);
        playing = false;
        prepared = false;
        openedSong = null;
        player.reset();
        EventBus.getDefault().post(new PlaybackEvent(PlayerState.STOPPED));
        notifyChange(META_CHANGED);
        notifyChange(PLAY_STATE_CHANGED);
    }

    /**
     * Plays the song at that index of the queue as it stands.
     */
    public void playSongAt(int index) {
        if (index >= 0 && index < playingQueue.size()) {
            position = index;
            openCurrent(true);
        }
    }

    /**
     * Skips to the next song, from the last one back to the first.
     */
    public void playNextSong() {
        if (position < 0) {
            return;
        }
        position = hasNext() ? position + 1 : 0;
        openCurrent(true);
    }

    /**
     * Goes back one song, from the first one to the last.
     */
    public void playPreviousSong() {
        if (position < 0) {
            return;
        }
        position = hasPrevious() ? position - 1 : playingQueue.size() - 1;
        openCurrent(true);
    }

    public boolean hasNext() {
        return position < playingQueue.size() - 1;
    }

    public boolean hasPrevious() {
        return position > 0;
    }

    /**
     * A finished song forgets its saved position. Then the same song plays again (repeat this),
     * the next one plays, the queue starts over (repeat all), or the last song is opened paused.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        playing = false;
        prepared = false;
        EventBus.getDefault().post(new PlaybackEvent(PlayerState.COMPLETED));
        if (AppPreferences.isSavePlayedSong(this) && openedSong.getId() != null) {
            DataManager.getInstance().getDatabaseHelper().saveSongPlayedPosition(openedSong.getId(), 0);
        }
        if (repeatMode == REPEAT_MODE_THIS) {
            openCurrent(true);
        } else if (hasNext()) {
            position++;
            openCurrent(true);
        } else if (repeatMode == REPEAT_MODE_ALL) {
            position = 0;
            openCurrent(true);
        } else {
            openCurrent(false);
        }
    }

    /**
     * Stores where the opened song is, when "remember played position" is on.
     */
    private void savePlayedPosition() {
        if (prepared && openedSong.getId() != null && AppPreferences.isSavePlayedSong(this)) {
            DataManager.getInstance().getDatabaseHelper().saveSongPlayedPosition(openedSong.getId(), player.getCurrentPosition());
        }
    }

    public void seek(int millis) {
        if (prepared) {
            player.seekTo(millis);
        }
    }

    //endregion

    //region State

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The current song, or MusicPlayer's placeholder song while the queue is empty.
     */
    public Song getCurrentSong() {
        return position >= 0 ? playingQueue.get(position) : MusicPlayer.getDefaultSong();
    }

    /**
     * The index of the current song in the queue (not the time played).
     */
    public int getPosition() {
        return position;
    }

    public List<Song> getPlayingQueue() {
        return playingQueue;
    }

    public int getSongProgressMillis() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getSongDurationMillis() {
        return prepared ? player.getDuration() : 0;
    }

    public int getShuffleMode() {
        return shuffleMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    /**
     * Runs the runnable on the main thread.
     */
    public void runOnUiThread(Runnable runnable) {
        uiHandler.post(runnable);
    }

    //endregion

    //region Shake to change song

    public void setShakeEnabled(boolean enabled) {
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (enabled) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        } else {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * A shake skips to the next song, at most once a second.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        long now = SystemClock.elapsedRealtime();
        if (gForce > SHAKE_THRESHOLD && now - lastShakeTime > 1000) {
            lastShakeTime = now;
            playNextSong();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    //endregion

    //region Broadcasts and notification

    /**
     * Sends the change to the screens and the lock screen, and to every widget size.
     */
    private void notifyChange(String what) {
        sendBroadcast(new Intent(what));
        for (BaseWidgetProvider widget : widgets) {
            widget.handleBroadcast(this, what);
        }
        if (META_CHANGED.equals(what) || PLAY_STATE_CHANGED.equals(what)) {
            updateNotification();
        }
    }

    /**
     * The notification is foreground while playing and can be swiped away while paused. An empty
     * queue has none.
     */
    private void updateNotification() {
        if (position < 0) {
            stopForeground(true);
        } else if (isPlaying()) {
            startForeground(NOTIFICATION_ID, buildNotification());
        } else {
            stopForeground(false);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
        }
    }

    private Notification buildNotification() {
        Song song = getCurrentSong();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_music_default)
                .setContentTitle(song.title)
                .setContentText(song.artistName)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setShowWhen(false)
                .setOngoing(isPlaying())
                .addAction(R.drawable.ic_skip_previous_white_24dp, "", createServiceIntent(ACTION_REWIND))
                .addAction(isPlaying() ? R.drawable.ic_pause_widget : R.drawable.ic_play_arrow_white_24dp, "",
                        createServiceIntent(ACTION_TOGGLE_PAUSE))
                .addAction(R.drawable.ic_skip_next_white_24dp, "", createServiceIntent(ACTION_SKIP))
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0, 1, 2))
                .build();
    }

    private PendingIntent createServiceIntent(String action) {
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(this, MusicService.class));
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    //endregion
}
