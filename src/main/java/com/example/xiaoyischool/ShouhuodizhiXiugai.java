package com.example.xiaoyischool;

import android.app.Activity;

/**
 * A screen that this code only opens by intent.
 */
public class ShouhuodizhiXiugai extends Activity {
}
