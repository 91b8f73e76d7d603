/*
 * Stand-in for the HTextView library (com.hanks.htextview.rainbow, not served): RainbowTextView,
 * a text view drawn in a colour gradient. Only the members the app calls.
 */
package com.hanks.htextview.rainbow;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Draws its text with a left-to-right LinearGradient of the colours given to setColors.
 */
public class RainbowTextView extends AppCompatTextView {

    private int[] colors;

    public RainbowTextView(Context context) {
        super(context);
    }

    public RainbowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        updateShader();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    private void updateShader() {
        if (colors != null && getWidth() > 0) {
            getPaint().setShader(new LinearGradient(0, 0, getWidth(), 0, colors, null, Shader.TileMode.CLAMP));
            invalidate();
        }
    }
}
