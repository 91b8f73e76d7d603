/*
 * Callbacks raised by a folder row: one for a tap on the row, one for a tap on its menu button.
 */
package com.obralix.music.ui.folder.list;

import android.view.View;

import com.obralix.music.data.models.Folder;

public interface FolderActionListener {
    void onFolderClick(Folder folder);

    void onMoreClick(View view, Folder folder, int position);
}
