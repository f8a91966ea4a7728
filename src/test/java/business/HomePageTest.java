/*
 * Drives the home tab: the phone buttons' confirm dialog, the booking form's checks and post, the
 * bus route page with its saved copy and chat link, and the find-way activity's three map modes.
 */
package business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.baichuang.gj.R;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import global.GlobalData;
import site.HospitalSite;

public class HomePageTest extends AppHarness {

	@Test
	public void phoneAsksThenDialsTheHospital() {
		start();
		click(R.id.btn1);
		// Cancelling must start nothing, so started() returns null.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNull(started());

		click(R.id.btn2);
		click(R.id.btn_reset);
		press(DialogInterface.BUTTON_POSITIVE);
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + activity.getString(R.string.hospital_tel), dial.getDataString());
	}

	private static void press(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	private void fill(String day, String phone) {
		String[] values = { "张三", "30", phone, "头发脱落", "2027", "1", day };
		int[] ids = { R.id.name, R.id.age, R.id.phone, R.id.message, R.id.edit_year, R.id.edit_month, R.id.edit_day };
		for (int i = 0; i < ids.length; i++) {
			((EditText) find(ids[i])).setText(values[i]);
		}
	}

	private void commit(String expected) throws Exception {
		click(R.id.btn_commit);
		// Messages starting with 请 come from the form's own checks, which show no loading dialog.
		// Any other message follows a post, so the test first waits for the loading dialog to
		// close.
		if (!expected.startsWith("请")) {
			waitLoaded();
		}
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookingIsCheckedPostedAndRecorded() throws Exception {
		start();
		click(R.id.btn2);
		// Counts the bookings already recorded, which shows that rejected forms post nothing and
		// puts this test's own entry at index taken.
		int taken = HospitalSite.bookings.size();
		// Each invalid case fails on one field: an empty day, then day 32, then a ten-digit phone.
		fill("", "13800000000");
		commit("请填写完整");
		fill("32", "13800000000");
		commit("请输入有效日期");
		fill("5", "1380000000");
		commit("请输入11位有效号码");
		assertEquals(taken, HospitalSite.bookings.size());

		fill("5", "13800000000");
		commit("提交成功");
		assertNotNull("back home", find(R.id.btn1));
		Map<String, String> booking = HospitalSite.bookings.get(taken);
		assertEquals("张三", booking.get("username"));
		assertEquals("13800000000", booking.get("phone"));
		// app_time must be the millisecond value, as a decimal string, that SimpleDateFormat gives
		// for the filled year, month and day at local midnight.
		assertEquals(String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse("2027-1-5").getTime()), booking.get("app_time"));
	}

	@Test
	public void refusedOrUnansweredBookingFails() throws Exception {
		start();
		click(R.id.btn2);
		// An 11-character phone ending in x passes the form's checks, so a post is made. It is
		// refused, the failure toast shows, and the form stays.
		fill("5", "1380000000x");
		commit("提交失败");
		assertNotNull("the form stays", find(R.id.btn_commit));

		HospitalSite.stop();
		fill("5", "13800000000");
		commit("提交失败");
		assertNotNull(find(R.id.btn_commit));
	}

	@Test
	public void busRouteShowsItsPageAndStepsBack() throws Exception {
		start();
		click(R.id.btn3);
		click(R.id.bus);
		waitLoaded();
		// The route text must carry the two full-width spaces that addSpace puts after <p>.
		assertTrue(page(find(R.id.webView)).contains("<p>　　乘1路公交车到医院站下车。</p>"));
		assertTrue(activity.getFileStreamPath("way.b3g").exists());

		click(R.id.btn_tel);
		Intent chat = started();
		assertEquals(GlobalData.CHAT_URL, chat.getStringExtra("url"));
		back();
		assertNotNull(find(R.id.find));
		back();
		assertNotNull(find(R.id.btn1));
	}

	@Test
	public void findWayShowsEachRouteOnTheWebMap() {
		start();
		click(R.id.btn3);
		click(R.id.find);
		Intent intent = started();
		assertEquals(BaiduMapFindWay.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records started intents, so the map activity is built here from the
		// very intent the app started.
		BaiduMapFindWay map = Robolectric.buildActivity(BaiduMapFindWay.class, intent).setup().get();
		String[] modes = { "transit", "driving", "walking" };
		for (int i = 0; i < modes.length; i++) {
			map.getway(i);
			String url = shadowOf(map.webView).getLastLoadedUrl();
			assertTrue(url, url.startsWith("http://api.map.baidu.com/direction?") && url.contains("&mode=" + modes[i]));
		}
	}
}
