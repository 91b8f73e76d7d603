package com.obralix.music.pservices.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Draws drawables into bitmaps.
 */
public class BitmapUtils {

    /**
     * Draws the drawable over a whole bitmap of the given size. Width and height are in dp, so
     * 200 x 50 on a density of 2 gives a 400 x 100 bitmap, which keeps a corner radius converted
     * from dp in proportion.
     */
    public static Bitmap drawableToBitmap(Context context, int width, int height, Drawable drawable) {
        float density = context.getResources().getDisplayMetrics().density;
        Bitmap bitmap = Bitmap.createBitmap(Math.round(width * density), Math.round(height * density), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
