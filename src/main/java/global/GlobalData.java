/*
 * Static helpers that open the chat, hair test and honours screens, show the loading dialog, fetch
 * text over HTTP, and cache a record's description in app-private files. loadListContent goes to
 * the network only when the saved file is missing or older than the given time. On any JSON or IO
 * failure it falls back to the saved file.
 */
package global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import business.RongyuActivity;
import business.WebPageActivity;
import tool.ProgressDialogUtil;

/**
 * The app's shared screens, loading and page cache.
 */
public class GlobalData {
	public static final String CHAT_URL = "http://3g.hospital.example/zixun.html";
	public static final String TEST_URL = "http://3g.hospital.example/test.html";

	public static void gotoChatActivity(Activity activity) {
		WebPageActivity.show(activity, "联系客服", CHAT_URL);
	}

	public static void gotoTest(Activity activity) {
		WebPageActivity.show(activity, "头发知识", TEST_URL);
	}

	public static void gotoRongyu(Activity activity) {
		activity.startActivity(new Intent(activity, RongyuActivity.class));
	}

	public static void showLoading(Activity activity) {
		ProgressDialogUtil.show(activity, "正在加载...");
	}

	/**
	 * The body of a GET as UTF-8 text; "" when the site can't be reached or answers other than
	 * 200.
	 */
	public static String getTextFromUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return read(conn.getInputStream());
		} catch (IOException e) {
			return "";
		}
	}

	public static long stringToLong(String text) {
		try {
			// Any runtime failure, including null or non-digit text, gives 0. " 42 " gives 42
			// because of trim.
			return Long.parseLong(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Indents each paragraph by two full-width spaces. */
	public static String addSpace(String content) {
		return content.replace("<p>", "<p>　　");
	}

	public static String loadColumnContent(Activity activity, String fileName, String url) {
		// Passing 0 means any existing file is reused whatever its age, so only a missing file
		// triggers a fetch.
		return loadListContent(activity, fileName, url, 0);
	}

	/**
	 * The page saved in fileName unless it was saved before updateTime (Unix seconds); else the
	 * first record's description from url, indented, with its upload addresses made whole, and
	 * saved. With the site unreachable, the saved page or "".
	 */
	public static String loadListContent(Activity activity, String fileName, String url, long updateTime) {
		File file = activity.getFileStreamPath(fileName);
		try {
			// Example: a file saved at 1600000000000 ms counts as 1600000000 s. With updateTime
			// 1500000000 the saved copy is read; with 1700000000 the record is fetched again.
			if (!file.exists() || file.lastModified() / 1000 < updateTime) {
				// An empty body or an empty array makes this throw JSONException, which is caught
				// below and falls through to reading the saved file.
				JSONObject json = new JSONArray(getTextFromUrl(url)).getJSONObject(0);
				String content = addSpace(json.optString("description"));
				// replaceAll takes a regular expression; here it turns relative upload paths into
				// absolute ones on the site.
				content = content.replaceAll("../../upload", "http://3g.hospital.example/upload");
				try (FileOutputStream fos = activity.openFileOutput(fileName, Context.MODE_PRIVATE)) {
					fos.write(content.getBytes("UTF-8"));
				}
				return content;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached after a failed fetch or when the saved copy is new enough. A missing file throws
		// an IOException, so the result is "".
		try {
			return read(new FileInputStream(file));
		} catch (IOException e) {
			return "";
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		// Copies 1 KB at a time until read returns -1, then decodes all the bytes at once, so a
		// multi-byte character split across two chunks stays whole.
		while ((length = in.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
