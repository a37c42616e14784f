/*
 * Radio button that reads a fixed font asset in each constructor and reapplies it at the start of
 * every measure pass. Its label therefore keeps this font even after other code sets a different
 * typeface.
 */
package ru.ralbebex.smscop.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class SRadioButton extends RadioButton {

	/**
	 * This field is final and assigned in all three constructors. Adding a constructor without the
	 * asset load will not compile.
	 */
	protected final Typeface mTypeface;

	public SRadioButton(Context context) {
		super(context);
		mTypeface = Typeface.createFromAsset(context.getAssets(), "raw/roboto_medium.ttf");
	}

	public SRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTypeface = Typeface.createFromAsset(context.getAssets(), "raw/roboto_medium.ttf");
	}

	public SRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTypeface = Typeface.createFromAsset(context.getAssets(), "raw/roboto_medium.ttf");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Reapplied each measure before super, replacing any typeface set from layout or code.
		setTypeface(mTypeface);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
