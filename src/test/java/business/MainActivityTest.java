/*
 * Checks the five tab titles in order and that home opens first. Back steps from the route screen
 * to home, choosing a tab shows its first screen, and back on a first screen finishes the
 * activity.
 */
package business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TabWidget;
import android.widget.TextView;

import com.baichuang.gj.R;

import org.junit.Test;

public class MainActivityTest extends AppHarness {

	@Test
	public void opensOnHomeOfFiveTabsAndStepsBack() {
		start();
		TabWidget tabs = activity.getTabHost().getTabWidget();
		String[] titles = { "首页", "医院简介", "特色疗法", "专家团队", "更多" };
		assertEquals(5, tabs.getTabCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
		}
		assertEquals(0, activity.getTabHost().getCurrentTab());
		assertNotNull(find(R.id.btn1));

		click(R.id.btn3);
		assertNotNull(find(R.id.bus));
		back();
		assertNotNull(find(R.id.btn1));

		click(R.id.btn2);
		// Leaving home on the booking form and coming back must show btn1 again, through the tab
		// listener's showFirstView.
		chooseTab(4);
		assertNotNull(find(R.id.more_listview));
		chooseTab(0);
		assertNotNull("choosing a tab shows its first screen", find(R.id.btn1));
		assertFalse(activity.isFinishing());
		back();
		assertTrue(activity.isFinishing());
	}
}
