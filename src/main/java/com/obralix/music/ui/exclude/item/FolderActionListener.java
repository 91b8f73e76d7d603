/*
 * Callbacks a folder row raises when its show button or its info button is tapped.
 */
package com.obralix.music.ui.exclude.item;

import com.obralix.music.data.models.Folder;

public interface FolderActionListener {
    void onFolderSelected(int position,Folder folder);
    void onFolderInfo(int position,Folder folder);
}
