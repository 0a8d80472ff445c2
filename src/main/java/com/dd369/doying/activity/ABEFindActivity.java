/*
 * Runs a filtered, paged lookup of transaction records for the stored user id and lists the rows,
 * with a footer that loads further pages. The date fields are filled from DateWidget results and
 * the spinner sets the state filter. The query button resets paging, cancels any pending request
 * and calls getAB. getAB posts one page, and its Handler appends rows to data, updates the footer
 * and sets page and flag. onScrollStateChanged reads page and flag to decide whether scrolling to
 * the footer may fetch the next page. The query button stays disabled from the click until the
 * handler processes a handled result.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.calendar.DateWidget;
import com.dd369.doying.domain.ABJYInfo;
import com.dd369.doying.domain.ABListInfo;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ABEFindActivity extends Activity implements OnScrollListener {

	private TextView abe_starttimec;
	private TextView abe_endtimec;
	private TextView abe_findgo;
	private Spinner abe_spinnerstye;
	private View loadMoreView; // 加载更多的视图
    private ListView person_money_recordlist;
    private TextView person_record_errmessage;
    /**
     * Rows shown by the adapter. Each page is appended here, and the list is cleared only when a
     * new query starts, so its size is the total loaded so far.
     */
    private ArrayList<ABJYInfo> data = new ArrayList<ABJYInfo>();
    /**
     * Handle of the latest request. It is cancelled before a new query and in onDestroy, so a
     * stale reply cannot append to a reset list or touch views after destruction.
     */
    private HttpHandler<String> htpH;
    /**
     * Page size sent to the server and also the test for a full page: the handler treats a total
     * that is not a multiple of it as the end of the data.
     */
    private int perPage=20;
    /**
     * Next page to request. It starts at 1 and rises only after a full page arrives, so a failed
     * load-more retries the same page.
     */
    private int page=1;//页码
    /**
     * 1 while a request is in flight, which makes scroll events ignore the footer. It is set to 10
     * after a full page or a failed later page, so the next scroll to the bottom may load again.
     */
    private int flag=1;//是否在加载更多
    private TextView more_edit;
    private ProgressBar progress_morebar;
    /**
     * Filters copied from the fields when the query button is pressed, so load-more pages reuse
     * them even if the fields change afterwards.
     */
    private String dotime=""; 
    private String endtime="";   
    private String state="";
	/**
	 * Adapter position of the last visible row, written by onScroll and read when scrolling stops.
	 */
	private int visibleLastIndex;
	/**
	 * User id read from preferences in onCreate; it is empty when the key is absent.
	 */
	private String ddid="";
	
	private ProgressDialog pd; // 加载条
    //网络请求类
    private HttpUtils httpUtils=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abefind);
		 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		 
	    abe_starttimec=(TextView)findViewById(R.id.abe_starttimec);
	    abe_endtimec=(TextView)findViewById(R.id.abe_endtimec);
	    abe_findgo=(TextView)findViewById(R.id.abe_findgo);
	    
		abe_spinnerstye=(Spinner)findViewById(R.id.abe_spinnerstye);	
		person_money_recordlist=(ListView)findViewById(R.id.person_money_recordlist);
		person_record_errmessage=(TextView)findViewById(R.id.person_record_errmessage);
		// One footer instance is kept so the query button can add it back after a final page
		// removed it.
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more1, null); //第二个参数是字符转视图的根 ViewGrop
		more_edit=(TextView)loadMoreView.findViewById(R.id.more_edit);
		progress_morebar=(ProgressBar)loadMoreView.findViewById(R.id.progress_morebar);
		progress_morebar.setVisibility(View.GONE);
		more_edit.setVisibility(View.GONE);
		//获取多多ID
	    SharedPreferences sp1 = this.getSharedPreferences("loginInfo", MODE_PRIVATE);
        ddid= sp1.getString("DUODUO_ID", "");
		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView once an adapter is set.
		person_money_recordlist.addFooterView(loadMoreView);
		person_money_recordlist.setAdapter(adapter);
		person_money_recordlist.setOnScrollListener(this);
		
		abe_starttimec.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ABEFindActivity.this,DateWidget.class);
				// Request code 61 makes onActivityResult write the picked date into the start
				// field; 62 is used for the end field.
				startActivityForResult(intent,61);
			
			}
		});
		abe_endtimec.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ABEFindActivity.this,DateWidget.class);
				startActivityForResult(intent,62);
			}
		});
		
		pd = Utils.getPd(ABEFindActivity.this, "正在加载中...", ProgressDialog.THEME_HOLO_LIGHT);
		// Not cancelable, so the user cannot dismiss it; each handled reply in getAB dismisses it.
		pd.setCancelable(false);
		
		getResources().getStringArray(R.array.abfind);
		abe_spinnerstye.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Position 0 means no state filter (empty string), 1 sends "1", and any other
				// position sends "2".
				if(position==0){
					state="";
				}else if(position==1){
					state="1";
				}else{
					state="2";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		abe_findgo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progress_morebar.setVisibility(View.GONE);
				more_edit.setVisibility(View.GONE);
				// Disabled to stop overlapping queries; each handled result in the getAB handler
				// enables it again.
				abe_findgo.setEnabled(false);
				// Any earlier request is cancelled so its reply cannot land in the list cleared
				// below.
				if(htpH!=null&&!htpH.isCancelled()){
					htpH.cancel();
				}
				// A final page removes the footer, so it is restored here for the new query's
				// paging.
				if(person_money_recordlist.getFooterViewsCount()==0){
					person_money_recordlist.addFooterView(loadMoreView);
				}
				person_record_errmessage.setVisibility(View.GONE);
				pd.show();
				dotime=abe_starttimec.getText().toString().trim();
			    endtime=abe_endtimec.getText().toString().trim();
				// Resets paging. Page 1 and flag 1 mark a first load in flight, which keeps
				// onScrollStateChanged from starting another.
				page=1;
				flag=1;
				data.clear();
				adapter.notifyDataSetChanged();
				getAB(ddid, dotime, endtime,state);
			}
		});
		
	}

    @Override
    protected void onResume(){
    	super.onResume();
    	MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause(){
    	super.onPause();
    	MobclickAgent.onPause(this);
    }

    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data)  
    {  
        // A date is applied only when DateWidget returns RESULT_DATE; any other result leaves the
        // field as it was.
        if(requestCode==61&&resultCode==DateWidget.RESULT_DATE)
        {  
            String timec = data.getStringExtra("time");
            abe_starttimec.setText(timec);
  
        }else if(requestCode==62&&resultCode==DateWidget.RESULT_DATE){
        	String timec = data.getStringExtra("time");
        	abe_endtimec.setText(timec);
        }
    }

		/**
		 * Posts one page of the query as a GBK-encoded form with action a_list, using the current
		 * page and perPage fields. The Handler is created here on the main thread, so its replies
		 * run there and may update views. SUCESS parses the JSON body into ABListInfo, while FAIL
		 * and EXCEP show a connection error. Errors on page 1 go to the message text; errors on
		 * later pages go to the footer, with flag 10 so scrolling can retry.
		 */
		public void getAB(String did,String dotime,String gotime,String select_state) {
			RequestParams msgparams = new RequestParams("GBK");
			msgparams.addBodyParameter("duoduoId", did);
			msgparams.addBodyParameter("page",page+"");
			msgparams.addBodyParameter("perPage",perPage+"");
			msgparams.addBodyParameter("dotime",dotime);
			msgparams.addBodyParameter("gotime",gotime);
			msgparams.addBodyParameter("select_state",select_state);
			msgparams.addBodyParameter("action", "a_list");
	    htpH=NetUtils.postHttp(httpUtils, "http://www.mall.example/mallmobile/my_index_mobile.jsp", msgparams, new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case NetUtils.SUCESS:
					String result = (String) msg.obj;
					try {
						 ABListInfo ablist=new Gson().fromJson(result.trim(),ABListInfo.class);
						 String state=ablist.STATE.trim();
						 // STATE "0002" means the rows are in root; any other state shows the
						 // server's MESSAGE. A missing field or an unparsable body throws and is
						 // handled by the catch below.
						 if("0002".equals(state)){
							 ArrayList<ABJYInfo> root=ablist.root;
							 data.addAll(root);
							// With perPage 20, a first reply of 0 rows shows the empty message. A
							// first reply of 12 rows gives size 12 < 20, so the footer is dropped
							// and a single page is reported. A first reply of 20 rows falls to the
							// last branch, which shows load-more and moves to page 2. If page 2
							// then brings 7 rows, the size is 27 and 27 % 20 = 7, so the footer is
							// removed. If page 2 brings 0 rows, the size stays 20, a multiple of
							// 20, but root is empty, so loading also ends.
							if(data.size()==0){
								person_record_errmessage.setVisibility(View.VISIBLE);
								person_record_errmessage.setText("没有相关交易记录");
							}else if(data.size()<perPage){
	             	 	    	person_money_recordlist.removeFooterView(loadMoreView);
	             	 	    pd.dismiss();
	             	 	    Toast.makeText(getBaseContext(), "只有一页记录", Toast.LENGTH_SHORT).show();
	             	 	    adapter.notifyDataSetChanged();
	             	 	    abe_findgo.setEnabled(true);
	             	 	    return;
		            	    }else if(data.size()%perPage!=0||root.size()==0){
		            	    person_money_recordlist.removeFooterView(loadMoreView);
		            	    pd.dismiss();
		            	    adapter.notifyDataSetChanged();
		            	    Toast.makeText(getBaseContext(), "数据已经加载完", Toast.LENGTH_SHORT).show();
		            	    abe_findgo.setEnabled(true);
		            	    return;
		            	}else {
		            		progress_morebar.setVisibility(View.GONE);
		            		more_edit.setVisibility(View.VISIBLE);
		            		more_edit.setText("加载更多");
						 adapter.notifyDataSetChanged();
		            	// flag 10 lets the next scroll to the footer request the page just
		            	// incremented.
		            	flag=10;
		            	page++;
		            	}
						 }else{
							 person_record_errmessage.setVisibility(View.VISIBLE);
			              	 person_record_errmessage.setText(ablist.MESSAGE.trim());
						 }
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
				// On page 1 the footer is removed so an empty list shows no load-more row; on
				// later pages it stays with a retry hint.
				case NetUtils.FAIL:
					pd.dismiss();
					 if(page==1){
		                    person_record_errmessage.setVisibility(View.VISIBLE);
		                    person_record_errmessage.setText("连接服务失败");
		                    person_money_recordlist.removeFooterView(loadMoreView);
		                }else{
		                	progress_morebar.setVisibility(View.GONE);
		                	more_edit.setVisibility(View.VISIBLE);
		                	more_edit.setText("连接服务失败");
		                	flag=10;
		                }
					  abe_findgo.setEnabled(true);
					 Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
					 break;
				case NetUtils.EXCEP:
					 pd.dismiss();
					  if(page==1){
		                    person_record_errmessage.setVisibility(View.VISIBLE);
		                    person_record_errmessage.setText("连接服务失败");
		                    person_money_recordlist.removeFooterView(loadMoreView);
		                }else{
		                	progress_morebar.setVisibility(View.GONE);
		                	more_edit.setVisibility(View.VISIBLE);
		                	more_edit.setText("连接服务失败");
		                	flag=10;
		                }
					  abe_findgo.setEnabled(true);
						 Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, String.class);
		}
	
	// 交易明细展示的数据的 adapter
	private BaseAdapter adapter = new BaseAdapter() {

		// Reuses recycled rows through ViewHoder tags, so findViewById runs only when a row view
		// is first inflated. It then fills the five text fields from the ABJYInfo at that
		// position.
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder holder;
			//判断是否有缓存
			if(convertView == null){
				holder = new ViewHoder();
				//没有 ，需要做初始化的代码
				convertView = View.inflate(getBaseContext(), R.layout.item_dybjylistview, null);
				//与每一个item对应的view的成员属性需要进行初始化
				holder.dyb_jytime=(TextView)convertView.findViewById(R.id.dyb_jytime);
				holder.dyb_jylsh=(TextView)convertView.findViewById(R.id.dyb_jylsh);
				holder.dyb_jymx=(TextView)convertView.findViewById(R.id.dyb_jymx);
				holder.dyb_jyye=(TextView)convertView.findViewById(R.id.dyb_jyye);
				holder.dyb_jybz=(TextView)convertView.findViewById(R.id.dyb_jybz);
				//有了初始化的控件之后，将holder与convertView进行绑定
				convertView.setTag(holder);
			}else{
				 holder = (ViewHoder) convertView.getTag();
			}
			ABJYInfo abinfo = data.get(position);
			String jymx=abinfo.ADD_MONEY.trim();
			// ADD_MONEY is parsed as a float only to pick the colour: below zero gets the first
			// colour, zero or above the second. Text that is not a number makes Float.valueOf
			// throw NumberFormatException.
			if(Float.valueOf(jymx)<0){
				holder.dyb_jymx.setTextColor(0xfffb5d7e);
			}else{
			    holder.dyb_jymx.setTextColor(0xff05bc26);
			}
			holder.dyb_jytime.setText(abinfo.ADD_TIME.trim());
			holder.dyb_jylsh.setText(abinfo.ORDER_ID.trim());
			holder.dyb_jymx.setText(jymx);
			holder.dyb_jyye.setText(abinfo.TOTAL_MONEY.trim());
			holder.dyb_jybz.setText(abinfo.REMARK.trim());
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public int getCount() {
			return data.size();
		}
		class ViewHoder{
			public TextView dyb_jytime;
			public TextView dyb_jylsh;
			public TextView dyb_jymx;
			public TextView dyb_jyye;
			public TextView dyb_jybz;
		}	
	};
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//状态停止滑动时
         if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
        	 // The footer sits at index getCount(), so a visibleLastIndex equal to it means the
        	 // footer is on screen. The modulo test holds only while every loaded page was full,
        	 // and page != 1 means at least one full page has arrived. For example, with 20 rows
        	 // the footer is at 20, and page 2 passes.
        	 if(visibleLastIndex == adapter.getCount() && data.size()%perPage==0 && page!=1){//是否滑动到底部
        		 // A request is already running.
        		 if(flag==1||flag==2){
        			 return;
        		 }else{
        		 // Without a connection nothing changes, so a later scroll tries again.
        		 boolean boolvsion=Utils.ischeckConnection(ABEFindActivity.this);
        		 if(!boolvsion){
        			 Toast.makeText(getBaseContext(), "连接服务异常", Toast.LENGTH_SHORT).show();
        			 return;
        		 }
        		 // Marked in flight before the request, so further scroll stops are ignored until
        		 // the handler sets flag again.
        		 flag=1;
        		 progress_morebar.setVisibility(View.VISIBLE);
        		 more_edit.setVisibility(View.VISIBLE);
        		 more_edit.setText("正在加载"); 
        		 getAB(ddid, dotime, endtime,state);
        		 }
        	 }
         }
	}
	/**
	 * Records only the last visible position. firstVisibleItem + visibleItemCount - 1 counts the
	 * footer too, e.g. 15 + 6 - 1 = 20.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		//最后一个可见的item的id
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Stops a pending reply from reaching a Handler that updates views of a destroyed
    	// activity.
    	if(htpH!=null&&!htpH.isCancelled()){
    		htpH.cancel();
    	}
    }
}
