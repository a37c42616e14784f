/*
 * Base for a settings pane bound to a root view and its host fragment. initialize stores both
 * before calling the subclass's initMe, and showMe makes the root visible and then calls refresh.
 */
package ru.ralbebex.smscop.activities.main.settings;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import ru.ralbebex.smscop.App;

public abstract class ISetting {

	protected View mRootView;

	protected Fragment mFragment;

	public ISetting initialize(View rootView, Fragment fragment) {
		this.mRootView = rootView;
		this.mFragment = fragment;

		initMe();
		return this;
	}
	
	protected View getView() {
		return mRootView;
	}

	protected Context getContext() {
		return App.getContext();
	}

	/**
	 * Needs the fragment to be attached, since the intent is started through its activity.
	 */
	protected void startActivity(final Intent intent) {
		mFragment.getActivity().startActivity(intent);
	}

	public void showMe() {
		mRootView.setVisibility(View.VISIBLE);
		refresh();
	}

	public void hideMe() {
		mRootView.setVisibility(View.GONE);
	}
	
	protected abstract void refresh();

	protected abstract void initMe();
}
