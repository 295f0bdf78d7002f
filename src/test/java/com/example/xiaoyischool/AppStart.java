package com.example.xiaoyischool;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android would: the launcher activity that the manifest names, against the
 * replacement TextServer, and prints the texts its screen shows once its goods have loaded.
 * System properties userids, Cityname, Schoolname and House set the logged-in user and the place.
 */
public class AppStart extends ServerTest {

	@Test
	public void start() throws Exception {
		if (System.getProperty("userids") != null) {
			login(System.getProperty("userids"));
		}
		place(System.getProperty("Cityname", PLACE_CITY), System.getProperty("Schoolname", PLACE_SCHOOL),
				System.getProperty("House", PLACE_HOUSE));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.mListView);
		waitFor(() -> dataRows(list) > 0 || ShadowToast.getLatestToast() != null);
		settle();
		System.out.println("== " + launcher.getName());
		for (String text : texts(activity.getWindow().getDecorView())) {
			System.out.println(text);
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
