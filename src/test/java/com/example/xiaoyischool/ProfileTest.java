/*
 * Tests the profile screen MyActivity2 for user 1. The name and signature are loaded from the
 * server, the avatar is downloaded from the picture port, and each labelled entry starts its
 * screen. An avatar file that cannot be had gives a toast and no drawable.
 */
package com.example.xiaoyischool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends ServerTest {

	@Test
	public void showsTheUserWithAvatarAndOpensEachEntry() throws Exception {
		login("1");
		MyActivity2 me = Robolectric.buildActivity(MyActivity2.class).setup().get();
		waitFor(() -> "张三".equals(text(me, R.id.snackmybusiness_TextView_username)));
		assertEquals("爱吃零食的学生", text(me, R.id.snackmybusiness_TextView_userqm));
		final ImageView avatar = (ImageView) me.findViewById(R.id.cover_user_photo);
		waitFor(() -> avatar.getDrawable() != null);

		String[][] entries = { { "我的订单", Refresh15.class.getName() }, { "购物车", Refresh7.class.getName() },
				{ "销售累计", Refresh12.class.getName() }, { "订单来了", Refresh11.class.getName() },
				{ "设置", SheZhiActivity.class.getName() }, { "首页", Refresh8.class.getName() } };
		for (String[] entry : entries) {
			click(me, entry[0]);
			// The label is the assertion message, so a failure names the entry.
			assertEquals(entry[0], entry[1], startedClass(nextStarted(me)));
		}
	}

	@Test
	public void aPictureThatCannotBeHadIsReported() throws Exception {
		login("1");
		// The picture server answers 404 for a file that is not in stubs/upload, so the download
		// fails.
		rowsOf("users", "id", "1").get(0).put("imageurl", "missing.png");
		MyActivity2 me = Robolectric.buildActivity(MyActivity2.class).setup().get();
		waitFor(() -> ShadowToast.showedToast("获取图片错误"));
		waitFor(() -> "张三".equals(text(me, R.id.snackmybusiness_TextView_username)));
		assertNull(((ImageView) me.findViewById(R.id.cover_user_photo)).getDrawable());
	}
}
