/*
 * Drives the cart screen Refresh7 for user "1", whose server cart holds chips at 3.5 × 2 and cola
 * at 2.5 × 1, 9.5 in all. Plus and minus change the row and the total at once, and the server's
 * number shortly after. Checkout starts TijiaoDingdan with the total. Deleting a row shows a
 * toast, restarts Refresh7 and removes the row from the server.
 */
package com.example.xiaoyischool;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends ServerTest {

	private static ListView openCart(ActivityController<Refresh7> controller) throws Exception {
		final ListView list = (ListView) controller.setup().get().findViewById(R.id.mListView);
		// Returns only once both cart rows are in the list.
		waitFor(() -> dataRows(list) == 2);
		return list;
	}

	private static Map<String, Object> cartRow(String id) {
		return rowsOf("cart", "id", id).get(0);
	}

	private static int number(String id) {
		return ((Number) cartRow(id).get("number")).intValue();
	}

	@Test
	public void changesDeletesLeavesAndChecksOut() throws Exception {
		login("1");
		ActivityController<Refresh7> controller = Robolectric.buildActivity(Refresh7.class);
		ListView list = openCart(controller);
		Refresh7 cart = controller.get();
		assertEquals(Arrays.asList("薯片|￥3.5|2", "可乐|￥2.5|1"), rows(list, R.id.gouwuche_item_TextView_tvName,
				R.id.gouwuche_item_TextView_tvVer, R.id.gouwuche_item_EditText_sl));
		assertEquals("9.5", text(cart, R.id.gouwuchemain_TextView_num));

		// Row 0 is chips, in the order the server lists the rows.
		View chips = row(list, 0);
		chips.findViewById(R.id.gouwuche_item_ImageView_add).performClick();
		assertEquals("3", text(chips, R.id.gouwuche_item_EditText_sl));
		// One more chips: 3.5 × 3 + 2.5 × 1 = 13.0.
		assertEquals("13.0", text(cart, R.id.gouwuchemain_TextView_num));
		waitFor(() -> number("1") == 3);
		chips.findViewById(R.id.gouwuche_item_ImageView_reduce).performClick();
		assertEquals("2", text(chips, R.id.gouwuche_item_EditText_sl));
		assertEquals("9.5", text(cart, R.id.gouwuchemain_TextView_num));
		waitFor(() -> number("1") == 2);

		click(cart, "结算");
		Intent checkout = nextStarted(cart);
		assertEquals(TijiaoDingdan.class.getName(), startedClass(checkout));
		assertEquals("9.5", checkout.getStringExtra("mymoney"));
		assertEquals("3", checkout.getStringExtra("houseid"));
		assertEquals("yes", checkout.getStringExtra("istijiao"));

		row(list, 1).findViewById(R.id.button1).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("成功删除此商品", ShadowToast.getTextOfLatestToast());
		assertEquals(Refresh7.class.getName(), startedClass(nextStarted(cart)));
		assertEquals(1, rowsOf("cart", "guserid", "1").size());

		// The server row is set to 7 before the screen is torn down; waiting for it to return to 2
		// shows that destroying the screen writes the count it showed back to the server.
		cartRow("1").put("number", 7);
		controller.pause().stop().destroy();
		waitFor(() -> number("1") == 2);
	}

	@Test
	public void aFailedLoadLetsTheListLoadAgain() throws Exception {
		login("1");
		assertAFailedLoadFreesTheFooter(openCart(Robolectric.buildActivity(Refresh7.class)));
	}

	@Test
	public void minusStopsAtZero() throws Exception {
		login("1");
		ListView list = openCart(Robolectric.buildActivity(Refresh7.class));
		View cola = row(list, 1);
		cola.findViewById(R.id.gouwuche_item_ImageView_reduce).performClick();
		cola.findViewById(R.id.gouwuche_item_ImageView_reduce).performClick();
		assertEquals("0", text(cola, R.id.gouwuche_item_EditText_sl));
		// Cola at 0 leaves only chips, 3.5 × 2 = 7.0; the second minus press at 0 does not go
		// below zero.
		assertEquals("7.0", text(list.getRootView(), R.id.gouwuchemain_TextView_num));
		settle();
		assertEquals(0, number("2"));
	}
}
