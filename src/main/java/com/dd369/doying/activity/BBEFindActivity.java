/*
 * Lets the user filter their transaction records by start date, end date and a spinner-chosen
 * state, then fetches them page by page from the mall server and shows them in a list. The search
 * button resets paging and the list, then calls getAB, whose Handler appends each page to the
 * shared data list, updates the footer and sets page and flag. The flag field gates load-more: 1
 * while a request is running, 10 once another page may be fetched or retried. Scrolling the footer
 * into view while the list is idle calls getAB again with the same filters and the next page
 * number.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.calendar.DateWidget;
import com.dd369.doying.domain.BBJYInfo;
import com.dd369.doying.domain.BBListInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 交易记录查询界面
 */
public class BBEFindActivity extends Activity implements AbsListView.OnScrollListener {

	private TextView	abe_starttimec,abe_endtimec,abe_findgo;
	private Spinner abe_spinnerstye;
	private ListView person_money_recordlist;
	private TextView person_record_errmessage;
	private TextView more_edit;
	private ProgressBar progress_morebar;
	/**
	 * Updated on every onScroll as first visible position plus visible count minus one, and
	 * compared against the adapter count to tell when the footer is the last visible row.
	 */
	private int visibleLastIndex;// 最后个可见条目的索引
	/**
	 * 1-based page number sent to the server; it only advances after a full page of perPage
	 * records arrives.
	 */
	private int page = 1;
	private int perPage = 20;
	private ArrayList<BBJYInfo> data = new ArrayList<BBJYInfo>();
	/**
	 * Load-more gate: 1 blocks further loads while a request is in flight, and 10 lets the next
	 * scroll to the footer request a page.
	 */
	private int flag = 1;
	private String dotime = "";
	private String endtime = "";
	private String state = "";
	/**
	 * Login id read from preferences in onCreate; it is an empty string when no value is stored.
	 */
	private String ddid = "";
	private ProgressDialog pd;
	/**
	 * Handle of the latest request, kept so a new search or onDestroy can cancel it.
	 */
	private HttpHandler<String> htpH;
	private HttpUtils	  httpUtils=null;
	private View loadMoreView;

	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abefind);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		abe_starttimec=(TextView)findViewById(R.id.abe_starttimec);
		abe_endtimec=(TextView)findViewById(R.id.abe_endtimec);
		abe_findgo=(TextView)findViewById(R.id.abe_findgo);
		
		abe_spinnerstye=(Spinner)findViewById(R.id.abe_spinnerstye);
		person_money_recordlist = (ListView) findViewById(R.id.person_money_recordlist);
		person_record_errmessage = (TextView) findViewById(R.id.person_record_errmessage);
		// Footer row holding the load-more text and progress bar; both start hidden, and getAB's
		// results show, relabel or remove it.
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more1, null);
		more_edit = (TextView) loadMoreView.findViewById(R.id.more_edit);
		progress_morebar = (ProgressBar) loadMoreView.findViewById(R.id.progress_morebar);
		progress_morebar.setVisibility(View.GONE);
		more_edit.setVisibility(View.GONE);
		ddid = getSharedPreferences("loginInfo", Activity.MODE_PRIVATE).getString("DUODUO_ID","");
		
		// The footer is attached before setAdapter, which older Android versions require for
		// footer views.
		person_money_recordlist.addFooterView(loadMoreView);
		person_money_recordlist.setAdapter(adapter);
		person_money_recordlist.setOnScrollListener(this);
		
		//开始时间选择
		abe_starttimec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent	it=new Intent(BBEFindActivity.this,DateWidget.class);
				// Request code 61 marks the start date; onActivityResult uses it to pick which
				// field gets the result.
				startActivityForResult(it,61);
			}
		});
		//结束时间选择
		abe_endtimec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent	it=new Intent(BBEFindActivity.this,DateWidget.class);
				startActivityForResult(it,62);
			}
		});
		
		//查询提示数据
		pd = Utils.getPd(this, "正在加载中...",ProgressDialog.THEME_HOLO_LIGHT);
		pd.setCancelable(false);
		//abe_spinnerstye选择
		getResources().getStringArray(R.array.abfind);
		abe_spinnerstye.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Position 0 sends an empty select_state, position 1 sends "1", and every later
				// position sends "2".
				if (arg2==0) {
					state="";
				}else if (arg2==1) {
					state="1";
				}else {
					state="2";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		//查询
		abe_findgo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progress_morebar.setVisibility(View.GONE);
				more_edit.setVisibility(View.GONE);
				// Stays disabled until a result handler enables it again, so a second search
				// cannot start while the dialog is showing.
				abe_findgo.setEnabled(false);
				person_record_errmessage.setVisibility(View.GONE);
				pd.show();
				dotime=abe_starttimec.getText().toString().trim();
				endtime=abe_endtimec.getText().toString().trim();
				
				// Stops an earlier request before the list is cleared, so its pages are not mixed
				// into the new search.
				if (htpH!=null && !htpH.isCancelled()) {
					htpH.cancel();
				}
				// An earlier result may have removed the footer (last page reached or first-page
				// error), so it is put back for the new search.
				if (person_money_recordlist.getFooterViewsCount()==0) {
					person_money_recordlist.addFooterView(loadMoreView);
				}
				// A new search starts again from page 1 with flag 1, which keeps scroll-triggered
				// loads from running until this result arrives.
				page=1;
				flag=1;
				data.clear();
				adapter.notifyDataSetChanged();
				getAB(ddid, dotime, endtime, state);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a DateWidget result carrying RESULT_DATE is applied; its "time" extra becomes the
		// field text, which the next search reads.
		if (requestCode==61 && resultCode==DateWidget.RESULT_DATE) {
				String time = data.getStringExtra("time");
				abe_starttimec.setText(time);
		}else if (requestCode==62 && resultCode==DateWidget.RESULT_DATE) {
			String time = data.getStringExtra("time");
			abe_endtimec.setText(time);
		}
	}
	
	private BaseAdapter adapter = new BaseAdapter() {       //保存的数据 
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder vh;
			View view;
			if (convertView==null) {
				vh=new ViewHoder();
				view=View.inflate(getBaseContext(), R.layout.item_dybjylistview, null);
				vh.dyb_jytime=(TextView)view.findViewById(R.id.dyb_jytime);
				vh.dyb_jylsh=(TextView)view.findViewById(R.id.dyb_jylsh);
				vh.dyb_jymx=(TextView)view.findViewById(R.id.dyb_jymx);
				vh.dyb_jyye=(TextView)view.findViewById(R.id.dyb_jyye);
				vh.dyb_jybz=(TextView)view.findViewById(R.id.dyb_jybz);
				view.setTag(vh);
			}else {
				vh=(ViewHoder) convertView.getTag();
				view=convertView;
			}
			// ADD_MONEY is parsed as a float only to choose the amount color: negative values get
			// one color, and zero or positive values get another.
			BBJYInfo	suk=data.get(position);
			String str_a=suk.ADD_MONEY.trim();
			if (Float.valueOf(str_a)<0) {
				vh.dyb_jymx.setTextColor(0xFFFB5D7E);
			}else {
				vh.dyb_jymx.setTextColor(0xFF05BC26);
			}
			vh.dyb_jytime.setText(suk.ADD_TIME.trim());
			vh.dyb_jylsh.setText(suk.ORDER_ID.trim());
			vh.dyb_jymx.setText(str_a);
			vh.dyb_jyye.setText(suk.TOTAL_MONEY.trim());
			vh.dyb_jybz.setText(suk.REMARK.trim());
			return view;
		}
		class ViewHoder{
			public TextView dyb_jytime, dyb_jylsh, dyb_jymx,dyb_jyye,dyb_jybz;
		}
	};	
	
	/**
	 * 获取aB数据
	 */
	public void getAB(String ddid_id, String gottime, String gotoendtime,
			String select_state) {
		RequestParams params = new RequestParams("GBK");
		params.addBodyParameter("duoduoId", ddid_id);
		params.addBodyParameter("page", page+"");
		params.addBodyParameter("perPage", perPage+"");
		params.addBodyParameter("dotime", gottime);
		params.addBodyParameter("gotime", gotoendtime);
		params.addBodyParameter("select_state", select_state);
		params.addBodyParameter("action","a_list");

		// The Handler is created on the calling thread, which is the UI thread for the search
		// click and scroll callbacks, so handleMessage can update views directly.
		htpH=NetUtils.postHttp(httpUtils, "http://www.mall.example/mallmobile/my_index_mobile.jsp", params, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int alert_code = msg.what;
				switch (alert_code) {
				case NetUtils.FAIL:             //链接异常了	
				case NetUtils.EXCEP:         //返回异常
					pd.dismiss();
					// Page 1 means the first load failed, so the error goes in the message area
					// and the footer is dropped; for later pages the footer shows the error and
					// flag 10 lets the next scroll retry the same page, since page was not
					// advanced.
					if (page==1) {
						person_record_errmessage.setVisibility(View.VISIBLE);
						person_record_errmessage.setText("连接服务失败");
						person_money_recordlist.removeFooterView(loadMoreView);
					}else {
						progress_morebar.setVisibility(View.GONE);
						more_edit.setVisibility(View.VISIBLE);
						more_edit.setText("连接服务失败");
						flag=10;
					}
					abe_findgo.setEnabled(true);
					if (alert_code==NetUtils.FAIL) {  Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT) .show();}
					if (alert_code==NetUtils.EXCEP) {  Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT) .show();}
					break;
				case NetUtils.SUCESS:             //正常返回
					String result_ab = (String) msg.obj;
					try {	
						Gson gson = new Gson();
						BBListInfo	abe=gson.fromJson(result_ab.trim(), BBListInfo.class);
					     String ab_state=abe.STATE.trim();
					     // Only STATE "0002" is taken as success; any other state shows the
					     // server's MESSAGE text.
					     if ("0002".equals(ab_state)) {
					    	 ArrayList<BBJYInfo>data2 =abe.root;
					    	 data.addAll(data2);
					    	 if (data.size()==0) {
					    		    person_record_errmessage.setVisibility(View.VISIBLE);
                                    person_record_errmessage.setText("没有相关交易记录");
					    	 }else {
					    		 int sizee=data.size();
					    		 // Fewer than perPage records in total means the first page was
					    		 // already short, e.g. 5 of 20, so there is nothing more to fetch
					    		 // and the footer is removed.
					    		 if (sizee<perPage) {
										person_money_recordlist.removeFooterView(loadMoreView);
										pd.dismiss();
										Toast.makeText(getBaseContext(), "只有一页记录", Toast.LENGTH_SHORT).show();
										adapter.notifyDataSetChanged();
										abe_findgo.setEnabled(true);
										return;
									}
					    		 // A total that is not a multiple of perPage, or an empty page,
					    		 // marks the end. For example, 20 then 7 gives 27, and 27 % 20 =
					    		 // 7; 20 then 0 gives 20 but an empty page. Only a full page, like
					    		 // 20 then 20 making 40, falls through to offer another load.
					    		 if (sizee%perPage != 0 || data2.size()==0) {
										person_money_recordlist.removeFooterView(loadMoreView);
										pd.dismiss();
										adapter.notifyDataSetChanged();
										Toast.makeText(getBaseContext(), "数据已经加载完", Toast.LENGTH_SHORT).show();
										abe_findgo.setEnabled(true);
										return;
									}
									progress_morebar.setVisibility(View.GONE);
									more_edit.setVisibility(View.VISIBLE);
									more_edit.setText("加载更多");
									adapter.notifyDataSetChanged();
									// Flag 10 re-opens load-more, and page++ sets the number the
									// next scroll will request.
									flag=10;
									page++;
					    		 
					    	 }
					    	
					     }else {
					    	 person_record_errmessage.setVisibility(View.VISIBLE);
					    	 person_record_errmessage.setText(abe.MESSAGE.trim());
					     }
					     // Reached for an empty result, a full page, or a non-success state; the
					     // two early returns do this work themselves.
					     abe_findgo.setEnabled(true);
					     pd.dismiss();
					} catch (Exception e) {
						pd.dismiss();
						if(page==1){
							person_record_errmessage.setVisibility(View.VISIBLE);
							person_record_errmessage.setText("获取数据失败,请重试");
						}else{
							progress_morebar.setVisibility(View.GONE);
							more_edit.setVisibility(View.VISIBLE);
							more_edit.setText("加载失败");
							flag=10;
						}
						abe_findgo.setEnabled(true);
					}
					break;
				default:
					break;
				}
			}
		}, String.class);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// All four must hold: scrolling has stopped, the footer is the last visible row (its
		// position equals the record count), the records fill whole pages, and at least one full
		// page has loaded so page is past 1. For example, with 20 records shown from row 13 across
		// 8 rows, 13 + 8 - 1 = 20, which equals the count.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE  && (visibleLastIndex == adapter.getCount())&& (data.size() % perPage == 0)&& page != 1) {
			if (flag == 1 || flag == 2) {
				return;
			}
			if (!Utils.ischeckConnection(this)) {
				Toast.makeText(getBaseContext(), "连接服务异常", Toast.LENGTH_SHORT).show();
				return;
			}
			// Flag 1 is set before the request, so further idle scrolls return early until the
			// handler sets it again.
			flag = 1;
			progress_morebar.setVisibility(View.VISIBLE);
			more_edit.setVisibility(View.VISIBLE);
			more_edit.setText("正在加载");
			getAB(ddid, dotime, endtime, state);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any request still running when the screen is destroyed.
		if (htpH!=null && !htpH.isCancelled()) {
			htpH.cancel();
		}
	}
}
