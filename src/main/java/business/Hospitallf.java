/*
 * Shows one HTML page in a tab built from R.layout.liaofa, with its own view ids, cache file and
 * request. showFirstView starts a worker thread running loadContent, which reads a private cache
 * file or, when it is absent, fetches a JSON array, takes the description of its first element,
 * rewrites relative upload paths, shows the page and caches the text. The WebView is updated
 * through runOnUiThread, and handler receives status: 0 dismisses the dialog, and 1 also shows an
 * error and clears loadCount for a retry on the next show.
 */
package business;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tool.ProgressDialogUtil;
import tool.RManager;

/**
 * @简述 操作公共布局及业务方法
 */
public class Hospitallf implements MyTabFactory{
	
	private Activity _activity;
	private RManager _rMgr;
	private Button btnTel;
	private FrameLayout content_View;
	private WebView webView;
	private TextView showContent_title;
	private LinearLayout scrollLayout;
	private LinearLayout webLayout;
	private String moreListFileName;
	private String mainTitle;//标题
	/**
	 * Gate for showFirstView: nonzero while a load has run without error; reset to 0 by handler
	 * message 1.
	 */
	private int loadCount = 0;
	


	public Hospitallf(Activity activity, String title) {
		_activity = activity;
		_rMgr = RManager.getInstance();
		this.mainTitle = title;
		initContent_View();
	}
	private void initContent_View(){
		content_View = (FrameLayout)_activity.getLayoutInflater().inflate(R.layout.liaofa, null);
		showContent_title = (TextView)content_View.findViewById(R.id.text_title_context1);
		showContent_title.setText(mainTitle);
		// WebView looked up by this layout's own id; a transparent background lets the layout show
		// through.
		webView = (WebView)content_View.findViewById(R.id.webView1);
		webView.setBackgroundColor(Color.TRANSPARENT); 
		btnTel = (Button)content_View.findViewById(R.id.btn_tel);
		scrollLayout = (LinearLayout)content_View.findViewById(R.id.scroll_layout);
		webLayout = (LinearLayout)content_View.findViewById(R.id.web_layout);
		
		//联系客服
		btnTel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				GlobalData.gotoChatActivity(_activity);
			}
		});
	}
	
	/**
	 * Uses the private file as a cache first. Only FileNotFoundException triggers the network
	 * fetch; a reply that isn't JSON, or any other IOException, posts the error message and
	 * leaves the WebView unchanged. The WebView is only called on the UI thread, as it requires.
	 */
	public void loadContent(String fileName,String url){
		try {
		    // A missing cache file raises FileNotFoundException, the only path to the network
		    // fetch below.
		    FileInputStream inStream = _activity.openFileInput(fileName);
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    byte[] buffer = new byte[1024];
		    int length = -1;
		    while((length = inStream.read(buffer)) != -1)   {
		        stream.write(buffer, 0, length);
		    }           
		    stream.close();
		    inStream.close();
		    // Cached bytes decode with the platform default charset and get the same wrapper as
		    // fresh text.
		    final String page = "<html><body>" + stream.toString() + "</body></html>";
		    _activity.runOnUiThread(new Runnable() {
		        public void run() {
		            webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
		        }
		    });
		} catch(FileNotFoundException e){
			try {
				JSONArray jsonArray = new JSONArray(GlobalData.getTextFromUrl(url));
				// If the array is empty, optString(0) returns "" and new JSONObject("") throws,
				// which posts the error message.
				JSONObject json = new JSONObject(jsonArray.optString(0));
				String content = GlobalData.addSpace(json.optString("description"));
				// replaceAll treats its pattern as a regular expression, so the dots match any
				// character.
				content = content.replaceAll("../../upload", "http://3g.hospital.example/upload");
				System.out.println(content);
			    final String page = "<html><body>" + content + "</body></html>";
			    _activity.runOnUiThread(new Runnable() {
			        public void run() {
			            webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
			        }
			    });
			    // Caches the unwrapped text only after a successful parse, so later loads take the
			    // file branch and do not ask the network again.
			    SaveContent(fileName, content);
			} catch (JSONException e1) {
				e1.printStackTrace();
				handler.sendEmptyMessage(1);
			}
			e.printStackTrace();
		} catch(IOException e) {
			handler.sendEmptyMessage(1);
		}
	}
	/**
	 * Overwrites any earlier file in MODE_PRIVATE, encoding with the platform default charset;
	 * returns false on IOException, with the stream closed either way.
	 */
	public boolean SaveContent(String fileName, String content) {
	    try (FileOutputStream fos = _activity.openFileOutput(fileName, Context.MODE_PRIVATE)) {
	        byte[] data = content.getBytes();
	        fos.write(data);
	        return true;
	    } catch (IOException e) {
	        e.printStackTrace();
	        return false;
	    }
	}
	@Override
	public View createTabContent(String tag) {
		
		return content_View;
	}
	@Override
	public int back() {
		return 0;
	}
	@Override
	public void changeView() {
		
	}
	@Override
	public void showFirstView() {
		// The counter makes the load run only on the first show of this tab, and again on the
		// next show after an error.
		if(loadCount == 0){
			loadCount++;
			GlobalData.showLoading(_activity);
			// If loadContent throws a runtime exception the catch sends 1 and the finally still
			// sends 0, so dismiss runs twice.
			new Thread(){
				@Override
				public void run() {
					try {
						loadContent("data.b3g", "http://3g.hospital.example/webindex.php?m=appjson&a=GetTypeJson&typeid=2328");
					}catch (Exception e) {
						handler.sendEmptyMessage(1);
					}finally{
						handler.sendEmptyMessage(0);
					}
				}
			}.start();
		}
	}
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				ProgressDialogUtil.dismiss(_activity);
				break;
			case 1:
				Toast.makeText(_activity, "加载出错", Toast.LENGTH_LONG).show();
				ProgressDialogUtil.dismiss(_activity);
				loadCount = 0;
			}
		}
	};
}
