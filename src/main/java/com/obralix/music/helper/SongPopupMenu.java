/*
 * Shows a popup of actions beside a list item and hands the chosen action, with the item, to a
 * MediaItemActions dispatcher. showMenu inflates the layout and lets positionPopup place it above
 * or below the anchor. It then themes each row and decides from the item's type which rows appear:
 * favorite, rename and delete depend on Playlist flags and ids, and the exclude row appears only
 * for a Folder. Every row dismisses the popup before acting. The context must be an Activity,
 * since positioning casts it to read the display size.
 */
package com.obralix.music.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dolbymusicplayer.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.ui.settings.SettingsHelper;
import com.obralix.music.ui.theme.ThemeColors;
import com.obralix.music.ui.theme.ThemeManager;
import com.obralix.music.utils.ToastUtils;

/**
 * util to build the "more" {@link PopupWindow} with the actions for an item on RV
 */
public class SongPopupMenu {

    /**
     * Used for inflation, resources and toasts, and cast to Activity in positionPopup.
     */
    private final Context context;
    /**
     * The popup currently shown. It is replaced on each showMenu and read by the click listeners
     * to dismiss it.
     */
    private PopupWindow popupWindow;
    /**
     * Created once per helper and shared by every menu it shows.
     */
    private final MediaItemActions actionDispatcher;

    public SongPopupMenu(Context context) {
        this.context = context;
        actionDispatcher = new MediaItemActions(context);
    }

