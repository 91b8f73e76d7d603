/*
 * Shows each folder as a list row with its name, path, creation date and an icon that marks
 * excluded folders. Taps on a row or on its menu button go to a FolderActionListener. The adapter
 * reads rows straight from the list it was given, so whoever owns that list must notify the
 * adapter after changing it. Holders are created through createItemViewHolder, and each holder's
 * bind reads the outer folders list and context.
 */
package com.obralix.music.ui.folder.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dolbymusicplayer.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Folder;
import com.obralix.music.ui.base.BaseViewHolder;
import com.obralix.music.utils.DebouncedClickListener;
import com.obralix.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * The constructor stores this reference without copying it; getItemCount and bind read it at
     * call time, so the owner's in-place changes appear after a notify call.
     */
    private List<Folder> folders;
    /**
     * May be null; both tap paths check it before calling.
     */
    private FolderActionListener listener;

    public FolderAdapter(Context context, List<Folder> folders, FolderActionListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false));
    }

    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }
    /**
     * Forwards to createItemViewHolder, so every holder this adapter creates is a BaseViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * The cast holds only because every holder comes from createItemViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder,position);

    }

    /**
     * An inner class rather than a static one, so bind can reach the adapter's folders, context
     * and listener.
     */
    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.tv_item_folder_created)
        TextView tvItemFolderCreated;
        @BindView(R.id.ib_item_folder_more)
        ImageButton ibItemFolderMore;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @Override
        protected void clear() {
            // Blanks only the three text fields; the icon and the click listeners stay until the
            // next bind replaces them.
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
            tvItemFolderCreated.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // List.get throws if position falls outside the current list, so the list must not
            // shrink without the adapter being notified.
            final Folder folder = folders.get(position);
            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());
            // Shows the created value formatted with the day/month/year pattern.
            tvItemFolderCreated.setText(UtilsLib.getDateTime(folder.getCreated(), "dd/MM/yyyy"));
            // Queries the database on every bind to pick the icon, so a change to a folder's
            // exclusion shows once the row is rebound.
            if(DataManager.getInstance().getDatabaseHelper().isExcludeFolder(folder.getId())) {
                ToastUtils.loadImage(
                        context,
                        R.drawable.folder_blacklist,
                        R.drawable.folder_blacklist,
                        ivItemFolderAvatar);
            } else {
                ToastUtils.loadImage(
                        context,
                        R.drawable.ic_folder,
                        R.drawable.ic_folder,
                        ivItemFolderAvatar);
            }
            // Listeners are set again on every bind because holders are recycled; the lambdas
            // capture this bind's folder and position and replace those of any earlier row.
            ibItemFolderMore.setOnClickListener((v) -> onMoreClicked(folder, position, v));
            // Row taps go through DebouncedClickListener, while the menu button uses a plain
            // listener.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onFolderClick(folder);
                    }
                }
            });
        }

        private void onMoreClicked(final Folder folder, final int position, View view) {
            if (listener != null) {
                listener.onMoreClick(view, folder, position);
            }
        }
    }
}
