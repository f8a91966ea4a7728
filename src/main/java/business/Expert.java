/*
 * Shows a tab that lists experts read from a JSON web endpoint and opens a detail page for the one
 * tapped. showFirstView inflates the list and starts a worker thread running load. load fills
 * expertVos from the network, saving each icon and a delimited text copy of the list to private
 * files. It rebuilds the list from that copy when the response does not parse. The handler then
 * binds the adapter (code 1), swaps in the detail view (code 2) or shows an error toast (code 0).
 * The worker threads write expertVos and content, and the handler's thread reads them once those
 * messages arrive.
 */
package business;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baichuang.gj.R;

import global.GlobalData;

import interfacecore.MyTabFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.ProgressDialogUtil;
import tool.RManager;

import view.HtmlView;

/**
 * _layout is the single container handed to the tab host; its first child is either the list view
 * or the detail view, and back and changeView read or reset that.
 */
public class Expert implements MyTabFactory, AdapterView.OnItemClickListener {

	private Activity _activity;
	private RManager _rMgr;
	private FrameLayout _layout;
	private String mainTitle;
	private TextView title;

	private ListView expertListView;
	private FrameLayout expertDetail_view;
	private LinearLayout expertList_View;
	private WebView contentWebView;
	private TextView detailTitle;
	private Button btnTel;
	private ExpertAdapter adapter;
	private List<ExpertVo> expertVos;
	private HtmlView htmlView;
	/**
	 * Counts first loads; it is only ever raised from 0 to 1.
	 */
	private int loadCount = 0;
	/**
	 * Counts calls to showFirstView, so every call after the first can reset the container to the
	 * list.
	 */
	private int times = 0; 
	/**
	 * Detail text written by the onItemClick worker thread and read by handler code 2.
	 */
	private String content;
	private LinearLayout webview_layout;
	private ScrollView scrollView;
	private LinearLayout layout;
	private int position;
	/**
	 * Copied from the tapped ExpertVo so the detail worker thread reads fixed values.
	 */
	private String detailFileName;
	private String detailUrl;
	private long updateTime;

