/*
 * Binds the expert list to rows showing a name, an icon and an introduction cut to 30 characters.
 * Each inflated row keeps a Holder in its tag, so recycled rows skip the view lookups.
 */
package business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baichuang.gj.R;

import java.util.List;

import tool.RManager;

public class ExpertAdapter extends BaseAdapter {
private RManager _rMgr = RManager.getInstance();
	private LayoutInflater inflater;
	private List<ExpertVo> expertVos;
	private Context context;

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class Holder {
		private TextView name;
		private ImageView icon;
		private TextView content;
		private TextView text_detail;
	}

	public ExpertAdapter(Context context, List<ExpertVo> expertVos) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.expertVos = expertVos;
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero rows, which also keeps getView from being called.
		if (expertVos == null || expertVos.isEmpty()) {
			return 0;
		}
		return this.expertVos.size();
	}

	@Override
	public Object getItem(int position) {
		if (expertVos == null || expertVos.isEmpty()) {
			return null;
		}
		return this.expertVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Recycled rows reuse the Holder stored in their tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.expert_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.expert_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.expert_icon);
			holder.content = (TextView) convertView.findViewById(R.id.expert_content);
			holder.text_detail = (TextView) convertView.findViewById(R.id.detail);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ExpertVo expertVo = expertVos.get(position);
		holder.name.setText("姓名："+expertVo.getExpertName());
		try {
			// A null bitmap leaves the icon empty.
			holder.icon.setImageBitmap(expertVo.getIconBitmap());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String intro = expertVo.getContent();
		// The "......" is always appended. A 45-character intro shows its first 30 characters, and
		// a 10-character one shows all 10.
		holder.content.setText("简介：" + intro.substring(0, Math.min(30, intro.length()))+"......");
		holder.text_detail.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}
}
