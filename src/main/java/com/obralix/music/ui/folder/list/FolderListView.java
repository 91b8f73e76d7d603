/*
 * Contract the folder list screen implements: it receives folder lists as well as the row tap
 * callbacks.
 */
package com.obralix.music.ui.folder.list;

import com.obralix.music.data.models.Folder;
import com.obralix.music.ui.base.BaseView;

import java.util.List;

public interface FolderListView extends BaseView, FolderActionListener {
    void showFolders(List<Folder> folders);
}
