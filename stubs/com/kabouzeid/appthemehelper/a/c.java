/*
 * Stand-in for App Theme Helper (com.kabouzeid.appthemehelper, not served): the material text
 * colour helper, under the shrunk class and method names the app uses.
 */
package com.kabouzeid.appthemehelper.a;

import android.content.Context;

/**
 * Material text colours.
 */
public class c {

    /**
     * The secondary text colour: 70% white on a dark background, 54% black on a light one.
     */
    public static int b(Context context, boolean dark) {
        return dark ? 0xB3FFFFFF : 0x8A000000;
    }
}
