/*
 * Runs one tab whose FrameLayout host swaps its children between a home screen and screens
 * inflated on demand: a booking form, a map screen and a web content screen. onClick drives
 * navigation and starts worker threads that either load route HTML into content or post the form
 * and set isCommit. The threads report only through handler by code (1 loaded, 3 load error, 2
 * commit done), and handler updates views and dismisses the progress dialog. back() classifies the
 * first child, changeView() steps back one level from it, and showFirstView() resets to home on
 * every show after the first.
 */
package business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baichuang.gj.R;

import global.GlobalData;

import interfacecore.MyTabFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import tool.DialogToTel;
import tool.ProgressDialogUtil;
import tool.RManager;

/**
 * @简述 操作公共布局及业务方法
 */
public class HomePage implements MyTabFactory, View.OnClickListener {
	// activity
	private Activity _activity;
	// comm activity tool
	private RManager _rMgr;
	// tab view
	private FrameLayout _layout;
	//homePage
	private RelativeLayout mainLayout;
	/**
	 * btn1 to btn3 come from the home layout; btnTel is only bound once initContent_View has run.
	 */
	private Button btn1, btn2, btn3, btnTel;
	/**
	 * Counts showFirstView calls; only the first call leaves the current child in place.
	 */
	private int times = 0;
	private TextView mainMapTitle;
	private LinearLayout mainMap_View;
	private TextView bookTitle;
	private LinearLayout book_View;
	private EditText edit_name, edit_phone, edit_message, edit_year, edit_month, edit_day;
	private EditText edit_age;
	private LinearLayout textLayout;
	private LinearLayout paddingLayout;
	private Button btn_commit, btn_reset;
	private Button bus, find;
	private FrameLayout content_View;
	private TextView showContent_title;
	private WebView webView;
	private LinearLayout scrollLayout;
	private LinearLayout webLayout;
	private String moreListFileName;
	private String mainTitle;
	private String contentTitle;
	private String content;
	private RelativeLayout bgLayout;
	/**
	 * Epoch milliseconds of the booked date, set on the commit thread before postData sends it as
	 * app_time; 0 if the date fails to parse.
	 */
	private long time;
	/**
	 * Outcome of the last commit, read by handler message 2 after the commit thread finishes.
	 */
	private boolean isCommit;
	

	/**
	 * The home layout is inflated once here and kept in mainLayout, so every return to home
	 * re-adds this same instance.
	 */
	public HomePage(Activity activity, String title, Handler handler) {
		_activity = activity;
		_rMgr = RManager.getInstance();
		// view
		_layout = new FrameLayout(_activity);
		this.mainTitle = title;
		mainLayout = (RelativeLayout)_activity.getLayoutInflater().inflate(R.layout.home, null);
		initMainLayout();
		_layout.addView(mainLayout);
		
	}

	private void initMainLayout() {
		btn1  = (Button)mainLayout.findViewById(R.id.btn1);
		btn2  = (Button)mainLayout.findViewById(R.id.btn2);
		btn3  = (Button)mainLayout.findViewById(R.id.btn3);
		bgLayout = (RelativeLayout)mainLayout.findViewById(R.id.bg_layout);
		
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
	}
	
	/**
	 * Inflates a new form on every call, so typed text is lost on leaving, and the edit_ fields
	 * then point at the new instance that validation and postData read.
	 */
	private void initBook_View(){
		book_View = (LinearLayout)_activity.getLayoutInflater().inflate(R.layout.online_book, null);
		bookTitle = (TextView)book_View.findViewById(R.id.book_title);
		edit_name = (EditText)book_View.findViewById(R.id.name);
		edit_phone = (EditText)book_View.findViewById(R.id.phone);
		edit_message = (EditText)book_View.findViewById(R.id.message);
		edit_year = (EditText)book_View.findViewById(R.id.edit_year);
		edit_month = (EditText)book_View.findViewById(R.id.edit_month);
		edit_day = (EditText)book_View.findViewById(R.id.edit_day);
		edit_age = (EditText)book_View.findViewById(R.id.age);
		
		btn_commit = (Button)book_View.findViewById(R.id.btn_commit);
		btn_reset = (Button)book_View.findViewById(R.id.btn_reset);
		
		btn_commit.setOnClickListener(this);
		btn_reset.setOnClickListener(this);
	}
	