	/**
	 * No views are inflated here, so createTabContent returns an empty container until
	 * showFirstView fills it.
	 */
	public Expert(Activity activity, String mainTitle) {
		_activity = activity;
		_rMgr = RManager.getInstance();
		_layout = new FrameLayout(_activity);	
		this.mainTitle = mainTitle;
	}
	private void initExpertList_view()
	{
		// Inflated with no parent so it can be added to and removed from _layout freely.
		expertList_View = (LinearLayout) _activity.getLayoutInflater().inflate(R.layout.expert_team, null);	
		title = (TextView) expertList_View.findViewById(R.id.title);	
		title.setText(mainTitle);
		expertListView = (ListView) expertList_View.findViewById(R.id.expert_listview);
		expertListView.setSelector(R.drawable.expert_item_selector);
		expertListView.setOnItemClickListener(this);
	}
	private void initExpertDetail_View()
	{
		// Called on every item click, so each detail page gets a new HtmlView and detail layout.
		htmlView = new HtmlView(_activity);	
		expertDetail_view = (FrameLayout) _activity.getLayoutInflater().inflate(R.layout.expert_detail, null);		
		detailTitle = (TextView) expertDetail_view.findViewById(R.id.detail_title);		
		btnTel = (Button) expertDetail_view.findViewById(R.id.btn_tel); 
		webview_layout = (LinearLayout) expertDetail_view.findViewById(R.id.webview_layout);
		scrollView = (ScrollView) expertDetail_view.findViewById(R.id.scroll);
		layout = (LinearLayout) expertDetail_view.findViewById(R.id.linear);
		contentWebView = (WebView) expertDetail_view.findViewById(R.id.webView); 
		contentWebView.setBackgroundColor(Color.TRANSPARENT);
		btnTel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GlobalData.gotoChatActivity(_activity);
			}
		});
	}

	@Override
	public View createTabContent(String tag) {
		return _layout;
	}
	/**
	 * Runs on a worker thread. The cache text joins records with "a:b" and fields with "c:c" in
	 * the order description, name, icon file, detail url, update time. For two experts this gives
	 * "dA c:c nA c:c fA c:c uA c:c tA a:b dB c:c ...", shown here with spaces added.
	 */
	public void load(String fileName)
	{	
		try {
			expertVos = new ArrayList<ExpertVo>();
			String content = "";
			 // Any reply that fails to parse, or a bad object partway through, throws
			 // JSONException. The list is then rebuilt from the cache and partial network results
			 // are dropped.
			 JSONArray jsonArray = new JSONArray(GlobalData.getTextFromUrl("http://3g.example/webindex.php?m=appjson&a=GetTypeList&typeid=2329"));
			 for (int i = 0; i < jsonArray.length(); i++) {
				 // The separator goes before every record but the first, since content stays empty
				 // until one is appended.
				 if(!content.trim().equals("")){
						content += "a:b";
					}
				 ExpertVo expertVo = new ExpertVo();
				 JSONObject obj = new JSONObject(jsonArray.optString(i));
				 String iconUrl = "http://3g.example" + obj.optString("smallimg");
				 expertVo.setExpertName(obj.optString("title"));
				 // Keeps only the text after the last slash, so ".../a/b.jpg" gives "b.jpg". That
				 // name is both the saved icon file and the stem of the detail cache file.
				 expertVo.setExpertIconUrl(iconUrl.substring(iconUrl.lastIndexOf("/")+1, iconUrl.length()));
				 try {
					// Caught per record, so a failed image leaves that expert with a null bitmap
					// instead of losing the list.
					expertVo.setIconBitmap(getImage(iconUrl, expertVo.getExpertIconUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				 expertVo.setContent(obj.optString("description"));
				 expertVo.setDetailUrl(obj.optString("url"));
				 expertVo.setUpdateTime(GlobalData.stringToLong(obj.optString("updatetime")));
				 
				 expertVos.add(expertVo);
				 // Field positions here must match indexes 0 to 4 read back in the cache branch.
				 content += expertVo.getContent() + "c:c" +expertVo.getExpertName() + "c:c" 
						 				   + expertVo.getExpertIconUrl() +"c:c"
						 				   + expertVo.getDetailUrl() +"c:c"
						 				   + expertVo.getUpdateTime();


			 }
			 SaveData(fileName, content);
			 
		} 
		catch(JSONException ex)
		{
			// Fall back to the locally cached list
			try {
				expertVos = new ArrayList<ExpertVo>();
				// Reads the file SaveData wrote under the same name in app-private storage.
				InputStream inStream = _activity.openFileInput(fileName);
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				while ((len = inStream.read(buf)) != -1) {
					outStream.write(buf, 0, len);
				}
				outStream.close();
				inStream.close();

				String content = outStream.toString();
				// Every record needs five fields; a shorter one throws out of load(). An empty
				// cache, saved when the site listed no experts, holds no records.
				String[] records = content.equals("") ? new String[0] : content.split("a:b");
				for (int i = 0; i < records.length; i++) {
					ExpertVo expertVo = new ExpertVo();
					String[] fields = records[i].split("c:c");
					expertVo.setExpertName(fields[1]);
					expertVo.setExpertIconUrl(fields[2]);
					expertVo.setContent(fields[0]);
					// Uses the icon file getImage saved; null if it is absent.
					expertVo.setIconBitmap(loadIcon(fields[2]));
					expertVo.setDetailUrl(fields[3]);
					expertVo.setUpdateTime(Long.parseLong(fields[4]));
					expertVos.add(expertVo);
				}
				
			} catch (FileNotFoundException e) { 
				// With no cache from an earlier successful load, a toast is shown and expertVos
				// stays empty.
				handler.sendEmptyMessage(0);
			} catch(IOException ioe){
				handler.sendEmptyMessage(0);
			}

		}
	}
	/**
	 * MODE_PRIVATE replaces any earlier file. Returns false only on an IOException.
	 */
	public boolean SaveData(String fileName , String content) {
		boolean result = true;
		try (FileOutputStream fos =_activity.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			byte[] buf = content.getBytes();
			fos.write(buf);
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Returns null when the file is missing or unreadable, or when BitmapFactory cannot decode it.
	 */
	public Bitmap loadIcon(String fileName)
	{
		Bitmap bitmap = null;
		try 
		{
			InputStream inStream = _activity.openFileInput(fileName);
			bitmap = BitmapFactory.decodeStream(inStream);
			inStream.close();

		}
		catch (FileNotFoundException e) 
		{
			
		}
		catch(IOException ioe)
		{
			
		}
		return bitmap;
	}
	public boolean saveIcon(String fileName , byte[] data) {
		boolean result = true;
		try (FileOutputStream fos =_activity.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			fos.write(data);
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	/**
	* 获取网落图片资源
	* @param path
	* @param imgName
	* @return
	*/ 
	
	private  Bitmap getImage(String path, String imgName) throws Exception{   
		// Fetches the icon with a 10-second connect timeout. It decodes the bytes and stores them
		// raw under imgName so loadIcon can decode them offline. Any status other than 200 returns
		// null and saves nothing.
		Bitmap bitmap = null;
		URL url = new URL(path);  
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
		conn.setRequestMethod("GET");  
		conn.setConnectTimeout(10 * 1000);  
		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
			InputStream inputStream = conn.getInputStream();  
			byte[] data = readInStream(inputStream);
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			this.saveIcon(imgName, data);
		}
		return bitmap;  
	}  
	/**
	* 从输入流中获取字节数组 
	* @param inputStream
	* @return
	* @throws Exception
	*/
	private  byte[] readInStream(InputStream inputStream) throws Exception {   
		// Reads 1024-byte chunks until end of stream, then closes the input.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
		byte[] buffer = new byte[1024];  
		int len = 0;  
		while((len = inputStream.read(buffer)) != -1){  
			outStream.write(buffer, 0, len);  
		}  
		outStream.close();  
		inputStream.close();  
		return outStream.toByteArray();  
	} 

	@Override
	public int back() 
	{
		// Before showFirstView both references are null and this returns 0. Later it returns 1
		// while the detail view is shown.
		if(this._layout.getChildAt(0)!=expertList_View)
		{
			return 1;
		}
		return 0;
	}

	@Override
	public void changeView() {
		_layout.removeAllViews();
		_layout.addView(expertList_View);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the same expertVos the adapter was built from in handler code 1.
		ExpertVo expertVo = expertVos.get(position);
		// For icon file "b.jpg" the detail cache file is "b.jpg_data.b3g".
		detailFileName = expertVo.getExpertIconUrl()+"_data.b3g";
		detailUrl = expertVo.getDetailUrl();
		updateTime = expertVo.getUpdateTime();
		initExpertDetail_View();
		GlobalData.showLoading(_activity);
		new Thread(){			
			@Override
			public void run() {
				try {
					content = GlobalData.loadListContent(_activity, detailFileName, detailUrl, updateTime);
				} catch (Exception e) {
					content = "";
					// Shows the error toast; the finally block still sends code 2.
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				}
				finally{
					// Sent even after a failure, which empties content, so the detail view
					// replaces the list without an earlier expert's page.
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}
	
	@Override
	public void showFirstView() {
		// The list and its first load are set up only once; loadCount never goes back to 0.
		if(loadCount== 0)
		{
			loadCount++;
			GlobalData.showLoading(_activity);
			initExpertList_view();
			_layout.addView(expertList_View);
			new Thread(){			
				@Override
				public void run() {
					try {
						load("expert_intro.b3g");
					} catch (Exception e) {
						handler.sendEmptyMessage(0);
						e.printStackTrace();
					}
					finally{
						// Sent even after a failure, so the adapter is bound to whatever expertVos
						// holds; the adapter treats null or empty as no rows.
						handler.sendEmptyMessage(1);
					}
				}
			}.start();
		}
		// Returning to the tab after the first visit puts the list back in place of any open
		// detail page.
		if(times != 0){
			_layout.removeAllViews();
			_layout.addView(expertList_View);
		} 
		times++;
	}
	/**
	 * Uses code 0 for an error toast, 1 to bind the list and 2 to show the detail. The loading
	 * dialog is dismissed after every code.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				Toast.makeText(_activity, "加载出错", Toast.LENGTH_LONG).show();
				break;
			case 1:
				adapter = new ExpertAdapter(_activity, expertVos);
				expertListView.setAdapter(adapter);
				break;
			case 2:
				// Relies on the list being child 0 of _layout, which showFirstView and changeView
				// ensure.
				_layout.removeViewAt(0);
				_layout.addView(expertDetail_view);
				if(content!=null&&!content.trim().equals("")){
					// The WebView is hidden and the parsed HTML is added inside the scroll view
					// instead; blank content leaves that area empty.
					contentWebView.setVisibility(View.GONE);
		 			scrollView.setVisibility(View.VISIBLE);
					htmlView.parseHtmlTag(content);
					layout.addView(htmlView);
					layout.setGravity(Gravity.CENTER_HORIZONTAL);
				}
			}
			ProgressDialogUtil.dismiss(_activity);
		}
	};
}
