/*
 * Text view that loads one fixed font asset in each of its constructors and sets it again at the
 * start of every measure. This makes the font override any typeface from XML or code.
 */
package ru.ralbebex.smscop.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class STextView extends TextView {

	/**
	 * The final field forces each constructor to load the asset. Instances do not share the loaded
	 * Typeface.
	 */
	protected final Typeface mTypeface;

	public STextView(Context context) {
		super(context);
		mTypeface = Typeface.createFromAsset(context.getAssets(), "raw/roboto_medium.ttf");
	}

	public STextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTypeface = Typeface.createFromAsset(context.getAssets(), "raw/roboto_medium.ttf");
	}

	public STextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTypeface = Typeface.createFromAsset(context.getAssets(), "raw/roboto_medium.ttf");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set on each measure pass, before measuring, so this font wins over typefaces set earlier.
		setTypeface(mTypeface);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
