package com.ku6.xmsy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ku6.xmsy.data.ConstValue;

/**
 * TextView drawn in the app's own font.
 */
public class TextViewCustom extends TextView {
	public TextViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the XML-inflation constructor exists, so the font applies to views declared in
		// layouts.
		setTypeface(ConstValue.getTypeface(context));
	}
}
