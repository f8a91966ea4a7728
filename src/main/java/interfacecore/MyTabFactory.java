package interfacecore;

import android.widget.TabHost;

/**
 * A tab of MainActivity: it makes the tab's content and steps its own screens back.
 */
public interface MyTabFactory extends TabHost.TabContentFactory {
	/** 0 when the tab shows its first screen, otherwise which screen it shows. */
	int back();

	/** Steps one screen back. */
	void changeView();

	/** Called each time the tab is chosen. */
	void showFirstView();
}
