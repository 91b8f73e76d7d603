package com.obralix.music.ui.theme;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dolbymusicplayer.R;
import com.obralix.music.event.AppEvent;
import com.obralix.music.event.MessageEvent;
import com.obralix.music.ui.base.BaseActivity;
import com.obralix.music.utils.ToastUtils;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Theme picker, opened from the Settings tab. Each available theme is shown as a swatch of its
 * gradient. Picking one makes it the current theme, tells the other screens through
 * CHANGE_THEME and re-themes this screen.
 */
public class ChangeThemeActivity extends BaseActivity {
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);
        rootView = findViewById(R.id.ll_change_theme_root);
        LinearLayout llThemes = findViewById(R.id.ll_themes);

        List<ThemeColors> themes = ThemeManager.getInstance().getThemes();
        for (ThemeColors theme : themes) {
            // The white outline sets the swatch apart from the screen, which has the same gradient.
            GradientDrawable swatchBackground = ToastUtils.createGradientDrawable(this, theme.startColor, theme.endColor);
            swatchBackground.setStroke(UtilsLib.convertDPtoPixel(this, 2), Color.WHITE);
            View swatch = new View(this);
            swatch.setBackground(swatchBackground);
            swatch.setOnClickListener(v -> onThemePicked(theme));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    UtilsLib.convertDPtoPixel(this, 72));
            params.bottomMargin = UtilsLib.convertDPtoPixel(this, 12);
            llThemes.addView(swatch, params);
        }
        applyTheme(rootView);
    }

    /**
     * MainActivity re-themes on the bare AppEvent; MusicService turns the MessageEvent into the
     * broadcast that redraws the widgets.
     */
    private void onThemePicked(ThemeColors theme) {
        ThemeManager.getInstance().setCurrentTheme(theme);
        EventBus.getDefault().post(AppEvent.CHANGE_THEME);
        EventBus.getDefault().post(new MessageEvent(AppEvent.CHANGE_THEME));
        applyTheme(rootView);
    }
}
