/*
 * Shows folders as rows with a check box, a show or hide button and an info button, and keeps a
 * selection that survives row recycling. Each holder picks its icons once from isExcludeMode, and
 * bind then ties it to the folder at its position. Tapping the row toggles that folder in
 * selectedFolders; the show button adds the folder and hands it to the listener, and the info
 * button just forwards. The folders list belongs to the caller, who must call a notify method
 * after changing it.
 */
package com.obralix.music.ui.exclude.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dolbymusicplayer.R;
import com.obralix.music.data.models.Folder;
import com.obralix.music.ui.base.BaseViewHolder;
import com.obralix.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderSelectAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<Folder> folders;
    /**
     * Membership is tested with contains and remove, so it depends on how Folder defines equality;
     * onShowClick adds without a contains check, so the same folder can be held twice.
     */
    private List<Folder> selectedFolders = new ArrayList<>();
    private boolean isExcludeMode = false;
    private FolderActionListener listener;
    private Context context;

    /**
     * Returns the live list rather than a copy, so a caller that changes it changes the selection.
     */
    public List<Folder> getSelectedFolders() {
        return selectedFolders;
    }

    /**
     * The full refresh rebinds every visible row, which unticks each check box.
     */
    public void clearSelection() {
        selectedFolders.clear();
        notifyDataSetChanged();
    }

    /**
     * Folders is kept by reference; getItemCount and bind read it directly, so the caller's later
     * changes show up after a notify.
     */
    public FolderSelectAdapter(Context context, List<Folder> folders, boolean isExcludeMode,FolderActionListener listener) {
        this.context = context;
        this.folders = folders;
        // Read only in the holder's constructor, so every row gets the same icons for the
        // adapter's whole life.
        this.isExcludeMode = isExcludeMode;
        this.listener=listener;

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_folder_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder looks up folders.get(position) itself.
        holder.bind(position);

    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * An inner class, so it reads the adapter's folders, selectedFolders, isExcludeMode and
     * listener directly.
     */
    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.cbItemFolderSelected)
        CheckBox cbItemFolderSelected;
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;
        @BindView(R.id.btn_show)
        ImageButton btnShow;
        @BindView(R.id.btn_info)
        ImageButton btnInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            // Must run before the branch below, which uses btnShow and ivItemFolderAvatar.
            ButterKnife.bind(this, itemView);

            // Exclude mode shows the show icon and the blacklist image; otherwise the hide icon
            // and the plain folder image. This is set once at creation, since the mode is the same
            // for every row.
            if (isExcludeMode) {
                btnShow.setImageResource(R.drawable.ic_show);
                ToastUtils.loadImage(itemView.getContext(), R.drawable.folder_blacklist, R.drawable.folder_blacklist, ivItemFolderAvatar);
            } else {
                btnShow.setImageResource(R.drawable.ic_hide);
                ToastUtils.loadImage(itemView.getContext(), R.drawable.ic_folder, R.drawable.ic_folder, ivItemFolderAvatar);
            }
        }

        @Override
        protected void clear() {
            // Only the texts are emptied; the check box is set again on the next bind.
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            Folder folder = folders.get(position);

            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());

            // Rows are recycled, so the box is set in both branches; otherwise a reused row would
            // keep an old tick.
            if (selectedFolders.contains(folder)) {
                cbItemFolderSelected.setChecked(true);

            } else {
                cbItemFolderSelected.setChecked(false);

            }
            // Listeners are replaced on every bind so that they capture this row's current folder
            // and position.
            itemView.setOnClickListener(v -> {
                onSelectClick(folder, v);
            });
            btnShow.setOnClickListener(v -> {
                onShowClick(folder,position, v);
            });
            btnInfo.setOnClickListener(v -> {
                onInfoClick(position,folder, v);
            });
        }
        /**
         * Toggles membership and sets the box directly without a notify, so only this row changes.
         */
        private void onSelectClick(Folder folder, View view) {
            if (selectedFolders.contains(folder)) {
                selectedFolders.remove(folder);
                cbItemFolderSelected.setChecked(false);
            } else {
                selectedFolders.add(folder);
                cbItemFolderSelected.setChecked(true);
            }
        }
        private void onShowClick(Folder folder,int position, View view) {
            // Added before the listener runs, so code reacting to the show tap finds this folder
            // in getSelectedFolders, for example to name it in a toast.
            selectedFolders.add(folder);
            listener.onFolderSelected(position, folder);
        }
        private void onInfoClick(int position,Folder folder, View view) {
            listener.onFolderInfo(position, folder);
        }
    }
}
