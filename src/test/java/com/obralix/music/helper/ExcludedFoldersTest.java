/*
 * Checks the excluded-folder list kept for a context. Adding appends in call order and keeps
 * duplicates. Removing one path drops each copy of it and leaves the other paths in order.
 */
package com.obralix.music.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExcludedFoldersTest {

    @Test
    public void addedFoldersAreKeptAndRemovingDropsEveryCopy() {
        Context context = RuntimeEnvironment.getApplication();
        // The list starts empty, so the equality check below sees only the three adds, including
        // the repeated "/music/a".
        assertTrue(ExcludedFolders.getExcludedFolders(context).isEmpty());

        ExcludedFolders.addExcludedFolder(context, "/music/a");
        ExcludedFolders.addExcludedFolder(context, "/music/b");
        ExcludedFolders.addExcludedFolder(context, "/music/a");
        assertEquals(Arrays.asList("/music/a", "/music/b", "/music/a"), ExcludedFolders.getExcludedFolders(context));

        ExcludedFolders.removeExcludedFolder(context, "/music/a");
        assertEquals(Arrays.asList("/music/b"), ExcludedFolders.getExcludedFolders(context));
    }
}
