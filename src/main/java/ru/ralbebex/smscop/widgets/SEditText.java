/*
 * Text field that loads one fixed font asset in every constructor and forces it back on at each
 * measure pass. As a result, both typed text and hints are drawn with it whatever typeface is
 * configured.
 */
package ru.ralbebex.smscop.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class SEditText extends EditText {

	/**
	 * Every constructor must assign this final field. Each instance reads the asset file again on
	 * creation.
	 */
	protected final Typeface mTypeface;

	public SEditText(Context context) {
		super(context);
		mTypeface = Typeface.createFromAsset(context.getAssets(), "raw/roboto_medium.ttf");
	}

	public SEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTypeface = Typeface.createFromAsset(context.getAssets(), "raw/roboto_medium.ttf");
	}

	public SEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTypeface = Typeface.createFromAsset(context.getAssets(), "raw/roboto_medium.ttf");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Reset on every measure pass, before measuring, so a typeface set elsewhere does not persist.
		setTypeface(mTypeface);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
