/*
 * Builds a tab whose single FrameLayout swaps between three screens: a fixed menu, a news list,
 * and an article shown in a WebView. Choosing menu entry 0 or 1 sets strTitleId and a cache file
 * name, then a worker thread fills listVos from the network or from that cache. Tapping a news row
 * loads that article's HTML into content on another worker thread. Both workers report back only
 * through handler messages, so listVos and content are read on the handler's thread after they are
 * written. back and changeView use whichever child sits at index 0 to step back one screen.
 */
package business;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baichuang.gj.R;

import global.GlobalData;

import interfacecore.MyTabFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.ProgressDialogUtil;
import tool.RManager;

/**
 * Serves as the tab factory and as the click listener for both lists; onItemClick tells the two
 * lists apart by the parent's view id.
 */
public class More implements MyTabFactory, OnItemClickListener, View.OnClickListener {

	private Activity _activity;
	private RManager _rMgr;

	private FrameLayout _layout;
	private WebView webView;
	private TextView title;
	private LinearLayout scrollLayout;
	private String mainTitle;

	private ListView moreListView;
	private MoreAdapter adapter;

	private FrameLayout content_View;
	private RelativeLayout rongyu_View;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private TextView textView1;

	private LinearLayout moreList_view;
	private LinearLayout newsList_View;
	private ListView newsListView;
	private NewsListAdapter newsListAdapter;

	private TextView text_title_context;
	private TextView showContent_title;
	private TextView newsTitle;
	private LinearLayout webLayout;
	private Button btnTel;

	private String moreListFileName;
	/**
	 * Menu labels; their index is the position onItemClick switches on, and showList reuses the
	 * label as the news screen heading.
	 */
	private String[] itemStrings = { "医院动态", "康复案例", "头发知识", "医院荣誉" };

	private List<ListVo> listVos;
	private String contentTitle;
	private String content;
	/**
	 * Counts showFirstView calls, so the first call leaves the constructor's menu in place.
	 */
	private int times = 0;
	/**
	 * Update time of the tapped news row, passed to loadListContent along with its url.
	 */
	private long updateTime;

	/**
	 * Type id appended to the list URL and prefixed to article cache names; menu positions 0 and 1
	 * set it to 2327 and 2330.
	 */
	private String strTitleId = "2327";
	/**
	 * what 0 shows an error toast, 1 installs listVos in a new adapter, and 2 renders content as
	 * HTML. Every message dismisses the loading dialog, and a failed load can post 0 followed by 1
	 * or 2.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(_activity, "加载出错", Toast.LENGTH_LONG).show();
				break;
			case 1:
				newsListAdapter = new NewsListAdapter(_activity, listVos);
				newsListView.setAdapter(newsListAdapter);
				break;
			case 2:
				webView.loadDataWithBaseURL(null, content, "text/html", "utf-8",
						null);
			}
			ProgressDialogUtil.dismiss(_activity);
		};
	};

	/**
	 * Only the menu view is built here; the news and content views are inflated when first needed
	 * and again on each later visit.
	 */
	public More(Activity activity, String mainTitle, Handler handler) {
		_activity = activity;
		_rMgr = RManager.getInstance();
		this.mainTitle = mainTitle;
		_layout = new FrameLayout(_activity);
		initMoreList_View();
		_layout.addView(moreList_view);
	}

	private void initMoreList_View() {
		moreList_view = (LinearLayout) _activity.getLayoutInflater().inflate(
				R.layout.more, null);
		title = (TextView) moreList_view.findViewById(R.id.title);
		title.setText(mainTitle);
		moreListView = (ListView) moreList_view.findViewById(R.id.more_listview);
		adapter = new MoreAdapter(_activity, itemStrings, true);
		moreListView.setAdapter(adapter);
		moreListView.setOnItemClickListener(this);
	}

	private void initNewsList_View() {
		newsList_View = (LinearLayout) _activity.getLayoutInflater().inflate(
				R.layout.news, null);
		newsTitle = (TextView) newsList_View.findViewById(R.id.news_title);
		newsListView = (ListView) newsList_View.findViewById(R.id.news_listview);
		newsListView.setOnItemClickListener(this);
	}

