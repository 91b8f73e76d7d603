package com.obralix.music.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment transactions shared by the screens.
 */
public class FragmentHelper {

    /**
     * Adds the fragment to the container under the tag. With addToBackStack a back press removes
     * it again (BaseFragment.handleBackPressed pops the stack). State loss is allowed, so a call
     * after onSaveInstanceState does not throw.
     */
    public static void addFragment(Fragment fragment, boolean addToBackStack, String tag,
                                   FragmentManager fragmentManager, int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }
}
