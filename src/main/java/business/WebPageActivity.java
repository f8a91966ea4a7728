/*
 * Builds a title above a full-size web view, all in code, taking the title and page address from
 * the intent extras that show() sets. Subclasses reuse the protected layout, title and webView
 * after calling super.onCreate.
 */
package business;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An in-app screen that shows one web page under a title: the hair self-test and the online
 * consultation of the hospital's site.
 */
public class WebPageActivity extends Activity {
	protected LinearLayout layout;
	protected TextView title;
	protected WebView webView;

	public static void show(Activity activity, String title, String url) {
		activity.startActivity(new Intent(activity, WebPageActivity.class).putExtra("title", title)
				.putExtra("url", url));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView further down, because Android rejects window
		// features requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		title = new TextView(this);
		title.setTextSize(20);
		title.setText(getIntent().getStringExtra("title"));
		layout.addView(title);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks inside this view rather than handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		layout.addView(webView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		setContentView(layout);
		String url = getIntent().getStringExtra("url");
		// With no url extra, nothing is loaded.
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
