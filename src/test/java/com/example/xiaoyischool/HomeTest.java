/*
 * Drives the home list screen, Refresh8, against the replacement server. Each test stores a place,
 * and sometimes a user, in preferences through ServerTest, builds the activity, then runs the main
 * looper until the expected number of data rows has arrived. The server answers goods in pages of
 * 8 rows, so the seeded place's 10 goods come as 8 rows and, after reachEnd, 2 more. Row texts are
 * read from views the adapter makes afresh, and the server's tables are read or edited in memory.
 */
package com.example.xiaoyischool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends ServerTest {

	/**
	 * Waits on dataRows, which leaves out the pull header and the load-more footer, so rows counts
	 * goods only; a wrong count fails after waitFor's 15-second limit.
	 */
	private static ListView openHome(Intent intent, int rows) throws Exception {
		Refresh8 home = Robolectric.buildActivity(Refresh8.class, intent).setup().get();
		final ListView list = (ListView) home.findViewById(R.id.mListView);
		waitFor(() -> dataRows(list) == rows);
		return list;
	}

	@Test
	public void listsThePlacesGoodsWithPicturesAndHoursAndLoadsTheNextPage() throws Exception {
		place(PLACE_CITY, PLACE_SCHOOL, PLACE_HOUSE);
		ListView list = openHome(null, 8);
		assertEquals(Arrays.asList("薯片|￥3.50", "可乐|￥2.50", "辣条|￥1.00", "矿泉水|￥1.50", "纸巾|￥2.00",
				"牙膏|￥6.00", "瓜子|￥4.00", "啤酒|￥5.00"),
				rows(list, R.id.snack_item_TextView_tvName, R.id.snack_item_TextView_tvVer));
		assertEquals("长沙市", text(list.getRootView(), R.id.snacklist2_Button_loca));
		assertEquals("营业时间", text(list.getRootView(), R.id.snackmain_TextView_zhuangtai));
		assertEquals("8:00-23:00", text(list.getRootView(), R.id.snackmain_TextView_qisong));
		waitFor(() -> shownPicture(list, R.id.snack_item_ImageView_ivIcon));

		// Reaching the end asks for the next page, which holds the last 2 goods, so the list grows
		// from 8 rows to 10.
		reachEnd(list);
		waitFor(() -> dataRows(list) == 10);
		assertEquals("泡面|￥4.50", rows(list, R.id.snack_item_TextView_tvName, R.id.snack_item_TextView_tvVer).get(9));
	}

	@Test
	public void pullingDownShowsTheFirstPageAfresh() throws Exception {
		place(PLACE_CITY, PLACE_SCHOOL, PLACE_HOUSE);
		ListView list = openHome(null, 8);
		reachEnd(list);
		waitFor(() -> dataRows(list) == 10);
		settle();
		// The name is changed in the server's memory after the list has loaded, so only a new
		// request can show it; the pull must also drop the second page, leaving 8 rows.
		rowsOf("goods", "id", "1").get(0).put("commdityname", "新薯片");
		pull(list, 600);
		// Waits for both the reload and the header going back to its idle text.
		waitFor(() -> dataRows(list) == 8 && "下拉刷新".equals(header(list)));
		settle();
		assertEquals(Arrays.asList("新薯片", "可乐", "辣条", "矿泉水", "纸巾", "牙膏", "瓜子", "啤酒"),
				rows(list, R.id.snack_item_TextView_tvName));
	}

	@Test
	public void aFailedLoadLetsTheListLoadAgain() throws Exception {
		place(PLACE_CITY, PLACE_SCHOOL, PLACE_HOUSE);
		assertAFailedLoadFreesTheFooter(openHome(null, 8));
	}

	@Test
	public void categoryButtonsReopenHomeForTheirCategory() throws Exception {
		place(PLACE_CITY, PLACE_SCHOOL, PLACE_HOUSE);
		ListView list = openHome(null, 8);
		list.getRootView().findViewById(R.id.snackmain_linearlayout_xiuxian).performClick();
		Intent category = nextStarted((Refresh8) list.getContext());
		assertEquals(Refresh8.class.getName(), startedClass(category));
		// The category button passes its id as an extra, and reopening with that intent narrows
		// the list to the 3 goods stored under category 2.
		assertEquals("2", category.getStringExtra("fenleiid"));
		assertEquals(Arrays.asList("薯片", "辣条", "饼干"), rows(openHome(category, 3), R.id.snack_item_TextView_tvName));
	}

	@Test
	public void onlyAnEmptyFirstPageMeansTheHouseHasNoShop() throws Exception {
		place(PLACE_CITY, PLACE_SCHOOL, "9栋");
		Refresh8 empty = Robolectric.buildActivity(Refresh8.class).setup().get();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("栋长尚未有人申请.为您跳转申请页面.", ShadowToast.getTextOfLatestToast());
		assertEquals(Snackindex1.class.getName(), startedClass(nextStarted(empty)));

		place(PLACE_CITY, PLACE_SCHOOL, PLACE_HOUSE);
		ListView list = openHome(null, 8);
		reachEnd(list);
		waitFor(() -> dataRows(list) == 10);
		// A request past the 10th row gives an empty page, since the server's page of an offset
		// beyond the list is empty; it must neither start the application screen nor change the
		// count.
		reachEnd(list);
		settle();
		assertNull(nextStarted((Refresh8) list.getContext()));
		assertEquals(10, dataRows(list));
	}

	@Test
	public void addsAGoodsRowToTheUsersCart() throws Exception {
		login("2");
		place(PLACE_CITY, PLACE_SCHOOL, PLACE_HOUSE);
		ListView list = openHome(null, 8);
		// Index 1 is the second data row, 可乐, so the cart row must carry goods id 2; huserid is
		// copied from the request, so 3 checks what the app sends.
		row(list, 1).findViewById(R.id.imageView1).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("已帮您加入购物车中.请在购物车中进行查看", ShadowToast.getTextOfLatestToast());
		List<Map<String, Object>> cart = rowsOf("cart", "guserid", "2");
		assertEquals(1, cart.size());
		assertEquals("可乐", cart.get(0).get("commdityname"));
		assertEquals("2", cart.get(0).get("commdityid"));
		assertEquals("3", cart.get(0).get("huserid"));
		// The server stores the price parsed as a double, so it compares with 2.5 and not with a
		// string.
		assertEquals(2.5, cart.get(0).get("price"));
		assertNotNull(cart.get(0).get("id"));
	}
}
