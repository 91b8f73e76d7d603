/*
 * The presenter delivers the loaded folder, possibly null, through showFolder; song callbacks come
 * from SongListView.
 */
package com.obralix.music.ui.folder.details;

import com.obralix.music.data.models.Folder;
import com.obralix.music.ui.base.BaseView;
import com.obralix.music.ui.songs.SongListView;

public interface FolderDetailsView extends BaseView, SongListView {

    void showFolder(Folder folder);
}
