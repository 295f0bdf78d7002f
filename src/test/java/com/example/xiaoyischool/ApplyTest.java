/*
 * Fills in SnackApply and checks both the toast and the rows stored in the server's applications
 * table. The stored place fills city, school and building. A phone alone is refused with the
 * failure toast and stores no row; a phone plus a name stores exactly one row holding all five
 * values. A server that is down gives the same failure toast.
 */
package com.example.xiaoyischool;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ApplyTest extends ServerTest {

	private static void submit(SnackApply apply, String toast) throws Exception {
		// Clearing the last toast first means the wait below sees only the toast this press
		// produces.
		ShadowToast.reset();
		click(apply, "提交申请");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void appliesForTheStoredPlace() throws Exception {
		place(PLACE_CITY, PLACE_SCHOOL, PLACE_HOUSE);
		SnackApply apply = Robolectric.buildActivity(SnackApply.class).setup().get();
		assertEquals("长沙市", text(apply, R.id.snackapply_TextView_my_button_click));
		assertEquals("中南大学", text(apply, R.id.snackapply_EditText_school));
		assertEquals("1栋", text(apply, R.id.snackapply_EditText_apartment));

		((EditText) apply.findViewById(R.id.snackapply_EditText_input1)).setText("13900000000");
		submit(apply, "申请失败.请联系客服");
		assertEquals(0, table("applications").size());

		((EditText) apply.findViewById(R.id.snackapply_EditText_input2)).setText("赵六");
		submit(apply, "您的店长申请已提交.我们将尽快联系您");
		assertEquals(1, table("applications").size());
		Map<String, Object> application = table("applications").get(0);
		assertEquals("长沙市|中南大学|1栋|13900000000|赵六", application.get("Cityname") + "|"
				+ application.get("Schoolname") + "|" + application.get("House") + "|" + application.get("phone")
				+ "|" + application.get("username"));
	}

	@Test
	public void aSubmissionThatCannotReachTheServerIsReportedAsFailed() throws Exception {
		place(PLACE_CITY, PLACE_SCHOOL, PLACE_HOUSE);
		SnackApply apply = Robolectric.buildActivity(SnackApply.class).setup().get();
		((EditText) apply.findViewById(R.id.snackapply_EditText_input1)).setText("13900000000");
		((EditText) apply.findViewById(R.id.snackapply_EditText_input2)).setText("赵六");
		// The server goes down only after the fields are filled, so only the network step can
		// fail.
		serverDown();
		submit(apply, "申请失败.请联系客服");
	}
}
