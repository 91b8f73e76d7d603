/*
 * Shows a full-screen lock screen as overlay windows while the service runs, with a clock, a
 * swipe-to-unlock strip and a music panel. onCreate inflates the layout and binds its views, then
 * adds a zero-sized touch-blocker window and the full lock layout through the WindowManager; if
 * the overlay permission is missing or adding fails, the service stops itself. A time-tick
 * receiver refreshes the clock each minute, and the music panel (LockScreenView) is attached after
 * a short delay. A completed left swipe, or the panel calling onUnlock, stops the service, and
 * onDestroy then removes everything; on Android O and later the service runs in the foreground
 * with an ongoing notification.
 */
package com.obralix.music.ui.lockscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.dolbymusicplayer.R;
import com.hanks.htextview.rainbow.RainbowTextView;
import com.obralix.music.ui.settings.SettingsHelper;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

/**
 *  LockScreenService
 */
public class LockScreenService extends Service implements UnlockListener {

    private TextView timeText;
    private TextView dateText;
    private TextView timeUnitText;

    private ImageView backgroundBlurView;
    private RelativeLayout mainLayout;
    private RainbowTextView slideToUnlockText;

    /**
     * Colours handed to slideToUnlockText in setupSwipeLayout.
     */
    private int[] textColors = {
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#a4e8e8e0"),
            Color.parseColor("#7d7d7d")
    };

    private Context context;
    private SwipeLayout swipeLayout;
    private View lockScreenLayout;
    private WindowManager windowManager;
    private TimeTickReceiver timeTickReceiver;
    private FrameLayout musicContainer;
    private FrameLayout adsContainer;
    private LockScreenView lockScreenView;
    /**
     * Zero-sized, non-focusable window added before the lock layout and removed before it in
     * onDestroy.
     */
    private View touchBlocker;
    /**
     * Created on the thread that constructs the service; it runs the delayed attach of the music
     * view, and onDestroy clears every pending post on it.
     */
    private Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(SettingsHelper.wrapContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A service has the platform theme; the overlay's AppCompat views need the app's.
        setTheme(R.style.AppTheme);
        SettingsHelper.wrapContext(this);

        this.context = this;

        touchBlocker = new View(this.context);

        windowManager = (WindowManager) context.getSystemService(Service.WINDOW_SERVICE);
        // Inflated with no parent because it becomes the root of its own window in
        // addOverlayViews.
        lockScreenLayout = LayoutInflater.from(context).inflate(R.layout.layout_lock_screen, null);
        // Views are bound before canShowOverlay so the layout is fully set up, clock filled and
        // swipe configured, before its window is added.
        bindViews();

        // canShowOverlay also adds the windows; false means the permission is missing or adding
        // failed.
        if (!canShowOverlay()) {
            DebugLog.loge("\n----\nSTOP WHEN FALSE CHECK PERMISSION\n-----");
            stopSelf();
        } else {
            // API 11 to 13 only get the old status-bar flag; later levels get the full-screen
            // flags with the navigation bar hidden.
            int currentapiVersion = android.os.Build.VERSION.SDK_INT;
            if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB && currentapiVersion < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                lockScreenLayout.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
            } else if (currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                lockScreenLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            // The music view is attached 250 ms after the overlay window is added, not straight
            // away; onDestroy cancels it if the service stops first.
            handler.postDelayed(LockScreenService.this::addLockScreenView, 250);
            // Registered in code because ACTION_TIME_TICK is only delivered to runtime-registered
            // receivers; it fires once a minute. It is only registered when the overlay was added.
            timeTickReceiver = new TimeTickReceiver();
            context.registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    /**
     * Creates the music panel with this service as its UnlockListener and places it in the music
     * container.
     */
    private void addLockScreenView() {
        lockScreenView = new LockScreenView(context, this);
        musicContainer.addView(lockScreenView);
    }

    /**
     * Returns whether both overlay windows were added. From M onward the overlay permission is
     * checked first and false is returned without adding anything; below M the views are added
     * directly.
     */
    private boolean canShowOverlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (RuntimePermissions.checkOverlayPermission(context)) {
                return addOverlayViews();
            } else {
                return false;
            }
        } else {
            return addOverlayViews();
        }
    }

    /**
     * Looks up every view this service uses from the inflated layout, then configures the swipe,
     * fills the clock and sets the container's click handler; must run before any method that
     * reads these fields.
     */
    private void bindViews() {

        musicContainer = lockScreenLayout.findViewById(R.id.fr_music_lock_screen);
        adsContainer = lockScreenLayout.findViewById(R.id.fr_ads_lock_screen);
        mainLayout = lockScreenLayout.findViewById(R.id.rl_main_lock_screen);

        swipeLayout = lockScreenLayout.findViewById(R.id.view_swipe_lock_screen);
        backgroundBlurView = lockScreenLayout.findViewById(R.id.iv_background_blur_lock_screen);
        slideToUnlockText = lockScreenLayout.findViewById(R.id.tv_slide_right_to_unlock);
        timeText = lockScreenLayout.findViewById(R.id.tv_time);
        timeUnitText = lockScreenLayout.findViewById(R.id.tv_time_unit);
        dateText = lockScreenLayout.findViewById(R.id.tv_date);

        setupSwipeLayout();
        updateTime();
        // The handler does nothing, but setting it makes the container clickable, so taps on it
        // are consumed there.
        musicContainer.setOnClickListener(LockScreenService::onContainerClick);
    }

