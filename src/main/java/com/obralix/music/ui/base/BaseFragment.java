/*
 * Base for the app's fragments: it relays progress and message dialogs to the hosting
 * BaseActivity, paints the theme gradient on resume, lays out the optional ad area by orientation
 * and passes back presses down through visible child fragments. onAttach keeps the host only when
 * it is a BaseActivity and tells it through onFragmentAttached. handleBackPressed first offers the
 * press to visible child BaseFragments, then pops this fragment's own child back stack while it is
 * visible to the user. postNotifyAdapter delays notifyDataSetChanged until the RecyclerView is out
 * of a layout pass.
 */
package com.obralix.music.ui.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.dolbymusicplayer.R;
import com.obralix.music.ui.player.fragments.player.PlayingPlayerFragment;
import com.obralix.music.ui.player.fragments.playing.PlayingListFragment;
import com.obralix.music.ui.theme.ThemeColors;
import com.obralix.music.ui.theme.ThemeManager;
import com.obralix.music.utils.ToastUtils;

public abstract class BaseFragment extends Fragment implements BaseView {
	@BindView(R.id.ll_ads_root)
	LinearLayout llAdsRoot;
	@BindView(R.id.ll_ads_msg)
	LinearLayout llAdsMsg;
	@BindView(R.id.fl_ads_area)
	FrameLayout flAdsArea;
	/**
	 * Stays null when the host is not a BaseActivity; dismissMessage and onDestroy check for that.
	 */
	private BaseActivity activity;
	/**
	 * Bound to the looper of the thread that constructs the fragment; postNotifyAdapter posts on
	 * it.
	 */
	private Handler handler = new Handler();
	/**
	 * Theme last painted on this fragment's view, kept apart from the host activity's own.
	 */
	private ThemeColors currentTheme;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof BaseActivity) {
			activity = (BaseActivity) context;
			activity.onFragmentAttached();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Same layout as in BaseActivity: landscape splits message and ad 1 to 2 side by side, and
		// portrait stacks them at full width.
		if (llAdsRoot != null) {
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
				((LinearLayout.LayoutParams) flAdsArea.getLayoutParams()).weight = 0;
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!(this instanceof PlayingPlayerFragment)
				&& !(this instanceof PlayingListFragment)) {
			return;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, but applyTheme returns early when the theme has not changed since
		// the last paint.
		applyTheme(getView());
	}

	public BaseActivity getBaseActivity() {
		return activity;
	}

	/**
	 * Requires a BaseActivity host; with any other host activity is null.
	 */
	public void showMessage(String message) {
		activity.showMessage(message);
	}

	public void dismissMessage() {
		if (activity != null) {
			activity.dismissMessage();
		}
	}

	/**
	 * Requires a BaseActivity host, like showMessage.
	 */
	public void showProgress(String message) {
		activity.showLoading(message);
	}

	public void hideProgress() {
		if (activity != null) {
			activity.dismissProgress();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// onUserVisible fires only when the hint becomes true, not when it becomes false.
		if (isVisibleToUser) {
			onUserVisible();
		}
	}

	@Override
	public void onDestroy() {
		// The host's progress and message dialogs are dismissed before super.onDestroy() runs.
		if (activity != null) {
			activity.dismissProgress();
		}
		if (activity != null) {
			activity.dismissMessage();
		}
		super.onDestroy();
	}

	public void onUserVisible() {
		//Do nothing, empty for sub class use
	}

	/**
	 * Returns true at the first visible child BaseFragment whose handleBackPressed returns true;
	 * null entries, hidden fragments and other fragment types are skipped.
	 */
	public static boolean isBackHandledByChild(FragmentManager fragmentManager) {
		if (fragmentManager.getFragments() != null) {
			//check if any child fragment of current fragment is handling back event
			for (Fragment fragment : fragmentManager.getFragments()) {
				if (fragment != null && fragment.isVisible()) {
					if (fragment instanceof BaseFragment) {
						if (((BaseFragment) fragment).handleBackPressed()) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Children get the press first and recursively, so a grandchild with a back stack entry pops
	 * before this fragment pops its own. This fragment pops only while its user-visible hint is
	 * true and its child back stack holds an entry.
	 */
	protected boolean handleBackPressed() {
		FragmentManager fragmentManager = getChildFragmentManager();
		if (isBackHandledByChild(fragmentManager)) {
			return true;
		} else if (getUserVisibleHint() && fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
			return true;
		}
		return false;
	}


	protected void applyTheme(View rootView) {
		ThemeColors themeColors = ThemeManager.getInstance().getCurrentTheme();

		// A null root view returns before currentTheme is set, so a later call with a view still
		// paints.
		if ((currentTheme != null && themeColors.equals(currentTheme)) || rootView == null) {
			return;
		}

		// The two playing-screen fragments keep their own backgrounds and never record a theme.
		if (this instanceof PlayingListFragment || this instanceof PlayingPlayerFragment) {
			return;
		}

		currentTheme = themeColors;

		rootView.setBackground(ToastUtils.createGradientDrawable(activity, themeColors.startColor, themeColors.endColor));
		if (rootView.findViewById(R.id.toolbar) != null) {
			rootView.findViewById(R.id.toolbar).setBackground(ToastUtils.createGradientDrawable(activity, themeColors.startColor, themeColors.endColor));
		}

		//box search
		View boxSearch = rootView.findViewById(R.id.box_search);
		if (boxSearch != null) {
			boxSearch.setBackground(ToastUtils.createGradientDrawable(activity, themeColors.startColor, themeColors.endColor));
		}
	}

	protected void postNotifyAdapter(final RecyclerView recyclerView, final RecyclerView.Adapter adapter) {
		// Re-posts itself on every pass while recyclerView.isComputingLayout() is true, with no retry limit.
		handler.post(() -> notifyAdapterWhenIdle(recyclerView, adapter));
	}

	private void notifyAdapterWhenIdle(final RecyclerView recyclerView, final RecyclerView.Adapter adapter) {
		// RecyclerView does not allow notifyDataSetChanged during a layout pass, so the call waits
		// until isComputingLayout is false.
		if (!recyclerView.isComputingLayout()) {
			adapter.notifyDataSetChanged();
		} else {
			// not ready yet, try again on the next post
			postNotifyAdapter(recyclerView, adapter);
		}
	}
}
