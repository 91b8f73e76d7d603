/*
 * Dialog-style activity for the 4x1 card widget. It hands DialogBlurActivity its blur values and
 * layout. Once the base class calls onServiceReady, it waits 50 ms and then sends two refresh
 * broadcasts: a registered-receiver-only request carrying the widget name and this activity's
 * single widget id, then a standard update sent straight to AppWidget_4x1_Card for every id that
 * provider has placed.
 */
package com.obralix.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.dolbymusicplayer.R;
import com.obralix.music.pservices.MusicService;
import com.utility.DebugLog;

public class Act_4x1_Card_DialogBlurActivity extends DialogBlurActivity {

  @Override
  protected int[] getBlurValues() {
    return new int[]{350, 80, 4};
  }

  @Override
  protected void onServiceReady() {
    // Handler() with no arguments posts to the looper of the thread that calls onServiceReady, so
    // sendWidgetUpdate runs on that thread 50 ms later.
    new Handler().postDelayed(() -> sendWidgetUpdate(), 50);
  }

  private void sendWidgetUpdate() {
    try {
      Intent intent = new Intent(MusicService.APP_WIDGET_UPDATE);
      intent.putExtra(MusicService.EXTRA_APP_WIDGET_NAME, "app_widget_4x1_card");
      intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
      // FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers registered at runtime, so
      // manifest-declared receivers never see this first intent.
      intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
      context.sendBroadcast(intent);

      intent = new Intent(context, AppWidget_4x1_Card.class);
      intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
      int[] ids = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AppWidget_4x1_Card.class));
      // The second broadcast is skipped when no card widget is placed.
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
    return R.layout.app_widget_card;
  }
}
