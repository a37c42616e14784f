/*
 * Small replacement for the ShowcaseView library of this package (the served 5.x lives in another
 * package with another API): a hint, its title and text over the activity's content, that a tap
 * removes.
 */
package com.github.espiandev.showcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowcaseView extends LinearLayout implements View.OnClickListener {
    public static final int ITEM_ACTION_ITEM = 3;

    private OnShowcaseEventListener mListener;

    public static class ConfigOptions {
        public boolean block = true;
    }

    public interface OnShowcaseEventListener {
        void onShowcaseViewHide(ShowcaseView showcaseView);

        void onShowcaseViewShow(ShowcaseView showcaseView);
    }

    public ShowcaseView(Context context) {
        super(context);
    }

    /**
     * Shows the hint for the item itemId of the activity's action bar.
     */
    public static ShowcaseView insertShowcaseViewWithType(int type, int itemId, Activity activity,
                                                          int titleRes, int textRes, ConfigOptions options) {
        ShowcaseView view = new ShowcaseView(activity);
        view.setOrientation(VERTICAL);
        view.setPadding(32, 32, 32, 32);
        view.setBackgroundColor(0xE0000000);
        for (int res : new int[]{titleRes, textRes}) {
            TextView text = new TextView(activity);
            text.setText(res);
            text.setTextColor(Color.WHITE);
            text.setTextSize(res == titleRes ? 24 : 18);
            view.addView(text);
        }
        view.setOnClickListener(view);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void setOnShowcaseEventListener(OnShowcaseEventListener listener) {
        mListener = listener;
        mListener.onShowcaseViewShow(this);
    }

    @Override
    public void onClick(View v) {
        ((ViewGroup) getParent()).removeView(this);
        if (mListener != null) {
            mListener.onShowcaseViewHide(this);
        }
    }
}
