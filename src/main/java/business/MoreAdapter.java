/*
 * Turns a fixed array of labels into list rows, one row per string, with the position used as the
 * id. Rows are recycled: on first inflation a Holder with the row's four child views is stored in
 * the view's tag, and it is reused after that. isImageShow chooses between a menu style, with
 * alternating backgrounds and icons per position, and a single uniform style.
 */
package business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baichuang.gj.R;

import tool.RManager;

public class MoreAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Public so More can read the label at a clicked position; getCount follows the array's
	 * length.
	 */
	public String[] itemStrings;
	private boolean isImageShow;

	private RManager _rMgr = RManager.getInstance();

	public MoreAdapter(Context context, String[] itemStrings, boolean isImageShow) {
		this.context = context;
		this.itemStrings = itemStrings;
		this.isImageShow = isImageShow;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return itemStrings.length;
	}

	@Override
	public Object getItem(int position) {
		return itemStrings[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Child views are inflated and looked up only for a new row; a recycled convertView brings
		// its Holder in its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.more_list_item, null);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.item_layout);
			holder.itemTitle = (TextView) convertView
					.findViewById(R.id.item_title);
			holder.itemIcon = (ImageView) convertView
					.findViewById(R.id.item_icon);
			holder.flag = (ImageView) convertView.findViewById(R.id.flag);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.itemTitle.setText(itemStrings[position]);
		if (isImageShow) {
			// Even positions get item1 and odd positions get item2, so positions 0 and 2 share a
			// background.
			if (position % 2 == 0) {
				holder.layout.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.item1_selector));
			} else {
				holder.layout.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.item2_selector));
			}

			// Icons exist for positions 0 to 3, matching the four menu labels that More passes in.
			switch (position) {
			case 0:
				holder.itemIcon.setImageResource(R.drawable.icon0_selector);
				break;
			case 1:
				holder.itemIcon.setImageResource(R.drawable.icon1_selector);
				break;
			case 2:
				holder.itemIcon.setImageResource(R.drawable.icon2_selector);
				break;
			case 3:
				holder.itemIcon.setImageResource(R.drawable.icon3_selector);
				break;
			}
			holder.flag.setImageResource(R.drawable.more_icon_selector);
		} else {
			holder.layout.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.depart_item_selector));
			holder.flag.setImageResource(R.drawable.depart_flag);
			holder.itemIcon.setImageResource(R.drawable.depart_icon_selector);
		}
		return convertView;
	}

	class Holder {
		private RelativeLayout layout;
		private TextView itemTitle;
		private ImageView itemIcon;
		private ImageView flag;
	}
}
