/*
 * Shows a per-song options popup beside a list row and runs the chosen action, covering playback,
 * queueing, ringtones, sharing, playlists, favorites, rename, delete, tag editing and properties.
 * showSongMenu inflates the layout and lets showPopup place it above or below the anchor. It then
 * applies the current theme background to each row and wires click listeners that first dismiss
 * the popup. The anchor's tag carries a playlist id that switches the playlist row between add and
 * remove and hides delete for negative ids. The Context must be an Activity, since positioning
 * reads its window manager.
 */
package com.obralix.music.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayer;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.ui.editor.RingtoneEditActivity;
import com.obralix.music.ui.editor.RingtoneUtils;
import com.obralix.music.ui.main.MainActivity;
import com.obralix.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.obralix.music.ui.tageditor.DialogEditTagSong;
import com.obralix.music.ui.theme.ThemeColors;
import com.obralix.music.ui.theme.ThemeManager;
import com.obralix.music.utils.ToastUtils;
import com.obralix.music.utils.storage.ActivityPermissionHelper;

import java.io.File;
import java.util.ArrayList;

public class SongPopupMenu2 {
    private final Context context;
    private final RingtoneSetter ringtoneSetter;
    /**
     * Holds the most recently shown popup; every click listener dismisses this field, and
     * showSongMenu dismisses it before replacing it, so one menu is open at a time.
     */
    private PopupWindow popupWindow;
    /**
     * Used only by editTag to show the tag dialog fragment.
     */
    private FragmentManager fragmentManager;

    public SongPopupMenu2(Context context, FragmentManager fragmentManager) {
        this.context = context;
        // One RingtoneSetter per menu instance, reused by each Set as ringtone click.
        this.ringtoneSetter = new RingtoneSetter(this.context);
        this.fragmentManager = fragmentManager;
    }

    private void showPopup(View anchor, View layoutPopup) {
        // Outside-touchable and focusable with a background set, the popup closes on a tap outside
        // it or on Back.
        popupWindow = new PopupWindow(layoutPopup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        android.support.v4.widget.PopupWindowCompat.setOverlapAnchor(popupWindow, false);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView arrowUp = layoutPopup.findViewById(R.id.pw_song_arrow_up);
        ImageView arrowDown = layoutPopup.findViewById(R.id.pw_song_arrow_down);

        // The anchor's on-screen bounds drive both the choice of side and the offsets below.
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + anchor.getWidth();
        rect.bottom = rect.top + anchor.getHeight();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Six menu-item heights: with 48 px per item the threshold is 288 px, so a 60 px row whose
        // top is at 300 (below 348) opens the popup underneath it.
        int threshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 6;
        int dp_arrow = (int) (context.getResources().getDimension(R.dimen.dp_popup_arrow));
        //show below
        if (rect.top < (threshold + anchor.getHeight())) {
            arrowDown.setVisibility(View.GONE);
            arrowUp.setVisibility(View.VISIBLE);
            // With RIGHT|TOP gravity the x offset counts from the screen's right edge; y is the
            // anchor's bottom less the arrow size, so the up arrow overlaps the row.
            popupWindow.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, anchor.getWidth() / 2, (rect.bottom - dp_arrow));
        }
        //show above
        else {
            arrowUp.setVisibility(View.GONE);
            arrowDown.setVisibility(View.VISIBLE);
            // Places the popup so its arrow sits at the anchor's top: the offset from the screen
            // bottom is the screen height less the anchor's top, less the arrow size.
            popupWindow.showAtLocation(anchor, Gravity.RIGHT | Gravity.BOTTOM, anchor.getWidth() / 2, displayMetrics.heightPixels - rect.top - dp_arrow);
        }
    }

    /**
     * songs and songPosition are used only by Play, passed to MusicPlayer.openQueue; song drives
     * every other action. The anchor's tag must be a non-null Long, since it is cast to long
     * twice.
     */
    public void showSongMenu(final View anchor, Song song, final int songPosition, final ArrayList<Song> songs) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View layoutPopup = layoutInflater.inflate(R.layout.popup_more_song, null);
        // Shown before its rows are themed and wired; these are the same view objects, so the
        // changes below still apply.
        showPopup(anchor, layoutPopup);
        ThemeColors currentTheme = ThemeManager.getInstance().getCurrentTheme();
        // Each row gets the theme's itemBackground one by one, so a row added to the layout needs
        // the same call to match.
        layoutPopup.findViewById(com.utility.R.id.container).setBackgroundResource(currentTheme.itemBackground);
        LinearLayout btn_play = layoutPopup.findViewById(R.id.pw_song_play);
        btn_play.setBackgroundResource(currentTheme.itemBackground);

