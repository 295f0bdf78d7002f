package com.example.uitest.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list of one screen; it works as CustomListView7.
 */
public class CustomListView11 extends CustomListView7 {

	public CustomListView11(Context context) {
		super(context);
	}

	public CustomListView11(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
