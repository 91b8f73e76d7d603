/*
 * Dialog-style activity for the 4x2 widget. It supplies blur values and the small layout to
 * DialogBlurActivity. After onServiceReady it waits 50 ms, then sends two broadcasts: a
 * runtime-receiver-only request naming the widget and carrying this activity's one id, then a
 * standard update sent directly to AppWidget_4x2 listing every id it owns.
 */
package com.obralix.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.dolbymusicplayer.R;
import com.obralix.music.pservices.MusicService;
import com.utility.DebugLog;

public class Act_4x2_DialogBlurActivity extends DialogBlurActivity {

  @Override
  protected int[] getBlurValues() {
    return new int[]{250, 150, 4};
  }

  @Override
  protected void onServiceReady() {
    // new Handler() uses the current thread's looper, so sendWidgetUpdate is posted back onto that
    // thread after 50 ms.
    new Handler().postDelayed(() -> sendWidgetUpdate(), 50);
  }

  private void sendWidgetUpdate() {
    try {
      Intent intent = new Intent(MusicService.APP_WIDGET_UPDATE);
      intent.putExtra(MusicService.EXTRA_APP_WIDGET_NAME, "app_widget_small_4x2");
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
      // Limits delivery to receivers registered at runtime, keeping manifest-declared receivers
      // out of this first intent.
      intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
      context.sendBroadcast(intent);

      intent = new Intent(context, AppWidget_4x2.class);
      intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
      int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AppWidget_4x2.class));
      // Skips the provider broadcast when AppWidgetManager reports no placed 4x2 widgets.
      if (ids != null && ids.length > 0) {
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
      }
    } catch (Exception e) {
      DebugLog.loge(e);
    }
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.app_widget_small;
  }
}
