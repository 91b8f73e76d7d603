/*
 * Shows the player backgrounds in a three-column grid where the user picks one or goes back.
 * onCreateView inflates and binds the layout. It then gives the grid an adapter seeded with the
 * saved background, so that tile starts framed. A tile tap goes through onWallpaperChosen, which
 * saves the drawable id, posts the event and pops the back stack. The back button only pops it.
 * The binder created in onCreateView is released in onDestroyView.
 */
package com.obralix.music.ui.wallpaper;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dolbymusicplayer.R;
import com.obralix.music.data.local.prefs.AppPreferences;
import com.obralix.music.event.SettingEvent;
import com.obralix.music.event.SettingType;
import com.obralix.music.ui.base.BaseFragment;
import com.obralix.music.utils.BackgroundPlayers;

import org.greenrobot.eventbus.EventBus;

/**
 * Player background picker, opened over PlayerActivity with a back stack entry. A tap stores the
 * background, posts SettingEvent BACKGROUND_CHANGED with its drawable id (the player presenter
 * applies it) and closes the picker.
 */
public class WallpaperFragment extends BaseFragment {
    @BindView(R.id.rv_wallpaper)
    RecyclerView rvWallpaper;

    private Unbinder binder;

    public static WallpaperFragment newInstance() {

        // The bundle stays empty because the picker reads everything it needs from preferences.
        Bundle args = new Bundle();
        WallpaperFragment fragment = new WallpaperFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        // The binder is kept so that onDestroyView can release the bound views.
        binder = ButterKnife.bind(this, view);

        rvWallpaper.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The saved drawable id becomes the adapter's chosenId. It is compared with each tile's id
        // to decide which tile gets the frame.
        rvWallpaper.setAdapter(new WallpaperAdapter(getContext(), AppPreferences.getDefaultBackgroundPlayer(getContext())));
        return view;
    }

    @OnClick(R.id.iv_wallpaper_back)
    void onBack() {
        close();
    }

    private void onWallpaperChosen(int resId) {
        // The choice is saved before the event is posted, so a listener that rereads the
        // preference already sees the new value.
        AppPreferences.setDefaultBackgroundPlayer(getContext(), resId);
        EventBus.getDefault().post(new SettingEvent(SettingType.BACKGROUND_CHANGED, resId));
        close();
    }

    private void close() {
        // The manager is null once the fragment is detached, so a late tap or back press then does
        // nothing.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call, rvWallpaper is null and the back button has no listener. Any code that
        // runs after the view is gone must not touch them.
        binder.unbind();
    }

    /**
     * The backgrounds of BackgroundPlayers.ids; the chosen one is framed.
     */
    private class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {
        private Context context;
        /**
         * chosenId is never updated here, because the picker closes right after a choice.
         */
        private int chosenId;

        WallpaperAdapter(Context context, int chosenId) {
            this.context = context;
            this.chosenId = chosenId;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The position maps straight to BackgroundPlayers.ids, so the grid has exactly one
            // tile per id.
            int resId = BackgroundPlayers.ids[position];
            holder.ivWallpaper.setImageResource(resId);
            // Colour 0 is fully transparent. It clears the frame from a recycled tile that was
            // framed before. For example, with the saved id at index 1, only position 1 gets
            // green_common.
            holder.itemView.setBackgroundColor(resId == chosenId
                    ? ContextCompat.getColor(context, R.color.green_common) : 0);
        }

        @Override
        public int getItemCount() {
            return BackgroundPlayers.ids.length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivWallpaper;

            ViewHolder(View view) {
                super(view);
                ivWallpaper = view.findViewById(R.id.iv_wallpaper);
                view.setOnClickListener(v -> {
                    // The adapter position is NO_POSITION when the tile was removed or a layout is
                    // pending. Such a tap is ignored instead of indexing ids with -1.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onWallpaperChosen(BackgroundPlayers.ids[position]);
                    }
                });
            }
        }
    }
}
