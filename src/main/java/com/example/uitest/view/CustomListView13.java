package com.example.uitest.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list of one screen; it works as CustomListView7.
 */
public class CustomListView13 extends CustomListView7 {

	public CustomListView13(Context context) {
		super(context);
	}

	public CustomListView13(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
