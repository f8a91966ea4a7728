/*
 * Turns an HTML string of paragraph and image tags into a vertical stack of child views.
 * parseHtmlTag scans the string twice, first for <p>…</p> spans and then for <img …/> tags, and
 * records each span with its start index in the shared attrs list. mySort orders that list by
 * start index and calls addChildView, so the views follow the order of the tags in the source.
 * Paragraphs become black 16sp TextViews rendered through Html.fromHtml, and images become
 * fixed-size ImageViews whose bitmaps returnBitMap downloads on a worker thread.
 */
package view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * 富文本 自定义类 分析富文本数据
 *
 */
public class HtmlView extends LinearLayout {

	/**
	 * Filled by parseHtmlTag and read by addChildView; it stays null until parseHtmlTag runs, so
	 * addChildView must not be called before it.
	 */
	private List<TagAttr> attrs;
	private Context context;
	String tag_p = "<p>";
	String tag_p_end = "</p>";
	String tag_i = "<img";
	String tag_i_end = "/>";

	public HtmlView(Context context) {
		super(context);
		this.context = context;
	}

	public void addChildView() {
		setOrientation(VERTICAL);
		for (int i = 0; i < attrs.size(); i++) {
			TagAttr attr = attrs.get(i);
			String content = attr.getContent();
			if (attr.getTagType().equals("i")) {

				// The +5 skips the five characters of src=" and the URL runs to the next quote, so
				// <img src="a.png"/> yields a.png.
				int url_start = content.indexOf("src=\"") + 5;
				int url_end = content.indexOf("\"", url_start);
				String url = content.substring(url_start, url_end);

				// replaceAll treats its first argument as a regex, so each dot here matches any
				// character.
				url = url.replaceAll("../../upload",
						"http://media.example/upload");
				final ImageView imageView = new ImageView(context);
				final String imageUrl = url;
				// Views are built on the UI thread, which may not use the network: the image is
				// fetched on a worker and set on the UI thread when it arrives.
				new Thread() {
					public void run() {
						final Bitmap bitmap = returnBitMap(imageUrl);
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				}.start();
				// Each image gets a 200×300 pixel box, centred horizontally and cropped to fill
				// it.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						200, 300);
				params.gravity = Gravity.CENTER_HORIZONTAL;
				imageView.setLayoutParams(params);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				this.addView(imageView);
				Log.i("tag", url);
			} else if (attr.getTagType().equals("p")) {

				TextView textView = new TextView(context);
				// Parsed paragraph content always starts with <p> and ends with </p>, so
				// "<p>Hi</p>" becomes "Hi".
				content = content.substring(tag_p.length(), content.length()
						- tag_p_end.length());
				Log.i("tag", content);
				textView.setText(Html.fromHtml(content));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(params);
				textView.setTextSize(16);
				textView.setLineSpacing(1, 1.2f);
				textView.setTextColor(Color.BLACK);
				this.addView(textView);

			}

		}

	}

	public void parseHtmlTag(String tag) {
		attrs = new ArrayList<TagAttr>();

		int p_start = 0;
		// Each pass takes the next <p> through the first </p> after it. In "<p>a</p><p></p>",
		// "<p>a</p>" is kept at index 0 and the empty pair at index 8 is dropped.
		while (p_start <= tag.length()) {// <p>
			TagAttr attr = new TagAttr();
			if (tag.indexOf(tag_p, p_start) == -1)
				break;

			p_start = tag.indexOf(tag_p, p_start);
			int p_end = tag.indexOf(tag_p_end, p_start);
			String temp = tag.substring(p_start, p_end + tag_p_end.length());
			if (!temp.equals("<p></p>")) {
				attr.setTagType("p");
				attr.setTagLocation(p_start);
				attr.setContent(temp);
				attrs.add(attr);
			}
			p_start = p_end + tag_p_end.length();

		}

		int i_start = 0;
		// Image tags are recorded whether or not they sit inside a paragraph, each running from
		// <img to the first /> after it.
		while (i_start <= tag.length()) {// <img

			TagAttr attr = new TagAttr();
			if (tag.indexOf(tag_i, i_start) == -1)
				break;

			i_start = tag.indexOf(tag_i, i_start);
			int i_end = tag.indexOf(tag_i_end, i_start);

			// takes the end marker "/>" with the tag
			String temp = tag.substring(i_start, i_end + tag_i_end.length());
			attr.setTagType("i");
			attr.setTagLocation(i_start);
			attr.setContent(temp);
			attrs.add(attr);
			i_start = i_end + tag_i_end.length();
		}
		System.out.println("HtmlView            " + attrs.size());
		// mySort also builds the views, so a single call to parseHtmlTag both parses and displays.
		mySort(attrs);

	}

	private void mySort(List<TagAttr> attr) {

		// 创建一个比较器 
		Comparator<TagAttr> comparator = new Comparator<TagAttr>() {

			@Override
			public int compare(TagAttr text1, TagAttr text2) {
				if (text1.getTagLocation() != text2.getTagLocation()) {
					return text1.getTagLocation() - text2.getTagLocation();
				} else {
					return 0;
				}
			}
		};
		Collections.sort(attr, comparator);
		addChildView();
	}

	/**
	 * 
	 * @param url
	 *            加载图片文件
	 */
	public static Bitmap returnBitMap(String url) {

		Log.i("json", "url    " + url);
		URL myFileUrl = null;
		Bitmap bitmap = null;

		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// Any failure to connect or read is printed and the method returns null, which clears the
		// ImageView when it is set.
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;

	}

}