    private void positionPopup(View v, View popupView) {
        // The popup is focusable and outside-touchable, with a transparent background, so a tap
        // outside closes it and only the layout's own drawing shows.
        popupWindow = new PopupWindow(popupView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView arrowUp = popupView.findViewById(R.id.pw_arrow_up);
        ImageView arrowDown = popupView.findViewById(R.id.pw_arrow_down);

        // Screen coordinates of the anchor, since the popup is placed relative to the whole window
        // rather than to the anchor's parent.
        int[] location = new int[2];
        v.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1],
                location[0] + v.getWidth(), location[1] + v.getHeight());

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The room needed is estimated as nine rows of the one-item height, whichever rows end up
        // hidden.
        int popupHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 9;
        int arrowHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        // Without enough space above, the popup opens below with the up arrow. Example: a row
        // height of 50 gives popupHeight 450; an anchor 100 tall with its top at 400 is under 550,
        // so the popup opens downward.
        if (anchorRect.top < popupHeight + v.getHeight()) {
            arrowDown.setVisibility(View.GONE);
            arrowUp.setVisibility(View.VISIBLE);

            // With TOP gravity, y is measured from the top of the screen, and subtracting the
            // arrow height lets the arrow overlap the anchor's bottom edge. With RIGHT gravity, x
            // is an inset from the right edge of half the anchor's width.
            int yPos = anchorRect.bottom - arrowHeight;
            int gravity = Gravity.RIGHT | Gravity.TOP;
            int xEnd = v.getWidth() / 2;
            popupWindow.showAtLocation(v, gravity, xEnd, yPos);
        } else {
            arrowDown.setVisibility(View.VISIBLE);
            arrowUp.setVisibility(View.GONE);

            // With BOTTOM gravity, y is the distance from the bottom of the screen. Example:
            // heightPixels 2000, anchor top 1500 and arrowHeight 20 give 480, so the popup's
            // bottom sits at 1520 and the arrow reaches 20 px into the anchor.
            int yPos = metrics.heightPixels - anchorRect.top - arrowHeight;
            int gravity = Gravity.RIGHT | Gravity.BOTTOM;
            int xEnd = v.getWidth() / 2;
            popupWindow.showAtLocation(v, gravity, xEnd, yPos);
        }
    }

    public void showMenu(View v, final Object item) {
        // Closes any popup still open from an earlier call so only one is shown at a time.
        if (popupWindow != null)
            popupWindow.dismiss();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because the PopupWindow hosts the view.
        View popupView = inflater.inflate(R.layout.popup_more, null);

        // Positioning comes before the rows are wired; it also sets popupWindow, which the
        // listeners below dismiss.
        positionPopup(v, popupView);

        ThemeColors colors = ThemeManager.getInstance().getCurrentTheme();
        // The container id comes from the com.utility R class rather than the app's, and the
        // container gets the theme's item background like every row.
        popupView.findViewById(com.utility.R.id.container).setBackgroundResource(colors.itemBackground);

        //play
        LinearLayout play = popupView.findViewById(R.id.pw_play);
        play.setBackgroundResource(colors.itemBackground);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionDispatcher.onItemAction(item, MenuAction.PLAY);
            }
        });
        //shuffleAll
        LinearLayout shuffleAll = popupView.findViewById(R.id.pw_shuffle_all);
        shuffleAll.setBackgroundResource(colors.itemBackground);
        shuffleAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionDispatcher.onItemAction(item, MenuAction.SHUFFLE_ALL);
            }
        });
        //playNext
        LinearLayout playNext = popupView.findViewById(R.id.pw_play_next);
        playNext.setBackgroundResource(colors.itemBackground);
        playNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionDispatcher.onItemAction(item, MenuAction.PLAY_NEXT);
            }
        });
        //addToQueue
        LinearLayout addToQueue = popupView.findViewById(R.id.pw_add_to_queue);
        addToQueue.setBackgroundResource(colors.itemBackground);
        addToQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionDispatcher.onItemAction(item, MenuAction.ADD_TO_QUEUE);
            }
        });
        //share
        LinearLayout share = popupView.findViewById(R.id.pw_share);
        share.setBackgroundResource(colors.itemBackground);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionDispatcher.onItemAction(item, MenuAction.SHARE);
            }
        });
        //add playlist
        LinearLayout addPlaylist = popupView.findViewById(R.id.pw_add_playlist);
        addPlaylist.setBackgroundResource(colors.itemBackground);
        addPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionDispatcher.onItemAction(item, MenuAction.ADD_TO_PLAY_LIST);
            }
        });
        //add favorite
        LinearLayout addFavorite = popupView.findViewById(R.id.pw_add_favorite);
        View spAddFavorite = popupView.findViewById(R.id.spAddPlaylist);
        addFavorite.setBackgroundResource(colors.itemBackground);
        // The favorites playlist itself gets no add-to-favorites row, and the separator beside
        // that row is hidden with it.
        if (item instanceof Playlist && ((Playlist) item).getFavorite()) {
            addFavorite.setVisibility(View.GONE);
            spAddFavorite.setVisibility(View.GONE);
        } else {
            addFavorite.setVisibility(View.VISIBLE);
            spAddFavorite.setVisibility(View.VISIBLE);
            addFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    actionDispatcher.onItemAction(item, MenuAction.ADD_TO_FAVORITES);
                }
            });
        }
        //excluded
        final LinearLayout excluded = popupView.findViewById(R.id.pw_add_blacklist);
        final View spBlacklist = popupView.findViewById(R.id.sp_blacklist);
        final TextView tvBlacklist = popupView.findViewById(R.id.tv_blacklist);
        final ImageButton ibBlacklist = popupView.findViewById(R.id.ib_blacklist);
        excluded.setBackgroundResource(colors.itemBackground);
        // The exclude row exists only for folders. Its label, icon and action are fixed by the
        // database state when the menu opens, not when it is clicked.
        if (item instanceof Folder) {
            excluded.setVisibility(View.VISIBLE);
            spBlacklist.setVisibility(View.VISIBLE);
            if (DataManager.getInstance().getDatabaseHelper().isExcludeFolder(((Folder) item).getId())) {
                ibBlacklist.setImageResource(R.drawable.ic_remove_blacklist);
                tvBlacklist.setText(R.string.s_remove_from_blacklist);
                excluded.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        final Folder folder = (Folder) item;
                        // Undoing the exclusion updates both stores: the path list in preferences
                        // and the folder's flag in the database.
                        ExcludedFolders.removeExcludedFolder(context, folder.getPath());
                        DataManager.getInstance().getDatabaseHelper().excludeFolder(folder, false);
                        ToastUtils.showToast(context, "'" + folder.getName() + "' " + SettingsHelper.wrapContext(context).getString(R.string.txt_show_folder));
                    }
                });
            } else {
                ibBlacklist.setImageResource(R.drawable.ic_blacklist);
                tvBlacklist.setText(R.string.s_add_to_blacklist);
                excluded.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        final Folder folder = (Folder) item;
                        // Both the preference list, keyed by path, and the database flag are set,
                        // mirroring the removal branch.
                        ExcludedFolders.addExcludedFolder(context, folder.getPath());
                        DataManager.getInstance().getDatabaseHelper().excludeFolder(folder, true);
                        ToastUtils.showToast(context, "'" + folder.getName() + "' " + SettingsHelper.wrapContext(context).getString(R.string.txt_hidden_folder));
                    }
                });
            }
        } else {
            excluded.setVisibility(View.GONE);
            spBlacklist.setVisibility(View.GONE);
        }

        //rename
        LinearLayout rename = popupView.findViewById(R.id.pw_rename);
        rename.setBackgroundResource(colors.itemBackground);
        View spRename = popupView.findViewById(R.id.sp_rename);
        // Rename is hidden for the favorites playlist and for any playlist with a negative id.
        if (item instanceof Playlist &&
                (((Playlist) item).getFavorite()
                        || ((Playlist) item).getId() < 0)) {
            rename.setVisibility(View.GONE);
            spRename.setVisibility(View.GONE);
        } else {
            rename.setVisibility(View.VISIBLE);
            spRename.setVisibility(View.VISIBLE);
            rename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // A folder at this fixed path under the external storage root, matched
                    // ignoring case, gets a toast instead of a rename.
                    if (item instanceof Folder &&
                            ((Folder) item).getPath().equalsIgnoreCase(Environment.getExternalStorageDirectory().toString() + "/SendAnywhere")) {
                        ToastUtils.showToast(context, R.string.s_cannot_rename_smartshare_folder);
                    } else {
                        actionDispatcher.onItemAction(item, MenuAction.RENAME);
                    }
                }
            });
        }

        //delete
        LinearLayout delete = popupView.findViewById(R.id.pw_delete);
        delete.setBackgroundResource(colors.itemBackground);
        // Only negative-id playlists lose the delete row; the favorite flag plays no part here.
        if (item instanceof Playlist &&
                (((Playlist) item).getId() < 0)) {
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.VISIBLE);
        }

        // The listener is attached whether or not the row is visible; a hidden row receives no
        // clicks.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                actionDispatcher.onItemAction(item, MenuAction.DELETE);
            }
        });
    }
}