    /**
     * Only a left-edge drag of the bottom view is enabled; the other three directions are turned
     * off so the strip moves one way.
     */
    private void setupSwipeLayout() {
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.iv_bottom_swipe_layout));
        swipeLayout.setRightSwipeEnabled(false);
        swipeLayout.setTopSwipeEnabled(false);
        swipeLayout.setBottomSwipeEnabled(false);
        slideToUnlockText.setColors(textColors);
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                // Fades the main layout as the strip is dragged: alpha = (500 - offset) / 500, so
                // an offset of 100 gives 0.8 and 250 gives 0.5.
                if (leftOffset > 0) {
                    mainLayout.setAlpha((500 - leftOffset) / 500f);
                }
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xVelocity, float yVelocity) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {
                // A fully opened swipe unlocks, which stops the service.
                onUnlock();
            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {
                // Restores full opacity when the strip snaps back without unlocking.
                mainLayout.setAlpha(1f);
            }
        });
    }

    private static void onContainerClick(View v) {

    }

    /**
     * Adds the two overlay windows in order, first the touch blocker and then the lock layout. Any
     * exception from either add is logged, stops the service and returns false.
     */
    public boolean addOverlayViews() {
        DebugLog.loge("displayOverdraw");
        try {

            int blockerType;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From O onward, overlays must use the application-overlay window type.
                blockerType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                // Before O the blocker uses the system-overlay type.
                blockerType = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            }

            // Zero width and height; FLAG_NOT_TOUCH_MODAL lets touches outside it reach windows
            // behind, and FLAG_NOT_FOCUSABLE keeps it from taking key focus.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    0, 0, blockerType,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            windowManager.addView(touchBlocker, params);

            int type;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                // Before O the lock layout uses the system-alert type.
                type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            // Fills the screen; with flags 0 the window can take input focus and, covering the
            // whole screen, receives all touches.
            WindowManager.LayoutParams lockParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    type,
                    0,
                    PixelFormat.TRANSLUCENT);
            windowManager.addView(lockScreenLayout, lockParams);
            return true;
        } catch (Exception e) {
            DebugLog.loge(e);
            stopSelf();
            return false;
        }
    }

    /**
     * Refreshes the clock on each minute tick.
     */
    private class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    }

    /**
     * Writes the clock from the current time. It formats the time with the user's system time
     * format and checks for a space: a 12-hour result such as "9:05 PM" has one, so the text uses
     * "hh:mm" and the unit view shows the AM/PM marker; a 24-hour result such as "21:05" has none,
     * so "HH:mm" is used and the unit view is hidden.
     */
    public void updateTime() {
        // dateText is null until bindViews has run.
        if (dateText != null) {
            String time = DateFormat.getTimeFormat(getApplicationContext()).format(System.currentTimeMillis()).trim();
            if (time.contains(" ")) {
                timeText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "hh:mm"));
                timeUnitText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "a"));
                timeUnitText.setVisibility(View.VISIBLE);
            } else {
                timeText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "HH:mm"));
                timeUnitText.setVisibility(View.GONE);
            }

            // Full weekday and month names with a two-digit day.
            dateText.setText(UtilsLib.getDateTime(System.currentTimeMillis(), "EEEE, MMMM dd"));
        }
    }

    @Override
    public void onUnlock() {
        DebugLog.loge("onUnlock");
        stopSelf();
    }

    @Override
    public void onDestroy() {
        DebugLog.loge("Lock screen service destroy");
        // Drops the pending attach, so stopping within 250 ms does not add the music view
        // afterwards.
        handler.removeCallbacksAndMessages(null);
        if (lockScreenView != null) {
            // Lets the panel release its player binding, receiver and timers.
            lockScreenView.onDestroy();
        }
        if (timeTickReceiver != null) {
            // Null when the overlay was never shown, because registration only happens on that
            // path.
            context.unregisterReceiver(timeTickReceiver);
        }
        // removeView throws if a view was never added, for example after the permission check
        // failed, so those errors are ignored. The blocker, added first, is removed first, so a
        // lock layout that failed to be added cannot leave it on screen.
        try {
            if (touchBlocker != null && windowManager != null) {
                windowManager.removeView(touchBlocker);
            }
            if (lockScreenLayout != null && windowManager != null) {
                windowManager.removeView(lockScreenLayout);
            }
        } catch (Exception e) {

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Removes the notification posted by startForegroundNotification.
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.loge("LockScreenService onStartCommand");
        // Each start on O and later posts the foreground notification again; START_STICKY asks the
        // system to recreate the service if it is killed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        return START_STICKY;
    }

    /**
     * Creates the notification channel, then promotes the service to the foreground with an
     * ongoing notification under id 1111. It uses O-only APIs, so its caller checks the SDK level
     * first.
     */
    private void startForegroundNotification() {
        int PRIORITY = NotificationManager.IMPORTANCE_DEFAULT;
        String LOCKSCREEN_CHANNEL_ID = "weather_lock_screen";
        String LOCKSCREEN_CHANNEL_NAME = "Lock Screen Service";
        String LOCKSCREEN_CHANNEL_DESC = "Lock Screen Service";

        Notification.Builder builder = new Notification.Builder(this, LOCKSCREEN_CHANNEL_ID);
        builder.setOngoing(true)
                .setContentTitle(getString(com.utility.R.string.app_name))
                .setContentText(getString(R.string.setting_play_lockscree))
                .setSmallIcon(R.mipmap.app_icon)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setTicker(LOCKSCREEN_CHANNEL_ID);
        NotificationChannel channel = new NotificationChannel(LOCKSCREEN_CHANNEL_ID, LOCKSCREEN_CHANNEL_NAME, PRIORITY);
        channel.setDescription(LOCKSCREEN_CHANNEL_DESC);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert notificationManager != null;
        // Creating a channel whose id already exists does not add a second one, so this can run on
        // every start.
        notificationManager.createNotificationChannel(channel);
        startForeground(1111, builder.build());
    }
}
