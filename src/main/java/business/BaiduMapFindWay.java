/*
 * Adds an origin field and a row of three route buttons above the inherited web view. A click
 * loads the web map's direction page, from the typed place to the hospital address and region held
 * in the resources. It depends on WebPageActivity.onCreate having already built layout, title and
 * webView.
 */
package business;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baichuang.gj.R;

/**
 * Finds the way to the hospital on Baidu's web map: by bus, by car or on foot from the place
 * typed in.
 */
public class BaiduMapFindWay extends WebPageActivity implements Igetwaymap {
	/**
	 * WAYS and MODES are parallel arrays: index i gives both the button label and the mode word,
	 * so they must keep the same length and order.
	 */
	private static final String[] WAYS = { "乘公交", "驾车", "步行" };
	private static final String[] MODES = { "transit", "driving", "walking" };
	private EditText origin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("查找路线");
		origin = new EditText(this);
		origin.setHint("出发地");
		// Index 1 puts the field right under the title, which the parent added at index 0. The
		// buttons then go at index 2, above the web view.
		layout.addView(origin, 1);
		LinearLayout ways = new LinearLayout(this);
		for (int i = 0; i < WAYS.length; i++) {
			final int way = i;
			Button button = new Button(this);
			button.setText(WAYS[i]);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getway(way);
				}
			});
			ways.addView(button);
		}
		layout.addView(ways, 2);
	}

	/** Shows the route of the given way (0 bus, 1 car, 2 on foot) to the hospital. */
	@Override
	public void getway(int way) {
		webView.loadUrl("http://api.map.baidu.com/direction?origin=" + Uri.encode(origin.getText().toString())
				+ "&destination=" + Uri.encode(getString(R.string.hospital_address)) + "&mode=" + MODES[way]
				+ "&region=" + Uri.encode(getString(R.string.hospital_region)) + "&output=html&src=webapp.baichuang.gj");
	}
}
