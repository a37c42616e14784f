/*
 * Button that loads a fixed font asset in each of its three constructors and reapplies it at the
 * start of every measure pass. Because of that, the text renders in this font no matter what
 * typeface a layout asks for.
 */
package ru.ralbebex.smscop.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class SButton extends Button {

	/**
	 * The field is final, so every constructor must assign it. Each new button loads the asset
	 * again rather than sharing one Typeface.
	 */
	protected final Typeface mTypeface;

	public SButton(Context context) {
		super(context);
		mTypeface = Typeface.createFromAsset(context.getAssets(), "raw/roboto_medium.ttf");
	}

	public SButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTypeface = Typeface.createFromAsset(context.getAssets(), "raw/roboto_medium.ttf");
	}

	public SButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTypeface = Typeface.createFromAsset(context.getAssets(), "raw/roboto_medium.ttf");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Applied on every measure pass before super, overriding any typeface set in XML or code.
		setTypeface(mTypeface);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
