package com.obralix.music.data;

import com.obralix.music.data.models.Song;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    private void run(String tag) {
        System.out.println("SCRATCH " + tag + " app=" + RuntimeEnvironment.getApplication().getDatabasePath("music.db"));
        System.out.println("SCRATCH before " + DataManager.getInstance().getDatabaseHelper().getSongList().size());
        DataManager.getInstance().getDatabaseHelper().saveSongs(Collections.singletonList(
            new Song(1, "t", 1, 2000, 5000, "/x/" + tag + ".mp3", 0, 1, "al", 1, "ar")));
        System.out.println("SCRATCH after " + DataManager.getInstance().getDatabaseHelper().getSongList().size());
    }
    @Test public void a() { run("a"); }
    @Test public void b() { run("b"); }
}
