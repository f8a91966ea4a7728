/*
 * Covers the intro and therapy tabs and GlobalData's cache rules. Pages are saved on first show
 * and read back unchanged with the site down. A failed first load shows a toast and saves nothing.
 * loadListContent fetches again only when the record time is newer than the saved file.
 */
package business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.baichuang.gj.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import global.GlobalData;
import site.HospitalSite;

public class PagesTest extends AppHarness {

	private String show(int tab, int webView) throws Exception {
		chooseTab(tab);
		waitLoaded();
		return page(find(webView));
	}

	@Test
	public void introAndTherapyTabsShowTheirPagesAndReadThemBackWithTheSiteDown() throws Exception {
		start();
		String intro = show(1, R.id.webView);
		assertTrue(intro.contains("<p>　　本院是一所以治疗头发疾病为主的专科医院。</p>"));
		// The intro's relative image path must come out absolute, through the replaceAll in
		// loadListContent.
		assertTrue(intro.contains("<img src=\"http://3g.hospital.example/upload/a.png\" />"));
		String therapy = show(2, R.id.webView1);
		assertTrue(therapy.contains("特色疗法：中西医结合，内外兼治。"));

		HospitalSite.stop();
		start();
		assertEquals(intro, show(1, R.id.webView));
		assertEquals(therapy, show(2, R.id.webView1));
	}

	@Test
	public void siteDownWithNoSavedCopySaysTheLoadFailedAndTriesAgainOnTheNextShow() throws Exception {
		HospitalSite.stop();
		start();
		chooseTab(1);
		waitLoaded();
		assertNull(shadowOf((WebView) find(R.id.webView)).getLastLoadDataWithBaseURL());
		assertFalse(activity.getFileStreamPath("hospital_data.b3g").exists());
		chooseTab(2);
		waitLoaded();
		// Each failed tab shows its own load-error toast, so there are two.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("加载出错", ShadowToast.getTextOfLatestToast());
		// With no way.b3g saved and the site down, loadColumnContent returns the empty string.
		assertEquals("", GlobalData.loadColumnContent(activity, "way.b3g",
				"http://3g.hospital.example/webindex.php?m=appjson&a=GetTypeJson&typeid=2331"));

		HospitalSite.start();
		assertTrue(show(1, R.id.webView).contains("本院是一所以治疗头发疾病为主的专科医院。"));
		assertTrue(show(2, R.id.webView1).contains("特色疗法：中西医结合，内外兼治。"));
	}

	@Test
	public void savedPageIsFetchedAgainOnlyWhenTheRecordIsNewer() throws Exception {
		start();
		String url = "http://3g.hospital.example/webindex.php?m=appjson&a=GetContent&id=15";
		File file = activity.getFileStreamPath("232715_data.b3g");
		FileOutputStream out = new FileOutputStream(file);
		out.write("旧的".getBytes("UTF-8"));
		out.close();
		// The file counts as saved at 1600000000 s. A record time of 1500000000 is older, so the
		// saved text is returned without asking the site.
		file.setLastModified(1600000000000L);
		assertEquals("旧的", GlobalData.loadListContent(activity, file.getName(), url, 1500000000));

		HospitalSite.stop();
		// A newer record time calls for a fetch, but with the site down the saved text is still
		// returned.
		assertEquals("旧的", GlobalData.loadListContent(activity, file.getName(), url, 1700000000));
		HospitalSite.start();
		String fresh = GlobalData.loadListContent(activity, file.getName(), url, 1700000000);
		assertEquals("<p>　　医院新设专家门诊，每周一至周五开诊。</p>", fresh);
		assertEquals(fresh, GlobalData.loadListContent(activity, file.getName(), url, 1700000000));
	}
}
