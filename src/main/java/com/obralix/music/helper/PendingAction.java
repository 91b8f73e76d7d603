/*
 * Holds one deferred delete, rename or tag edit, with its arguments in an untyped Object array, so
 * it can run after a permission request. MediaItemActions stores these on a BaseActivity before
 * asking for the permission. execute switches on the type. Songs go to MusicPlayer or to
 * TagEditorTask, and any other item goes to a new MediaItemActions through deleteItem or
 * renameItem.
 */
package com.obralix.music.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dolbymusicplayer.R;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.tageditor.BaseTagEditDialog;
import com.obralix.music.ui.tageditor.TagEditorTask;
import com.obralix.music.utils.ToastUtils;

import java.util.Collections;
import java.util.Map;

public class PendingAction {

    public enum ActionType {
        DELETE, RENAME, EDITAG
    }

    public ActionType type;
    /**
     * Positional and unchecked: args[0] is always the item. RENAME expects a String new name in
     * args[1], and for a Song also a String in args[2]. EDITAG expects a Map in args[1]. A missing
     * or wrongly typed argument throws in execute.
     */
    public Object[] args;

    public PendingAction(ActionType type, Object... objects) {
        this.type = type;
        this.args = objects;
    }

    /**
     * A non-song item is handled by a new MediaItemActions built on the given context, whose
     * dialogs and toasts then use that context. EDITAG with an args[0] that is not a Song does
     * nothing.
     */
    public void execute(Context context) {

        switch (type) {
            case DELETE:
                if (args[0] instanceof Song) {
                    MusicPlayer.deleteSong(context, (Song) args[0]);
                } else {
                    MediaItemActions helper = new MediaItemActions(context);
                    helper.deleteItem(args[0]);
                }
                break;

            case RENAME:
                if (args[0] instanceof Song) {
                    MusicPlayer.renameSong(context, (Song) args[0], (String) args[1], (String) args[2]);
                } else {
                    MediaItemActions helper = new MediaItemActions(context);
                    helper.renameItem(args[0], (String) args[1]);
                }
                break;

            case EDITAG:
                if (args[0] instanceof Song) {
                    final Song song = ((Song) args[0]);
                    final Map map = (Map) args[1];
                    // The edit targets a single file, the song's own data path, using the map of
                    // tag values from args[1].
                    TagEditorTask.TagEditRequest request = new TagEditorTask.TagEditRequest(song, Collections.singletonList(song.getData()), map, null);
                    new TagEditorTask(context, new BaseTagEditDialog.TagEditCallback() {
                        @Override
                        public void onSuccess() {
                            ToastUtils.showToast(context, R.string.edit_tag_success);
                        }

                        @Override
                        public void onFailure() {
                            // onFailure posts its toast through a main-looper Handler, so it is
                            // shown on the main thread whichever thread calls it; onSuccess shows
                            // its toast directly.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(context, R.string.edit_tag_fail);
                                }
                            });
                        }
                    }).execute(request);
                }
                break;
        }
    }
}
