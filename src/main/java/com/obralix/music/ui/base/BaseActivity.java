/*
 * Base for the app's activities: it owns a progress dialog and a message dialog, forwards
 * lifecycle callbacks to optional listeners, paints the current theme gradient, lays out the
 * optional ad area by orientation and handles the result of a storage tree picker. onCreate
 * applies the enter transition, builds the progress dialog and starts a connectivity check whose
 * result re-runs onScreenResumed if the activity is still resumed. onPostCreate then calls the
 * initBannerAds hook. The resumed flag follows onResume and onPause and gates that deferred call.
 * A PendingAction set before the picker is launched runs after a valid tree is granted, or becomes
 * a failure toast when the picker does not return RESULT_OK. onDestroy dismisses and nulls both
 * dialogs, so later show calls display nothing.
 */
package com.obralix.music.ui.base;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dolbymusicplayer.R;
import com.obralix.music.data.models.Album;
import com.obralix.music.data.models.Artist;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.data.models.Song;
import com.obralix.music.helper.PendingAction;
import com.obralix.music.pservices.MusicService;
import com.obralix.music.pservices.listener.PlayerServiceListener;
import com.obralix.music.ui.base.lifecycle.LifecycleDispatcher;
import com.obralix.music.ui.base.lifecycle.LifecycleEvent;
import com.obralix.music.ui.base.lifecycle.LifecycleListener;
import com.obralix.music.ui.settings.SettingsHelper;
import com.obralix.music.ui.theme.ThemeColors;
import com.obralix.music.ui.theme.ThemeManager;
import com.obralix.music.utils.AdBannerBuilder;
import com.obralix.music.utils.AdSlots;
import com.obralix.music.utils.ToastUtils;
import com.obralix.music.utils.storage.ActivityPermissionHelper;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {
	/**
	 * Bound as optional views; in layouts without them these stay null, which is why
	 * onConfigurationChanged checks llAdsRoot first.
	 */
	@BindView(R.id.ll_ads_root)
	LinearLayout llAdsRoot;
	@BindView(R.id.ll_ads_msg)
	LinearLayout llAdsMsg;
	@BindView(R.id.fl_ads_area)
	FrameLayout flAdsArea;
	/**
	 * Created by the first addLifecycleListener call; until then dispatchLifecycle does nothing.
	 */
	private LifecycleDispatcher lifecycleDispatcher;
	/**
	 * Theme last applied by applyTheme, used to skip repainting when the theme has not changed.
	 */
	protected ThemeColors currentTheme;
	protected int uiFlags = 0;
	private int extraFlags = 0;
	/**
	 * True between onResume and onPause; resumeDeferred reads it to decide whether to call
	 * onScreenResumed.
	 */
	public boolean resumed = false;
	/**
	 * Operation waiting on storage access; onActivityResult runs it or reports its failure for
	 * request code 1006.
	 */
	private PendingAction pendingAction;

	private MaterialDialog progressDialog;
	private MaterialDialog messageDialog;
	/**
	 * Player listeners. BaseActivity2 tells them of service and playback changes; a plain
	 * BaseActivity keeps them but never calls them.
	 */
	protected final List<PlayerServiceListener> playerServiceListeners = new ArrayList<>();


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A tap outside the focused EditText hides the keyboard; taps inside it, or while another
		// kind of view has focus, do not. The event goes on to super in every case.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v != null && (v instanceof EditText)) {
				Rect outRect = new Rect();
				v.getGlobalVisibleRect(outRect);
				if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					ToastUtils.setKeyboardVisible(BaseActivity.this, false);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyEnterTransition();
		initProgressDialog();

		// The connectivity result value is ignored; any result only posts resumeDeferred, and an
		// error is printed.
		com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork.checkInternetConnectivity()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onCheckResult, BaseActivity::printError);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs once, after the subclass onCreate has set and bound its layout.
		initBannerAds();
	}

	/**
	 * Hook for subclasses with a banner, which they usually show through showBannerAd.
	 */
	protected void initBannerAds() {
	}

	private void onCheckResult(Boolean aBoolean) {
		// Posted to the main looper so onScreenResumed runs after the current message, and only if
		// the activity is still resumed by then.
		new Handler().post(BaseActivity.this::resumeDeferred);
	}

	private void resumeDeferred() {
		if (resumed) {
			onScreenResumed();
		}
	}

	private static void printError(Throwable throwable) {
		throwable.printStackTrace();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		// Tree URIs and persistable permissions need API 21, so older versions skip all handling
		// and go straight to super.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (requestCode == 1006) {
				Uri treeUri;
				// On RESULT_OK with a tree that ActivityPermissionHelper accepts, read and write
				// access is granted and persisted, the URI string is saved in SharedPreference and
				// the pending action runs; a rejected tree leads to nothing further.
				if (resultCode == RESULT_OK) {
					// Get Uri from Storage Access Framework.
					treeUri = resultData.getData();

					DebugLog.loge("Handle treeUri : " + treeUri.toString());
					if (ActivityPermissionHelper.isValidTreeUri(treeUri.toString())) {
						getContext().grantUriPermission(getContext().getPackageName(), treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						// takePersistableUriPermission keeps the grant after a restart, so the
						// saved URI string stays usable later.
						getContext().getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						SharedPreference.setString(getContext(), "com.obralix.music.mp3.mp3playerTREE_URI", treeUri.toString());
						if (pendingAction != null) {
							pendingAction.execute(BaseActivity.this);
						}
					}
				} else {
					// When the picker does not return RESULT_OK, the toast depends on the action
					// type and, for rename and delete, on the class of args[0]; any other class or
					// type shows nothing.
					if (pendingAction != null) {
						switch (pendingAction.type) {
							case RENAME:
								if (pendingAction.args[0] instanceof Song) {
									ToastUtils.showToast(this, R.string.msg_rename_song_failed);
								} else if (pendingAction.args[0] instanceof Album) {
									ToastUtils.showToast(this, R.string.msg_rename_album_failure);
								} else if (pendingAction.args[0] instanceof Artist) {
									ToastUtils.showToast(this, R.string.msg_rename_artist_failure);
								} else if (pendingAction.args[0] instanceof Playlist) {
									ToastUtils.showToast(this, R.string.msg_rename_playlist_failure);
								} else if (pendingAction.args[0] instanceof Folder) {
									ToastUtils.showToast(this, R.string.msg_rename_folder_failure);
								}
								break;
							case DELETE:
								if (pendingAction.args[0] instanceof Song) {
									ToastUtils.showToast(this, R.string.msg_delete_song_failed);
								} else if (pendingAction.args[0] instanceof Song) {
									ToastUtils.showToast(this, R.string.msg_delete_song_failed);
								} else if (pendingAction.args[0] instanceof Album) {
									ToastUtils.showToast(this, R.string.msg_delete_album_failed);
								} else if (pendingAction.args[0] instanceof Artist) {
									ToastUtils.showToast(this, R.string.msg_delete_artist_failed);
								} else if (pendingAction.args[0] instanceof Playlist) {
									ToastUtils.showToast(this, R.string.msg_delete_playlist_failed);
								} else if (pendingAction.args[0] instanceof Folder) {
									ToastUtils.showToast(this, R.string.msg_delete_folder_failed);
								}
								break;
							case EDITAG:
								ToastUtils.showToast(this, R.string.edit_tag_fail);
								break;
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, resultData);
	}

	/**
	 * Has to be set before launching the picker so that onActivityResult can finish or report the
	 * operation.
	 */
	public void setPendingAction(PendingAction pendingAction) {
		this.pendingAction = pendingAction;
	}

	private void initProgressDialog() {
		progressDialog = ToastUtils.createProgressDialog(this);
	}

	/**
	 * Listeners added after an event has been dispatched do not receive that event.
	 */
	public void addLifecycleListener(LifecycleListener listener) {
		if (lifecycleDispatcher == null) {
			lifecycleDispatcher = new LifecycleDispatcher();
		}
		lifecycleDispatcher.addListener(listener);
	}

	public void addPlayerServiceListener(PlayerServiceListener listener) {
		// Backed by an ArrayList, so the same listener can be added twice; remove drops one
		// occurrence.
		playerServiceListeners.add(listener);
	}

	public void removePlayerServiceListener(PlayerServiceListener listener) {
		playerServiceListeners.remove(listener);
	}

	public boolean isMessageShowing() {
		return messageDialog != null && messageDialog.isShowing();
	}

	/**
	 * An open message dialog is reused by replacing its text; otherwise a new indeterminate
	 * dialog, capped at two content lines, is built and shown. Any exception from building or
	 * showing it is logged, not thrown.
	 */
	public void showMessage(String message) {
		if (messageDialog != null && messageDialog.isShowing()) {
			messageDialog.setContent(message);
		} else {
			try {
				messageDialog = new MaterialDialog.Builder(this).content(message)
						.progress(true, 0)
						.widgetColor(ContextCompat.getColor(this, R.color.green_common))
						.show();
				messageDialog.getContentView().setMaxLines(2);
			} catch (Exception ex) {
				DebugLog.loge(ex);
			}
		}
	}

	public void dismissMessage() {
		if (messageDialog != null && messageDialog.isShowing()) {
			messageDialog.dismiss();
		}
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Shows the progress dialog with this message. After onDestroy there is no dialog and nothing
	 * shows.
	 */
	public void showLoading(String message) {
		if (progressDialog != null) {
			progressDialog.setContent(message);
			progressDialog.show();
		}
	}

	/**
	 * True while the progress or the message dialog is showing.
	 */
	public boolean isBusy() {
		return (progressDialog != null && progressDialog.isShowing()) || isMessageShowing();
	}

	@Override
	protected void onStart() {
		super.onStart();
		dispatchLifecycle(LifecycleEvent.ON_START);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set before onScreenResumed runs so subclasses and the deferred connectivity callback see
		// the resumed state.
		resumed = true;
		onScreenResumed();
		dispatchLifecycle(LifecycleEvent.ON_RESUME);
	}

	protected void onScreenResumed() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		dispatchLifecycle(LifecycleEvent.ON_PAUSE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		dispatchLifecycle(LifecycleEvent.ON_STOP);
	}

	@Override
	protected void onDestroy() {
		// Dismissed while the activity still exists, then nulled so showLoading and isBusy treat
		// both dialogs as absent.
		dismissMessage();
		dismissProgress();
		progressDialog = null;
		messageDialog = null;
		dispatchLifecycle(LifecycleEvent.ON_DESTROY);
		super.onDestroy();
	}

	private void finishActivity() {
		finish();
	}

	public void finishDelayed() {
		// Finishes 250 ms after the call, through a handler post.
		new Handler().postDelayed(this::finishActivity, 250);
	}

	private void dispatchLifecycle(LifecycleEvent event) {
		if (lifecycleDispatcher != null) {
			lifecycleDispatcher.dispatch(event);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SettingsHelper.wrapContext(this);
		if (llAdsRoot != null) {
			// Landscape places message and ad side by side with weights 1 and 2, so the ad gets
			// two thirds of the row; portrait stacks them at full width with the weights reset to
			// 0.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				llAdsRoot.setOrientation(LinearLayout.HORIZONTAL);
				((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = 0;
				((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 1.0f;
				((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = ViewGroup.LayoutParams.MATCH_PARENT;
				((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = 0;
				((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 2f;
			} else {
				llAdsRoot.setOrientation(LinearLayout.VERTICAL);
				((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
				((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).weight = 0;
				((LinearLayout.LayoutParams) llAdsMsg.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;
				((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
				((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 0f;
			}
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// super receives the Context returned by SettingsHelper.wrapContext instead of newBase.
		super.attachBaseContext(SettingsHelper.wrapContext(newBase));
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void applyEnterTransition() {
		// Before API 21 the default transition is left as it is.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;

		overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
	}

	/**
	 * Returns early when the current theme equals the last applied one. A null rootView leaves
	 * currentTheme unset, so a later call with a view still paints.
	 */
	protected void applyTheme(View rootView) {
		ThemeColors themeColors = ThemeManager.getInstance().getCurrentTheme();

		if (currentTheme != null && currentTheme.equals(themeColors)) {
			return;
		}

		if (rootView != null) {
			this.currentTheme = themeColors;

			rootView.setBackground(ToastUtils.createGradientDrawable(this, themeColors.startColor, themeColors.endColor));
			if (findViewById(R.id.toolbar) != null) {
				findViewById(R.id.toolbar).setBackground(ToastUtils.createGradientDrawable(this, themeColors.startColor, themeColors.endColor));
			}
			if (findViewById(R.id.pager_tab) != null) {
				// The tab strip is made transparent so the gradient behind it shows through.
				findViewById(R.id.pager_tab).setBackgroundColor(Color.TRANSPARENT);
			}

			Window window = getWindow();
			// The translucent-status flag is cleared and system-bar drawing is enabled so that the
			// status bar colour set below takes effect on API 21 and later.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				window.setStatusBarColor(ContextCompat.getColor(this, themeColors.endColor));
			}
		}
	}

	protected void showBannerAd(ViewGroup adContainer) {
		// The banner builder is held in static AdSlots.primaryAd, shared by every activity, and
		// reused with each new container. Both branches pass the three ids in the same order.
		if (AdSlots.primaryAd == null) {
			AdSlots.primaryAd = new AdBannerBuilder(this).loadBanner(adContainer,
					getString(R.string.banner_id),
					getString(R.string.banner_id_retry_1),
					getString(R.string.banner_id_retry_2));
		} else {
			AdSlots.primaryAd.loadBanner(adContainer,
					getString(R.string.banner_id),
					getString(R.string.banner_id_retry_1),
					getString(R.string.banner_id_retry_2));
		}
	}

	public Context getContext() {
		return BaseActivity.this;
	}

	/**
	 * Finishes this activity, sends ACTION_QUIT to MusicService, then starts the same intent
	 * again; the 0,0 transition overrides and NO_ANIMATION suppress the exit and enter animations.
	 */
	public void restartApp() {
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		Intent serviceIntent = new Intent(this, MusicService.class);
		serviceIntent.setAction(MusicService.ACTION_QUIT);
		startService(serviceIntent);
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	/**
	 * Called by BaseFragment.onAttach when a fragment attaches to this activity; empty here for
	 * subclasses to override.
	 */
	public void onFragmentAttached() {
	}
}
