/*
 * Checks the experts tab: the two-row list with its names, shortened summaries and icons, the
 * saved icon file, the detail page that HtmlView builds, and the step back. It also checks the
 * fallback to saved data once the site stops, and HtmlView's child order on a fragment fed to it
 * directly.
 */
package business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baichuang.gj.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import site.HospitalSite;
import view.HtmlView;

public class ExpertTest extends AppHarness {

	private ListView showList() throws Exception {
		chooseTab(3);
		waitLoaded();
		ListView list = find(R.id.expert_listview);
		// The first load and the site-down reload must both show two rows, which lets showList
		// serve before and after HospitalSite.stop().
		assertEquals(2, list.getChildCount());
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsExpertsAndOpensAnExpertsPage() throws Exception {
		start();
		ListView list = showList();
		View row = list.getChildAt(0);
		assertEquals("姓名：张医生", text(row, R.id.expert_name));
		assertEquals("简介：张医生，主任医师，从事脱发治疗三十年，擅长斑秃、脂溢性脱发和......", text(row, R.id.expert_content));
		assertEquals("简介：李医生，副主任医师。......", text(list.getChildAt(1), R.id.expert_content));
		assertNotNull(((ImageView) row.findViewById(R.id.expert_icon)).getDrawable());
		assertTrue(activity.getFileStreamPath("zhang.png").exists());

		clickRow(list, 0);
		waitLoaded();
		// The detail page is the first child of the linear container: three children, with text
		// first and an image at index 2.
		ViewGroup page = (ViewGroup) ((ViewGroup) find(R.id.linear)).getChildAt(0);
		assertEquals(3, page.getChildCount());
		assertEquals("　　张医生，主任医师。", ((TextView) page.getChildAt(0)).getText().toString());
		assertTrue(page.getChildAt(2) instanceof ImageView);
		assertTrue(activity.getFileStreamPath("zhang.png_data.b3g").exists());
		back();
		assertNotNull(find(R.id.expert_listview));
	}

	@Test
	public void siteDownListsTheSavedExpertsOrSaysTheLoadFailed() throws Exception {
		start();
		showList();
		HospitalSite.stop();
		start();
		View row = showList().getChildAt(1);
		assertEquals("姓名：李医生", text(row, R.id.expert_name));
		assertNotNull(((ImageView) row.findViewById(R.id.expert_icon)).getDrawable());

		// Overwrites the saved list with bytes that are not valid data. The site is still down, so
		// the reload must fail and show the load-error toast.
		FileOutputStream out = activity.openFileOutput("expert_intro.b3g", 0);
		out.write("坏的".getBytes("UTF-8"));
		out.close();
		start();
		chooseTab(3);
		waitLoaded();
		assertEquals("加载出错", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void htmlViewKeepsDocumentOrderAndSkipsEmptyParagraphs() {
		start();
		HtmlView view = new HtmlView(activity);
		// The empty second paragraph is dropped, so five tags give four children in document
		// order.
		view.parseHtmlTag("<img src=\"x\" /><p>甲</p><p></p><p>乙</p><img src=\"y\" />");
		assertEquals(4, view.getChildCount());
		assertTrue(view.getChildAt(0) instanceof ImageView);
		assertEquals("甲", ((TextView) view.getChildAt(1)).getText().toString());
		assertEquals("乙", ((TextView) view.getChildAt(2)).getText().toString());
		assertTrue(view.getChildAt(3) instanceof ImageView);
	}
}
