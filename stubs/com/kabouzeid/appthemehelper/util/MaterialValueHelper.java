/*
 * Stand-in for App Theme Helper (com.kabouzeid.appthemehelper, not served): the material text
 * colour helper.
 */
package com.kabouzeid.appthemehelper.util;

import android.content.Context;

/**
 * Material text colours.
 */
public class MaterialValueHelper {

    /**
     * The secondary text colour: 70% white on a dark background, 54% black on a light one.
     */
    public static int getSecondaryTextColor(Context context, boolean dark) {
        return dark ? 0xB3FFFFFF : 0x8A000000;
    }
}
