package com.kt.rradio.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * A RadioButton whose button drawable (android:button) fills the whole view behind the text,
 * instead of sitting at the left, with the text centred over it. The drawable follows the
 * button's checked and pressed states.
 */
public class CenteredRadioImageButton extends RadioButton {

	Drawable image;

	public CenteredRadioImageButton(Context context) {
		super(context);
		init(null);
	}

	public CenteredRadioImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	/**
	 * Takes the drawable away from RadioButton, so it neither draws it at the left nor pads the
	 * text for it.
	 */
	void init(AttributeSet attrs) {
		// read from the attributes: getButtonDrawable() exists only from API 23, below minSdk 16
		TypedArray a = getContext().obtainStyledAttributes(attrs, new int[] {android.R.attr.button},
				android.R.attr.radioButtonStyle, 0);
		image = a.getDrawable(0);
		a.recycle();
		setButtonDrawable(null);
		if (image != null) {
			image.setCallback(this);
			image.setState(getDrawableState());
		}
		setGravity(Gravity.CENTER);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (image != null && image.isStateful()) {
			image.setState(getDrawableState());
			invalidate();
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == image || super.verifyDrawable(who);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (image != null) {
			image.setBounds(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
			image.draw(canvas);
		}
		super.onDraw(canvas);
	}
}