        btn_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.openQueue(songs, songPosition, true);
            }
        });

        LinearLayout btnPlayNext = layoutPopup.findViewById(R.id.pw_song_play_next);
        btnPlayNext.setBackgroundResource(currentTheme.itemBackground);
        btnPlayNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Compared by cursorId against the loaded song; unlike rename, this ignores
                // whether playback is running.
                if (MusicPlayer.getCurrentSong().cursorId != song.cursorId)
                    MusicPlayer.playNext(song);
                else
                    ToastUtils.showToast(context, R.string.msg_cannot_playnext_playing_song);
            }
        });

        LinearLayout btn_add_song_to_queue = layoutPopup.findViewById(R.id.pw_add_song_to_queue);
        btn_add_song_to_queue.setBackgroundResource(currentTheme.itemBackground);
        btn_add_song_to_queue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.enqueue(song);
            }
        });

        LinearLayout btn_make_ringtone = layoutPopup.findViewById(R.id.pw_make_ringtone);
        btn_make_ringtone.setBackgroundResource(currentTheme.itemBackground);
        btn_make_ringtone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                boolean isSupported = RingtoneUtils.isFilenameSupported(song.data);
                if (isSupported) {
                    Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(song.data));
                    intent.setClassName(context.getPackageName(), RingtoneEditActivity.class.getName());
                    // From MainActivity the editor starts for a result with request code 1234, so
                    // the result comes back to MainActivity; from other contexts it starts without
                    // a result.
                    if (context instanceof MainActivity)
                        ((MainActivity) context).startActivityForResult(intent, 1234);
                    else
                        context.startActivity(intent);
                } else
                    ToastUtils.showToast(context, R.string.msg_not_support_edit_audio_file);
            }
        });

        LinearLayout btn_set_ringtone = layoutPopup.findViewById(R.id.pw_set_as_ringtone);
        btn_set_ringtone.setBackgroundResource(currentTheme.itemBackground);
        btn_set_ringtone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ringtoneSetter.setRingtone(song);
            }
        });

        LinearLayout btn_share_song = layoutPopup.findViewById(R.id.pw_share_song);
        btn_share_song.setBackgroundResource(currentTheme.itemBackground);
        btn_share_song.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ToastUtils.shareSong(context, song);
            }
        });

        LinearLayout btn_song_add_playlist = layoutPopup.findViewById(R.id.pw_song_add_playlist);
        btn_song_add_playlist.setBackgroundResource(currentTheme.itemBackground);
        // The tag picks the mode: a positive id, e.g. 7, turns this row into Remove from playlist
        // for that playlist; zero or negative keeps Add to playlist.
        long playlist_id = (long) anchor.getTag();
        if (playlist_id > 0) {
            TextView tv_song_add_playlist = layoutPopup.findViewById(R.id.tv_song_add_playlist);
            ImageButton ib_add_song_to_playlist = layoutPopup.findViewById(R.id.ib_add_song_to_playlist);
            tv_song_add_playlist.setText(R.string.mi_remove_from_playlist);
            ib_add_song_to_playlist.setImageResource(R.drawable.ic_more_sub);
            btn_song_add_playlist.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    // The playlist id is read from the tag again at click time rather than taken
                    // from playlist_id.
                    MusicPlayer.removeSongFromPlaylist(song, (long) anchor.getTag());
                }
            });
        } else {
            btn_song_add_playlist.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    Intent intent = new Intent(context, SongToPlaylistActivity.class);
                    // The playlist picker receives only the song id, under the SONG_ID extra.
                    intent.putExtra("SONG_ID", song.getId());
                    context.startActivity(intent);
                }
            });
        }

        LinearLayout btn_song_add_favorite = layoutPopup.findViewById(R.id.pw_song_add_favorite);
        btn_song_add_favorite.setBackgroundResource(currentTheme.itemBackground);
        btn_song_add_favorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                MusicPlayer.addSongToFavorites(song);
            }
        });

        LinearLayout btn_song_rename = layoutPopup.findViewById(R.id.pw_song_rename);
        btn_song_rename.setBackgroundResource(currentTheme.itemBackground);
        btn_song_rename.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (MusicPlayer.isPlaying() && MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                    ToastUtils.showToast(context, R.string.msg_song_playing_song_rename);
                } else {
                    MusicPlayer.showRenameSongDialog(context, song);
                }
            }
        });


        LinearLayout btn_song_delete = layoutPopup.findViewById(R.id.pw_song_delete);
        View spDeleteSong = layoutPopup.findViewById(R.id.spDeleteSong);
        btn_song_delete.setBackgroundResource(currentTheme.itemBackground);
        playlist_id = (long) anchor.getTag();
        // Delete is hidden only for negative ids, e.g. -1; 0 and above, including playlist ids,
        // keep it.
        if (playlist_id < 0) {
            btn_song_delete.setVisibility(View.GONE);
            spDeleteSong.setVisibility(View.GONE);
        } else {
            btn_song_delete.setVisibility(View.VISIBLE);
            spDeleteSong.setVisibility(View.VISIBLE);
            btn_song_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    confirmDelete(song);
                }
            });
        }

        LinearLayout btn_edit_tag = layoutPopup.findViewById(R.id.pw_edit_tag);
        View spEditTag = layoutPopup.findViewById(R.id.spEditTag);
        // Tag editing is offered for every format but M4A, using the same check MediaScanner's
        // querySongs uses to take M4A titles from file names.
        if (ActivityPermissionHelper.isM4aFile(context, song.getData())) {
            btn_edit_tag.setVisibility(View.GONE);
            spEditTag.setVisibility(View.GONE);
        } else {
            btn_edit_tag.setVisibility(View.VISIBLE);
            spEditTag.setVisibility(View.VISIBLE);
            btn_edit_tag.setBackgroundResource(currentTheme.itemBackground);
            btn_edit_tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    editTag(song);
                }
            });
        }

        LinearLayout btn_song_properties = layoutPopup.findViewById(R.id.pw_song_properties);
        btn_song_properties.setBackgroundResource(currentTheme.itemBackground);
        btn_song_properties.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showProperties(context, song);
            }
        });
    }

    /**
     * Static so other screens can show the same dialog; size comes from File.length, which gives 0
     * for a missing file, and type and modified time are derived from the path.
     */
    public static void showProperties(Context context, Song song) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_properties_song, null);
        TextView tv_song_name = view.findViewById(R.id.tv_song_name);
        TextView tv_album_name = view.findViewById(R.id.tv_album_name);
        TextView tv_artist_name = view.findViewById(R.id.tv_artist_name);
        TextView tv_location = view.findViewById(R.id.tv_location);
        TextView tv_file_size = view.findViewById(R.id.tv_file_size);
        TextView tv_file_type = view.findViewById(R.id.tv_file_type);
        TextView tv_file_modified = view.findViewById(R.id.tv_file_modified);
        tv_song_name.setText(song.title);
        tv_album_name.setText(song.albumName);
        tv_artist_name.setText(song.artistName);
        tv_location.setText(song.data);
        tv_file_size.setText(ActivityPermissionHelper.getReadableFileSize(new File(song.data).length()));
        tv_file_type.setText(ActivityPermissionHelper.getFileType(song.data));
        tv_file_modified.setText(ActivityPermissionHelper.formatModifiedTime(song.data, ActivityPermissionHelper.getTimeFormat(context)));
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(R.string.tt_file_properties)
                .customView(view, true)
                .positiveText(R.string.ok);
        builder.show();
    }


    public void editTag(Song song) {
        DialogEditTagSong dialogEditTagSong = DialogEditTagSong.newInstance(song);
        dialogEditTagSong.show(fragmentManager, "EditSongTag");
    }

    public void confirmDelete(final Song song) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .content(R.string.confirm_delete_song)
                .negativeText(R.string.msg_cancel)
                .positiveText(R.string.mi_delete)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // When permission is needed and the context is a BaseActivity, the delete
                        // is stored on it as a pending DELETE before the permission request; with
                        // any other context this branch does nothing.
                        boolean permissionRequired = ActivityPermissionHelper.isPermissionRequired(context, song);
                        if (permissionRequired) {
                            if (context instanceof BaseActivity) {
                                ((BaseActivity) context).setPendingAction(new PendingAction(PendingAction.ActionType.DELETE, song));
                                ActivityPermissionHelper.requestPermission(context);
                            }
                        } else {
                            // With no permission needed the song is deleted straight away through
                            // MusicPlayer.
                            MusicPlayer.deleteSong(context, song);
                        }
                    }
                });
        builder.build().show();
    }
}
