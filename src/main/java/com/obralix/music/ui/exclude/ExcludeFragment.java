package com.obralix.music.ui.exclude;

import com.obralix.music.ui.base.BaseFragment;

/**
 * Base of the two folder lists ExcludeSongActivity shows: ExcludeFoldersFragment (excluded
 * folders) and IncludeFoldersFragment (the folders still in the library). Both use the layout
 * fragment_ex_in_songs; their bindings go through BaseFragment_ViewBinding, so this class binds
 * no view of its own.
 */
public abstract class ExcludeFragment extends BaseFragment {

    /**
     * Empty-state hook, called when the list has become empty; subclasses move the empty-page
     * banner into their empty container here.
     */
    public void updateEmptyView() {
    }
}
