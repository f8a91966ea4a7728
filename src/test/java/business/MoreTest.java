/*
 * Exercises the More tab: its four-item menu, both news lists, and an article with its saved file.
 * It also covers the steps of the back key, the second list with the site down before and after a
 * saved copy exists, and the hair test and honours screens opened from the menu.
 */
package business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baichuang.gj.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import global.GlobalData;
import site.HospitalSite;

public class MoreTest extends AppHarness {

	private static String title(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.item_title)).getText().toString();
	}

	private ListView openList(int item) throws Exception {
		clickRow(find(R.id.more_listview), item);
		waitLoaded();
		return find(R.id.news_listview);
	}

	@Test
	public void menuOpensListsAndArticlesAndStepsBack() throws Exception {
		start();
		chooseTab(4);
		ListView menu = find(R.id.more_listview);
		assertEquals(4, menu.getChildCount());
		assertEquals("头发知识", title(menu, 2));
		assertNotNull(((ImageView) menu.getChildAt(0).findViewById(R.id.item_icon)).getDrawable());

		ListView news = openList(0);
		assertEquals("医院动态", ((TextView) find(R.id.news_title)).getText().toString());
		assertEquals(2, news.getChildCount());
		assertEquals("医院开通在线预约", title(news, 1));
		clickRow(news, 1);
		waitLoaded();
		assertEquals("医院开通在线预约", ((TextView) find(R.id.text_title_context)).getText().toString());
		assertTrue(page(find(R.id.webView)).contains("医院开通在线预约。"));
		// Opening the article must leave its page file in app storage.
		assertTrue(activity.getFileStreamPath("232716_data.b3g").exists());

		back();
		assertNotNull(find(R.id.news_listview));
		back();
		assertEquals("脱发康复案例", title(openList(1), 0));
	}

	@Test
	public void siteDownShowsTheSavedListOrAnEmptyOne() throws Exception {
		HospitalSite.stop();
		start();
		chooseTab(4);
		// With no saved copy and the site down, the list comes up empty instead of failing.
		assertEquals(0, openList(1).getChildCount());
		HospitalSite.start();
		back();
		// Opening the list once with the site up saves it, so after the site stops again the saved
		// rows are shown.
		openList(1);
		HospitalSite.stop();
		back();
		assertEquals("脱发康复案例", title(openList(1), 0));
	}

	@Test
	public void hairTestPageAndHonours() throws Exception {
		start();
		chooseTab(4);
		clickRow(find(R.id.more_listview), 2);
		// The third menu row starts WebPageActivity. Building it from the recorded intent proves
		// that the title and url extras pass through show().
		WebPageActivity test = Robolectric.buildActivity(WebPageActivity.class, started()).setup().get();
		assertEquals(GlobalData.TEST_URL, shadowOf(test.webView).getLastLoadedUrl());
		assertEquals("头发知识", test.title.getText().toString());

		clickRow(find(R.id.more_listview), 3);
		RongyuActivity honours = Robolectric.buildActivity(RongyuActivity.class, started()).setup().get();
		ImageView image = honours.findViewById(R.id.imageView1);
		TextView caption = honours.findViewById(R.id.textView1);
		assertEquals("全国百姓放心示范医院", caption.getText().toString());
		// A thumbnail click changes the caption and the large image, and a click on the large
		// image itself must change both again, here to ry2.
		honours.findViewById(R.id.imageView2).performClick();
		assertEquals("中华医学会北京分会会员单位", caption.getText().toString());
		assertEquals(R.drawable.ry4, shadowOf(image.getDrawable()).getCreatedFromResId());
		honours.findViewById(R.id.imageView3).performClick();
		image.performClick();
		assertEquals("非营利性医院", caption.getText().toString());
		assertEquals(R.drawable.ry2, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
