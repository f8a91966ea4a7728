/*
 * Builds the launcher's five tabs from MyTabFactory objects, each of which is both the tab's
 * content factory and the keeper of its own screens. The array index equals the tab index, so the
 * tab listener and the back key find the current tab's object through getCurrentTab(). Choosing a
 * tab resets that tab to its first screen.
 */
package business;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

import interfacecore.MyTabFactory;

/**
 * The launcher: five tabs, home first. The back key steps the current tab back, and closes the
 * app on a tab's first screen.
 */
public class MainActivity extends TabActivity {
	private MyTabFactory[] tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] titles = { "首页", "医院简介", "特色疗法", "专家团队", "更多" };
		tabs = new MyTabFactory[] { new HomePage(this, titles[0], null), new HospitalIntro(this, titles[1]),
				new Hospitallf(this, titles[2]), new Expert(this, titles[3]), new More(this, titles[4], null) };
		TabHost tabHost = getTabHost();
		for (int i = 0; i < tabs.length; i++) {
			tabHost.addTab(tabHost.newTabSpec(titles[i]).setIndicator(titles[i]).setContent(tabs[i]));
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				tabs[getTabHost().getCurrentTab()].showFirstView();
			}
		});
		tabs[0].showFirstView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		MyTabFactory tab = tabs[getTabHost().getCurrentTab()];
		// A nonzero back() means the tab is past its first screen, so it steps back; 0 closes the
		// activity. Returning true consumes the key either way.
		if (tab.back() != 0) {
			tab.changeView();
		} else {
			finish();
		}
		return true;
	}
}