	private void initMainMap_View() {
		mainMap_View = (LinearLayout)_activity.getLayoutInflater().inflate(R.layout.main_map, null);
		mainMapTitle = (TextView)mainMap_View.findViewById(R.id.main_map_title);
		textLayout = (LinearLayout)mainMap_View.findViewById(R.id.text_layout);
		paddingLayout = (LinearLayout)mainMap_View.findViewById(R.id.padding_layout);
		bus = (Button)mainMap_View.findViewById(R.id.bus);
		find = (Button)mainMap_View.findViewById(R.id.find);
		bus.setOnClickListener(this);
		find.setOnClickListener(this);
	}

	/**
	 * Inflates the content screen with a fixed route title; its phone button opens chat through
	 * its own listener, not through onClick.
	 */
	private void initContent_View(){
		content_View = (FrameLayout)_activity.getLayoutInflater().inflate(R.layout.show_content, null);
		showContent_title = (TextView)content_View.findViewById(R.id.text_title_context);
		showContent_title.setText("乘车路线");
		webView = (WebView)content_View.findViewById(R.id.webView);
		// Transparent, so the layout behind the WebView shows through.
		webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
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
	
	@Override
	public View createTabContent(String tag) {
		return _layout;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn1:
			DialogToTel.showDialog(_activity);
			break;
		case R.id.btn3:
			initMainMap_View();
			// The sub-screen is added before home is removed, so afterwards it is child 0, which
			// back() checks.
			_layout.addView(mainMap_View);
			_layout.removeView(mainLayout);
			break;
		case R.id.btn2:
			initBook_View();
			_layout.addView(book_View);
			_layout.removeView(mainLayout);
			break;
		case R.id.bus:
			initContent_View();
			// Unlike btn2 and btn3 this clears every child, normally the map; changeView's level 2
			// then re-adds the map.
			_layout.removeAllViews();
			_layout.addView(content_View);
			
			//获取连接
			GlobalData.showLoading(_activity);
			// The network load runs off the UI thread and only hands results to the handler. The
			// finally block always sends 1, so an exception delivers 3 and then 1.
			new Thread() {
				@Override
				public void run() {
					try {
						// The result lands in the field content, which handler reads on message 1;
						// if this throws, content keeps its earlier value.
						content = GlobalData.loadColumnContent(_activity, "way.b3g", "http://3g.hospital.example/webindex.php?m=appjson&a=GetTypeJson&typeid=2331");
					} catch (Exception e) {
						handler.sendEmptyMessage(3);
						e.printStackTrace();
					}finally{
						handler.sendEmptyMessage(1);
					}
				}
			}.start();
		
			break;
		case R.id.find:
			Intent intent = new Intent();
			intent.setClass(_activity, BaiduMapFindWay.class);
			_activity.startActivity(intent);
			break;
		case R.id.btn_commit:
			// Each field is trimmed before the empty check, so a field of only spaces counts as
			// missing.
			if(edit_name.getText().toString().trim().equals("") || edit_age.getText().toString().trim().equals("") || edit_phone.getText().toString().trim().equals("") || edit_message.getText().toString().trim().equals("") || edit_year.getText().toString().trim().equals("") || edit_month.getText().toString().trim().equals("") || edit_day.getText().toString().trim().equals("") ){
				Toast.makeText(_activity, "请填写完整", Toast.LENGTH_SHORT).show();
			}else if((Integer.parseInt(edit_day.getText().toString()) > 31 || Integer.parseInt(edit_day.getText().toString()) <= 0) || (Integer.parseInt(edit_month.getText().toString()) > 12 || Integer.parseInt(edit_month.getText().toString()) <= 0)){
				Toast.makeText(_activity, "请输入有效日期", Toast.LENGTH_SHORT).show();
			}else if(edit_phone.getText().toString().length() != 11){
				Toast.makeText(_activity, "请输入11位有效号码", Toast.LENGTH_SHORT).show();
			}else{
				GlobalData.showLoading(_activity);
				new Thread(){
					@Override
					public void run() {
						try {
							// Joins the fields as year-month-day; month 3 and day 5 end the string
							// in 3-5, which the yyyy-MM-dd pattern still parses because its
							// numeric fields accept one digit.
							time = transformDate(edit_year.getText().toString() + "-" + edit_month.getText().toString() + "-" +edit_day.getText().toString());
							// isCommit is written on this worker thread and read later by the
							// handler. The finally block always sends 2; an exception leaves
							// isCommit false.
							isCommit = json2Boolean(postData("http://3g.hospital.example/webindex.php?m=WebIndex&a=addAppYuyueGuaHaoData"));
						} catch (Exception e) {
							isCommit = false;
						}finally{
							handler.sendEmptyMessage(2);
						}
					}
				}.start();
			}
			break;
		case R.id.btn_reset:
			DialogToTel.showDialog(_activity);
			break;
		}

	}

