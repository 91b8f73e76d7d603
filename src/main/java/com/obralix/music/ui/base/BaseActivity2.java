/*
 * Binds to MusicService in onCreate and unbinds in onDestroy, keeping the token that bindService
 * returns. The broadcast receiver is registered only once the connection is made, and removed
 * again on disconnect or destroy; a flag stops it being registered or removed twice. Each of the
 * six broadcast actions maps to one callback. Each callback passes the event on to a snapshot of
 * the playerServiceListeners collection held by BaseActivity.
 */
package com.obralix.music.ui.base;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.pservices.listener.PlayerServiceListener;

import java.util.ArrayList;

/**
 * Screen bound to MusicService. It turns the service connection and the service broadcasts into
 * the callbacks below; each one tells the registered player listeners. Subclasses that override a
 * callback call super so the listeners are still told.
 */
public abstract class BaseActivity2 extends BaseActivity {
    /**
     * Token from bindService; onDestroy gives it back to unbindService.
     */
    private MusicPlayer.PlayerServiceConnection serviceToken;
    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * and both a disconnect and onDestroy may try to remove it, so this flag guards the call.
     */
    private boolean receiverRegistered = false;

    private final BroadcastReceiver musicStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other actions are ignored, although the filter already admits only these six.
            if (MusicService.META_CHANGED.equals(action)) {
                onPlayingMetaChanged();
            } else if (MusicService.QUEUE_CHANGED.equals(action)) {
                onQueueChanged();
            } else if (MusicService.PLAY_STATE_CHANGED.equals(action)) {
                onPlayStateChanged();
            } else if (MusicService.REPEAT_MODE_CHANGED.equals(action)) {
                onRepeatModeChanged();
            } else if (MusicService.SHUFFLE_MODE_CHANGED.equals(action)) {
                onShuffleModeChanged();
            } else if (MusicService.MEDIA_STORE_CHANGED.equals(action)) {
                onMediaStoreChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serviceToken = MusicPlayer.bindService(this, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The receiver is registered before the listeners are told, so broadcasts the
                // service sends in reply to their calls are not missed.
                registerMusicStateReceiver();
                BaseActivity2.this.onServiceConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                unregisterMusicStateReceiver();
                BaseActivity2.this.onServiceDisconnected();
            }
        });
    }

    @Override
    protected void onDestroy() {
        MusicPlayer.unbindService(serviceToken);
        // An ordinary unbind does not call onServiceDisconnected, so a receiver still registered
        // at this point is removed here.
        unregisterMusicStateReceiver();
        super.onDestroy();
    }

    /**
     * The broadcasts are received only while the service is connected.
     */
    private void registerMusicStateReceiver() {
        // The service can connect again after a disconnect, and this check keeps a second
        // registration from happening.
        if (receiverRegistered) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(MusicService.PLAY_STATE_CHANGED);
        filter.addAction(MusicService.SHUFFLE_MODE_CHANGED);
        filter.addAction(MusicService.REPEAT_MODE_CHANGED);
        filter.addAction(MusicService.META_CHANGED);
        filter.addAction(MusicService.QUEUE_CHANGED);
        filter.addAction(MusicService.MEDIA_STORE_CHANGED);
        // From API 33 a runtime receiver must say whether other apps may reach it; the service's
        // broadcasts come from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(musicStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(musicStateReceiver, filter);
        }
        receiverRegistered = true;
    }

    private void unregisterMusicStateReceiver() {
        if (receiverRegistered) {
            unregisterReceiver(musicStateReceiver);
            receiverRegistered = false;
        }
    }

    public void onServiceConnected() {
        // The loop runs over a copy, so a listener may add or remove listeners during its call
        // without a ConcurrentModificationException; any listener added during the loop is not
        // told this time.
        for (PlayerServiceListener listener : new ArrayList<>(playerServiceListeners)) {
            listener.onServiceConnected();
        }
    }

    public void onServiceDisconnected() {
        for (PlayerServiceListener listener : new ArrayList<>(playerServiceListeners)) {
            listener.onServiceDisconnected();
        }
    }

    public void onPlayingMetaChanged() {
        for (PlayerServiceListener listener : new ArrayList<>(playerServiceListeners)) {
            listener.onPlayingMetaChanged();
        }
    }

    public void onQueueChanged() {
        for (PlayerServiceListener listener : new ArrayList<>(playerServiceListeners)) {
            listener.onQueueChanged();
        }
    }

    public void onPlayStateChanged() {
        for (PlayerServiceListener listener : new ArrayList<>(playerServiceListeners)) {
            listener.onPlayStateChanged();
        }
    }

    public void onMediaStoreChanged() {
        for (PlayerServiceListener listener : new ArrayList<>(playerServiceListeners)) {
            listener.onMediaStoreChanged();
        }
    }

    public void onRepeatModeChanged() {
        for (PlayerServiceListener listener : new ArrayList<>(playerServiceListeners)) {
            listener.onRepeatModeChanged();
        }
    }

    public void onShuffleModeChanged() {
        for (PlayerServiceListener listener : new ArrayList<>(playerServiceListeners)) {
            // Each of these callbacks is public, so code outside the receiver can call it directly
            // to tell the listeners.
            listener.onShuffleModeChanged();
        }
    }
}
