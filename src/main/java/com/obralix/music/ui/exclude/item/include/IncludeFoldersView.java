/*
 * The presenter delivers loaded folders, and reports hidden folders, through these methods.
 */
package com.obralix.music.ui.exclude.item.include;

import com.obralix.music.data.models.Folder;
import com.obralix.music.ui.base.BaseView;

import java.util.List;

public interface IncludeFoldersView extends BaseView {

    void showFolders(List<Folder> folders);

    void onFoldersHidden();
}
