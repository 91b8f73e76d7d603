/*
 * Callbacks the excluded-folders presenter uses: deliver the folder list, and report that an
 * include has finished.
 */
package com.obralix.music.ui.exclude.item.exclude;

import com.obralix.music.data.models.Folder;
import com.obralix.music.ui.base.BaseView;

import java.util.List;

public interface ExcludeFoldersView extends BaseView {
    void showFolders(List<Folder> folders);

    void onFolderShowResult();
}
