/*
 * Connects a folder-or-file row's views to the fields of FileMemoryAdapter.ViewHolder and clears
 * them on unbind. The title, thumbnail and more-option views must exist in the layout, while the
 * size and creation-time views may be absent.
 */
package com.obralix.music.ui.folder.tree;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dolbymusicplayer.R;

public class FileMemoryAdapter$ViewHolder_ViewBinding implements Unbinder {
   private FileMemoryAdapter.ViewHolder target;

   public FileMemoryAdapter$ViewHolder_ViewBinding(FileMemoryAdapter.ViewHolder target, View source) {
      this.target = target;
      target.title = Utils.findRequiredViewAsType(source, R.id.item_name_folder, "field 'title'", TextView.class);
      // Optional lookup: a layout without this id leaves the field null, which is why the holder
      // checks timeCreate and itemSizeCount before using them.
      target.timeCreate = Utils.findOptionalViewAsType(source, R.id.item_create_time, "field 'timeCreate'", TextView.class);
      target.itemSizeCount = Utils.findOptionalViewAsType(source, R.id.item_size, "field 'itemSizeCount'", TextView.class);
      target.thumbnail = Utils.findRequiredViewAsType(source, R.id.item_thumbnail_image, "field 'thumbnail'", ImageView.class);
      target.moreOption = Utils.findRequiredViewAsType(source, R.id.item_more_option, "field 'moreOption'", ImageView.class);
   }

   @Override
   public void unbind() {
      FileMemoryAdapter.ViewHolder target = this.target;
      // A second unbind throws because the target was already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.title = null;
      target.timeCreate = null;
      target.itemSizeCount = null;
      target.thumbnail = null;
      target.moreOption = null;
   }
}
