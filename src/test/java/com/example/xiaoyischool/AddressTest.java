/*
 * Opens the address screen Refresh14 for two users: user "1" has an address, which is shown with
 * an edit entry and no add entry, while user "2" has none and sees only the add entry. Each button
 * press is checked by the activity it starts.
 */
package com.example.xiaoyischool;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddressTest extends ServerTest {

	@Test
	public void showsTheUsersAddressAndEditsIt() throws Exception {
		login("1");
		Refresh14 address = Robolectric.buildActivity(Refresh14.class).setup().get();
		// The address arrives asynchronously, so the test waits on the name before it reads the
		// other fields.
		waitFor(() -> "张三".equals(text(address, R.id.shouhuodizhiitem_TextView_tvName)));
		assertEquals("13800000001", text(address, R.id.shouhuodizhiitem_TextView_tvVer));
		assertEquals("中南大学1栋101", text(address, R.id.shouhuodizhiitem_TextView_shraddress));
		assertEquals(View.GONE, address.findViewById(R.id.shouhuodizhi_linearlayout_addshouhuo).getVisibility());
		click(address, "修改");
		assertEquals(ShouhuodizhiXiugai.class.getName(), startedClass(nextStarted(address)));
	}

	@Test
	public void withNoAddressOffersToAddOne() throws Exception {
		login("2");
		Refresh14 address = Robolectric.buildActivity(Refresh14.class).setup().get();
		View add = address.findViewById(R.id.shouhuodizhi_linearlayout_addshouhuo);
		// The add block is waited on rather than read at once, because the screen learns there is
		// no address only after its load finishes.
		waitFor(() -> add.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, address.findViewById(R.id.linearLayout_shouhuodizhi_xiugai).getVisibility());
		click(address, "新增收货地址");
		Intent intent = nextStarted(address);
		assertEquals(Addshouhuodizhi.class.getName(), startedClass(intent));
		assertEquals("yes", intent.getStringExtra("isxinzeng"));
	}
}
