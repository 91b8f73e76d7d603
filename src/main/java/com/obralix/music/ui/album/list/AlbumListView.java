/*
 * Screen contract for the album list: it takes album results and the grid or list mode, and
 * inherits the item click callbacks.
 */
package com.obralix.music.ui.album.list;

import com.obralix.music.data.models.Album;
import com.obralix.music.ui.base.BaseView;

import java.util.List;

public interface AlbumListView extends AlbumItemListener, BaseView {

    void showAlbums(List<Album> albums);

    void setGridMode(boolean isGrid);

}