	private void initRongyu_View() {
		rongyu_View = (RelativeLayout) _activity.getLayoutInflater().inflate(
				R.layout.rongyu, null);
		text_title_context = (TextView) text_title_context
				.findViewById(R.id.text_title_context);
		imageView1 = (ImageView) imageView1.findViewById(R.id.imageView1);
		imageView2 = (ImageView) imageView2.findViewById(R.id.imageView2);
		imageView3 = (ImageView) imageView3.findViewById(R.id.imageView3);
		textView1 = (TextView) textView1.findViewById(R.id.textView1);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
	}

	/**
	 * Called on every article tap, so each article gets a fresh view tree and WebView; the tel
	 * button opens the chat screen.
	 */
	private void initContent_View() {
		content_View = (FrameLayout) _activity.getLayoutInflater().inflate(
				R.layout.show_content, null);
		showContent_title = (TextView) content_View
				.findViewById(R.id.text_title_context);
		webView = (WebView) content_View.findViewById(R.id.webView);
		webView.setBackgroundColor(Color.TRANSPARENT);
		btnTel = (Button) content_View.findViewById(R.id.btn_tel);
		scrollLayout = (LinearLayout) content_View
				.findViewById(R.id.scroll_layout);
		webLayout = (LinearLayout) content_View.findViewById(R.id.web_layout);
		btnTel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GlobalData.gotoChatActivity(_activity);

			}
		});
	}

	/**
	 * Fetches the list for strTitleId into listVos and caches it in fileName. Records are joined
	 * by "a:a" and fields by "c:c" in the order title, url, updatetime, so two items give
	 * "T1c:cU1c:c100a:aT2c:cU2c:c200". If the response does not parse as JSON, the cached file is
	 * read instead. If there is no cache, listVos stays empty and the error message is posted.
	 */
	private void loadList(String fileName, int position) {

		// A new list for each load, so rows from an earlier menu entry never mix in; the handler
		// reads this field once message 1 arrives.
		listVos = new ArrayList<ListVo>();
		try {
			String strObtain = "";
			String strUrl = "http://3g.hospital.example/webindex.php?m=appjson&a=GetTypeList&typeid="
					+ strTitleId;
			JSONArray jsonArray = new JSONArray(GlobalData.getTextFromUrl(strUrl));
			for (int i = 0; i < jsonArray.length(); i++) {
				// The record separator is added only before records after the first, so the cached
				// string neither starts nor ends with a:a.
				if (!strObtain.trim().equals("")) {
					strObtain += "a:a";
				}

				// Each element is parsed again from its string form. optString gives an empty
				// string for a missing key, and an element that is not an object throws
				// JSONException, which sends control to the cache fallback.
				JSONObject jsonObject = new JSONObject(jsonArray.optString(i));
				ListVo listVo = new ListVo();
				String strItemTitle = jsonObject.optString("title");
				String strItemUrl = jsonObject.optString("url");
				String strItemTime = jsonObject.optString("updatetime");
				listVo.setStrTitle(strItemTitle);
				listVo.setStrUrl(strItemUrl);
				listVo.setUpdateTime(GlobalData.stringToLong(strItemTime));
				listVos.add(listVo);
				strObtain += strItemTitle + "c:c" + strItemUrl + "c:c" + strItemTime;
			}
			// The cache is overwritten only after the whole array has parsed; the success flag is
			// not checked.
			SaveListData(fileName, strObtain);

		} catch (JSONException e) {
			// fall back to the list cached by an earlier load
			try {
				// Reads the private file written by SaveListData in 1024-byte chunks; the bytes
				// decode with the platform default charset, the same one getBytes used when
				// saving.
				FileInputStream inStream = this._activity.openFileInput(fileName);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int length = -1;
				while ((length = inStream.read(buffer)) != -1) {
					stream.write(buffer, 0, length);
				}
				stream.close();
				inStream.close();
				String text = stream.toString();
				// Each record must split into at least three fields. A title or url containing a
				// separator would shift the fields. An empty cache holds no records.
				String[] records = text.equals("") ? new String[0] : text.split("a:a");
				for (int j = 0; j < records.length; j++) {
					ListVo listVo = new ListVo();
					String[] fields = records[j].split("c:c");
					String strItemTitle = fields[0];
					String strItemUrl = fields[1];
					String strItemTime = fields[2];
					listVo.setStrTitle(strItemTitle);
					listVo.setStrUrl(strItemUrl);
					listVo.setUpdateTime(GlobalData.stringToLong(strItemTime));
					listVos.add(listVo);
				}
			} catch (FileNotFoundException e1) {
				// No cache: the error toast is posted, and showList's finally still posts 1, which
				// shows the empty list.
				handler.sendEmptyMessage(0);
				return;
			} catch (IOException e1) {
				// A read failure returns quietly, keeping whatever rows were already parsed.
				return;
			}
		}
	}

	/**
	 * Writes content in MODE_PRIVATE, replacing any earlier file of that name; returns false after
	 * printing the IOException, and true otherwise.
	 */
	private boolean SaveListData(String fileName, String content) {
		try (FileOutputStream fileOutputStream = _activity.openFileOutput(fileName,
					Context.MODE_PRIVATE)) {
			byte[] data = content.getBytes();
			fileOutputStream.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public View createTabContent(String tag) {
		return _layout;
	}

	/**
	 * Reports the current screen from the child at index 0: 0 for the menu, 1 for the news list,
	 * and 2 for anything else, which here is the article view.
	 */
	@Override
	public int back() {
		if (_layout.getChildAt(0) == moreList_view) {
			return 0;
		} else if (_layout.getChildAt(0) == newsList_View) {
			return 1;
		}
		return 2;
	}

	@Override
	public void changeView() {
		if (back() == 1) {
			_layout.removeAllViews();
			_layout.addView(moreList_view);
		} else if (back() == 2) {
			_layout.removeAllViews();
			_layout.addView(newsList_View);
		}
	}

	/**
	 * The first call only counts, since the constructor already shows the menu. Each later call
	 * resets to the menu and drops any news or article view.
	 */
	@Override
	public void showFirstView() {
		if (times != 0) {
			_layout.removeAllViews();
			_layout.addView(moreList_view);
		}
		times++;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {

		// The menu is recognised by its view id; any other parent is taken to be the news list.
		if (parent.getId() == R.id.more_listview) {
			switch (position) {
			case 0:
				strTitleId = "2327";
				showList(position);
				break;
			case 1:
				strTitleId = "2330";
				showList(position);
				break;
			// Positions 2 and 3 leave this tab for other screens and do not change strTitleId.
			case 2:
				GlobalData.gotoTest(_activity);
				break;
			case 3:
				GlobalData.gotoRongyu(_activity);
				break;
			}
		} else {
			// Indexes listVos, which matches the adapter built from it when message 1 was handled.
			final ListVo listVo = listVos.get(position);
			updateTime = listVo.getUpdateTime();
			initContent_View();
			// Replaces the news list with the article view; changeView later restores the news
			// list.
			_layout.removeViewAt(0);
			_layout.addView(content_View);
			showContent_title.setText(listVo.getStrTitle());
			GlobalData.showLoading(_activity);
			new Thread() {
				public void run() {
					try {
						// The cache name is strTitleId, then the url text after its last '=', then
						// _data.b3g. Type 2327 with a url ending in id=88 gives 232788_data.b3g. A
						// url without '=' keeps its whole text, since lastIndexOf returns -1.
						String contentFileName = strTitleId
								+ listVo.getStrUrl().substring(
										listVo.getStrUrl().lastIndexOf("=") + 1)
								+ "_data.b3g";
						contentTitle = listVo.getStrTitle();
						content = GlobalData.loadListContent(_activity, contentFileName,
								listVo.getStrUrl(), updateTime);
					} catch (Exception e) {
						content = "";
						handler.sendEmptyMessage(0);
					} finally {
						handler.sendEmptyMessage(2);
					}
				};
			}.start();
		}
	}

	/**
	 * position picks the cache file, so entry 0 uses 0_data.b3g and entry 1 uses 1_data.b3g. The
	 * news view is rebuilt and shown before the load starts, so the loading dialog sits over it.
	 */
	private void showList(final int position) {
		moreListFileName = position + "_data.b3g";
		_layout.removeAllViews();
		initNewsList_View();
		newsTitle.setText(adapter.itemStrings[position]);
		_layout.addView(newsList_View);
		GlobalData.showLoading(_activity);
		new Thread() {
			public void run() {
				try {
					loadList(moreListFileName, position);
				} catch (Exception e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				} finally {
					// Posted whether or not loadList threw, so the list is always rebound and the
					// dialog is dismissed.
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
	}
}
