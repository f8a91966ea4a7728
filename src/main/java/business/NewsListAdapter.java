/*
 * Turns the ListVo list into its titles and passes them to MoreAdapter with false. An empty list
 * gives an empty array, and a null title stays null.
 */
package business;

import android.content.Context;

import java.util.List;

/**
 * A list of article titles, in MoreAdapter's department style.
 */
public class NewsListAdapter extends MoreAdapter {

	public NewsListAdapter(Context context, List<ListVo> listVos) {
		super(context, titles(listVos), false);
	}

	private static String[] titles(List<ListVo> listVos) {
		String[] titles = new String[listVos.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = listVos.get(i).getStrTitle();
		}
		return titles;
	}
}