	/**
	 * Sends the form fields and time as a UTF-8 url-encoded POST and returns the body only on HTTP
	 * 200; any other status or any exception returns null.
	 */
	private String postData(String path){
		String strResult = null;
		HttpEntityEnclosingRequestBase httpRequest = new HttpPost(path);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", edit_name.getText().toString()));
		params.add(new BasicNameValuePair("age", edit_age.getText().toString()));
		params.add(new BasicNameValuePair("phone", edit_phone.getText().toString()));
		params.add(new BasicNameValuePair("app_time", String.valueOf(time)));
		params.add(new BasicNameValuePair("description", edit_message.getText().toString()));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				strResult = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			System.out.println("error occurs");
		}
		return strResult;
	}
	/**
	 * Bound to the looper of the thread that constructs HomePage. Code 2 on success returns to
	 * home, 1 shows the fetched HTML, 3 shows a load error, and every code ends by dismissing the
	 * progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(_activity, "提交成功", Toast.LENGTH_LONG).show();
				//回到主页面
				_layout.removeViewAt(0);
				_layout.addView(mainLayout);
				break;
			case 1://加载详细匹配页面
				// content may still hold an earlier value, or null, when the load thread threw
				// before this message.
				webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
				break;
			case 2: 
				if(isCommit){
					Toast.makeText(_activity, "提交成功", Toast.LENGTH_LONG).show();
					//回到主页面
					_layout.removeViewAt(0);
					_layout.addView(mainLayout);
				}else{
					Toast.makeText(_activity, "提交失败", Toast.LENGTH_LONG).show();
				}
				break;
			case 3:
				Toast.makeText(_activity, "加载出错", Toast.LENGTH_LONG).show();
				break;
			}
			ProgressDialogUtil.dismiss(_activity);
		}
	};
    /**
     * Reads "res" as a string, and only "true" in any letter case gives true. A missing key gives
     * "", a null or non-JSON reply throws inside the try, and both end as false.
     */
    public Boolean json2Boolean(String string) {
    	Boolean result = false;
   	 try {
            JSONObject json = new JSONObject(string);// 转换字符串
            result = Boolean.parseBoolean(json.optString("res"));
   	 } catch (Exception e) {
            e.printStackTrace();
   	 }
   	 return result;

   }
	
	/**
	 * Returns the date at local midnight in epoch milliseconds, using the default time zone, or 0
	 * if parsing fails.
	 */
	private long transformDate(String time){
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Date startDate;
		long day = 0;
		try {
			startDate = myFormatter.parse(time);
			day=startDate.getTime() ;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}
	//进行返回监听按键
	@Override
	public int back() {
		int i = 0; //0 表示主页面，1 表示预约或地图页面，2 表示其他页面
		// Compares by identity; because each init method replaces its field, the fields always
		// name the instance currently shown.
		if(_layout.getChildAt(0) == book_View || _layout.getChildAt(0) == mainMap_View){
			i = 1;
		}else if (_layout.getChildAt(0) == mainLayout){
			i = 0;
		}else{
			i = 2;
		}
		return i;
	}
	@Override
	public void changeView() {
		// Level 1 returns to home, level 2 (the content screen) returns to the map it came from,
		// and level 0 does nothing.
		if(back() == 1){
			_layout.removeAllViews();
			_layout.addView(mainLayout);
		}else if(back() == 2){
			_layout.removeAllViews();
			_layout.addView(mainMap_View);
		}
	}
	@Override
	public void showFirstView() {
		// The first call is the tab's initial show, where home is already in place; later calls
		// reset to home.
		if(times != 0){
			_layout.removeAllViews();
			_layout.addView(mainLayout);
		}
		times++;
	}


}
