/*
 * Tests the user's order list, Refresh15, and an order's item list, Refresh9, opened with zid 1,
 * against the replacement server. fillToTen pads the in-memory orders or items table to 10 rows so
 * that paging shows. The server answers 8 rows a page, so a list opens with 8 rows and reaching
 * its end adds the last 2. The last test binds one row view to two rows in turn, to check that the
 * first row's picture does not appear on the second.
 */
package com.example.xiaoyischool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class OrdersTest extends ServerTest {

	private static ListView openOrders(int rows) throws Exception {
		final ListView list = (ListView) Robolectric.buildActivity(Refresh15.class).setup().get()
				.findViewById(R.id.mListView);
		waitFor(() -> dataRows(list) == rows);
		return list;
	}

	private static ListView openItems(int rows) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Refresh9.class).putExtra("zid", "1");
		final ListView list = (ListView) Robolectric.buildActivity(Refresh9.class, intent).setup().get()
				.findViewById(R.id.mListView);
		waitFor(() -> dataRows(list) == rows);
		return list;
	}

	/** Fills a table up to 10 rows with copies of its first row but for their id. */
	private static void fillToTen(String table) {
		// Copies keep every field of the first row but id, so they fall under the same query; ids
		// run on from the size, so a table whose one row has id 1 gains ids 2 to 10.
		while (table(table).size() < 10) {
			// Copying the map keeps the new id off the first row itself.
			Map<String, Object> row = new LinkedHashMap<String, Object>(table(table).get(0));
			row.put("id", String.valueOf(table(table).size() + 1));
			table(table).add(row);
		}
	}

	@Test
	public void listsTheUsersOrdersAndOpensAnOrdersItems() throws Exception {
		login("1");
		ListView list = openOrders(1);
		assertEquals(Arrays.asList("1|张三|13800000001|2026-12-01 12:00:00|中南大学1栋101|￥9.50|放在门口"),
				rows(list, R.id.dingdanitem_TextView_danhaonum, R.id.dingdanitem_TextView_username,
						R.id.dingdanitem_TextView_userphone, R.id.dingdanitem_TextView_usertime,
						R.id.dingdanitem_TextView_userhouse, R.id.dingdanitem_TextView_userpay,
						R.id.dingdanitem_TextView_mailyname));
		// Item positions count the header views, so the first data row sits at
		// getHeaderViewsCount().
		list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
		Intent items = nextStarted((Refresh15) list.getContext());
		assertEquals(Refresh9.class.getName(), startedClass(items));
		assertEquals("1", items.getStringExtra("zid"));
	}

	@Test
	public void listsAnOrdersItemsWithTheirPictures() throws Exception {
		login("1");
		ListView list = openItems(2);
		assertEquals(Arrays.asList("1|薯片|数量:X2|7.0", "2|可乐|数量:X1|2.5"),
				rows(list, R.id.mybuyitem_TextView_danhaonum, R.id.mybuyitem_TextView_tvName,
						R.id.mybuyitem_TextView_tvSize, R.id.mybuyitem_TextView_tvVer));
		waitFor(() -> shownPicture(list, R.id.mybuyitem_ImageView_ivIcon));
	}

	@Test
	public void reachingTheEndAddsTheNextPageAndNoRepeat() throws Exception {
		login("1");
		fillToTen("orders");
		fillToTen("items");
		for (ListView list : new ListView[] { openOrders(8), openItems(8) }) {
			int id = list.getContext() instanceof Refresh15 ? R.id.dingdanitem_TextView_danhaonum
					: R.id.mybuyitem_TextView_danhaonum;
			reachEnd(list);
			waitFor(() -> dataRows(list) == 10);
			// A second reachEnd asks for a third page, which comes back empty; 10 distinct ids
			// show that the second page was not added twice.
			reachEnd(list);
			settle();
			assertEquals(10, new HashSet<String>(rows(list, id)).size());
			assertEquals(10, dataRows(list));
		}
	}

	@Test
	public void pullingDownShowsTheFirstPageAfresh() throws Exception {
		login("1");
		ListView orders = openOrders(1);
		ListView items = openItems(2);
		// The tables are filled after both lists have loaded, so only the pull's new request can
		// show 8 rows, and ids 1 to 8 show it starts again from the first page.
		fillToTen("orders");
		fillToTen("items");
		for (ListView list : new ListView[] { orders, items }) {
			int id = list == orders ? R.id.dingdanitem_TextView_danhaonum : R.id.mybuyitem_TextView_danhaonum;
			pull(list, 600);
			waitFor(() -> dataRows(list) == 8 && "下拉刷新".equals(header(list)));
			settle();
			assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8"), rows(list, id));
		}
	}

	@Test
	public void aReusedRowShowsNoPictureOfTheRowItShowedBefore() throws Exception {
		login("1");
		// The test takes this file to be absent from stubs/upload, so the picture server answers
		// 404 and that row never gets a picture of its own.
		rowsOf("items", "id", "2").get(0).put("imageurl", "none.png");
		ListView list = openItems(2);
		waitFor(() -> shownPicture(list, R.id.mybuyitem_ImageView_ivIcon));
		settle();
		// Subtracting the first visible position turns the first data row's adapter position into
		// a child index on screen.
		View view = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		ImageView picture = (ImageView) view.findViewById(R.id.mybuyitem_ImageView_ivIcon);
		// Cleared so that any drawable seen afterward must come from a later load.
		picture.setImageDrawable(null);
		// The view is bound to the first row and then at once to the second, so the first row's
		// download ends after the view shows the second row; that late picture must not be set.
		list.getAdapter().getView(list.getHeaderViewsCount(), view, list);
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, view, list);
		settle();
		assertEquals("2", text(view, R.id.mybuyitem_TextView_danhaonum));
		assertNull(picture.getDrawable());
	}
}
