/*
 * Shows one honor image at a time, with its caption, in a window without a title bar. The left
 * arrow steps back, and the right arrow or a tap on the main image steps forward, wrapping at both
 * ends. currentImgId is the shared index into imgId and captions.
 */
package business;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baichuang.gj.R;

import tool.DialogToTel;

/**
 * Cycles through images with matching captions. imgId and captions must keep the same length and
 * order.
 */
public class RongyuActivity extends Activity {

	private ImageView imageView;
	private ImageView imageView_left;
	private ImageView imageView_right;
	private TextView textView;
	/**
	 * Index of the entry being shown; it starts at 0 and stays between 0 and imgId.length - 1.
	 */
	private int currentImgId = 0;
	private int[] imgId = { R.drawable.ry1, R.drawable.ry2, R.drawable.ry3,
			R.drawable.ry4 };
	private String[] captions = { "全国百姓放心示范医院", "非营利性医院", "北京市基本医疗保险定点医院机构",
			"中华医学会北京分会会员单位" };
	private DialogToTel dialogToTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rongyu);
		imageView = (ImageView) findViewById(R.id.imageView1);
		imageView_left = (ImageView) findViewById(R.id.imageView2);
		imageView_right = (ImageView) findViewById(R.id.imageView3);
		textView = (TextView) findViewById(R.id.textView1);
		imageView.setOnClickListener(listener);
		imageView_left.setOnClickListener(listener);
		imageView_right.setOnClickListener(listener);
		dialogToTel = new DialogToTel();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == imageView_left) {
				// Adding the length keeps the value non-negative before the modulo: from 0 with
				// four images, (0 - 1 + 4) % 4 = 3, the last image.
				currentImgId = (currentImgId - 1 + imgId.length)% imgId.length;
				imageView.setImageResource(imgId[currentImgId]);
				textView.setText(captions[currentImgId]);
			} else if (v == imageView_right || v == imageView) {
				// A forward step wraps from the end: (3 + 1 + 4) % 4 = 0.
				currentImgId = (currentImgId + 1 + imgId.length)% imgId.length;
				imageView.setImageResource(imgId[currentImgId]);
				textView.setText(captions[currentImgId]);
			} else {
				DialogToTel.showDialog(RongyuActivity.this);
			}
		}
	};
}
