/*
 * Loads one folder by path for FolderDetailsView. It reloads that folder when SONG_DELETED,
 * FOLDER_CHANGED, SONG_SORT or SONG_LIST_CHANGED arrives on the event bus. It registers on the bus
 * in attachView and unregisters in detachView, so events trigger reloads only while a view is
 * attached.
 */
package com.obralix.music.ui.folder.details;

import android.content.Context;

import com.obralix.music.data.DataManager;
import com.obralix.music.data.local.dao.GreenDAOHelper;
import com.obralix.music.data.models.Folder;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderDetailsPresenter extends BasePresenter<FolderDetailsView> {
    /**
     * Holds the last requested path for event-driven reloads. It is null until loadFolder gets a
     * path, and a reload with a null path returns early.
     */
    private String folderPath;
    private Context context;
    private GreenDAOHelper daoHelper;

    public FolderDetailsPresenter(Context context) {
        this.context = context;
        daoHelper = DataManager.getInstance().getDatabaseHelper();
    }

    @Override
    public void attachView(FolderDetailsView view) {
        super.attachView(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadFolder(String folderPath) {
        if (folderPath == null) {
            return;
        }

        // The path is stored and the folder is read even when no view is attached; only the
        // delivery is skipped.
        this.folderPath = folderPath;
        Folder folder = daoHelper.getFolderByPath(folderPath);
        // If the folder no longer exists, the view gets null, which empties and closes it.
        if (getView() != null) {
            // resetSongList is called before the view reads the folder.
            if (folder != null) folder.resetSongList();
            getView().showFolder(folder);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == AppEvent.SONG_DELETED || event.getType() == AppEvent.FOLDER_CHANGED
                || event.getType() == AppEvent.SONG_SORT || event.getType() == AppEvent.SONG_LIST_CHANGED) {
            loadFolder(folderPath);
        }
    }

}
