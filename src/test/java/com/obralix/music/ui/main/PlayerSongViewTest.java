package com.obralix.music.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dolbymusicplayer.R;
import com.obralix.music.AppHost;
import com.obralix.music.SampleMusic;
import com.obralix.music.data.DataManager;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.player.PlayerActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 3: the mini player bar on the main screen shows the playing song, and its buttons play and
 * pause, skip, go back and open the player screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerSongViewTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void barShowsTheSongAndItsButtonsControlPlayback() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        File musicDir = temp.newFolder("Music");
        SampleMusic.write(musicDir);
        AppHost.useMusicFolder(musicDir);
        AppHost.startMusicService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        View bar = activity.findViewById(R.id.rl_home_player_container);
        TextView title = activity.findViewById(R.id.tv_playing_song_title);

        // The user plays the library (Harbour, Long Road, Morning Light) from its first song.
        MusicPlayer.openQueue(DataManager.getInstance().getDatabaseHelper().getSongList(), 0, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.isShown());
        assertEquals("Harbour", title.getText().toString());
        assertEquals("Ana Field", ((TextView) activity.findViewById(R.id.tv_playing_song_author)).getText().toString());

        activity.findViewById(R.id.iv_playing_play).performClick();
        assertFalse(MusicPlayer.isPlaying());
        activity.findViewById(R.id.iv_playing_play).performClick();
        assertTrue(MusicPlayer.isPlaying());

        activity.findViewById(R.id.iv_playing_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Long Road", title.getText().toString());
        activity.findViewById(R.id.iv_playing_prev).performClick();
        activity.findViewById(R.id.iv_playing_prev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Morning Light", title.getText().toString());

        bar.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(12, opened.requestCode);
    }
}
