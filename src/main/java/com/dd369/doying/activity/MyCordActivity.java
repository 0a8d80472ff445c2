/*
 * Shows the lottery codes a user holds for one order. The order comes from the "codebean" extra
 * and the user's DUODUO_ID from the "loginInfo" preferences; both go into a GET request, and the
 * parsed list fills a grid. Every request goes through getCode. Its callbacks turn the outcome
 * into a status code (200 parsed, 400 network failure, 500 unparsable body) and hand it to
 * handler. Handler closes the loading dialog, re-enables refresh and shows either the error
 * overlay or the filled grid. initPage runs before each retry so the overlay shows the spinner
 * rather than the reload box.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.CodeBean;
import com.dd369.doying.domain.YiYuanCodeBean;
import com.dd369.doying.domain.YiYuanCodeList;
import com.dd369.doying.ui.LoadingDialog;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class MyCordActivity extends Activity {
    
    @ViewInject(R.id.mycode_list_activity)
    private TextView mycode_list_activity;//期号
    
    @ViewInject(R.id.tv_mycode_goodsjoins)
    private TextView tv_mycode_goodsjoins;//参与了<font color='red'>多少</font>人次,以下是所有的duobno号码
    
    @ViewInject(R.id.gd_mycodeList)
    private GridView gd_mycodeList;//所有的号码都在这里
    
    @ViewInject(R.id.person_title_return)
    private ImageView person_title_return;//自定义标题，返回
    @ViewInject(R.id.person_title_text)
    private TextView person_title_text;//自定义标题，文字 
    
    @ViewInject(R.id.iv_loading)
    private ProgressBar iv_loading;//loading
    
    @ViewInject(R.id.mycode_load)
    private LinearLayout mycode_load;
    
    @ViewInject(R.id.cord_err_page)
    private FrameLayout cord_err_page;
    
    @ViewInject(R.id.tv_mycode_goodsname)
    private TextView tv_mycode_goodsname;//商品名称
    
    @ViewInject(R.id.title_pay_refush)
    private LinearLayout title_pay_refush;
    
    
    /**
     * A new dialog is created on each getCode call and dismissed in handler. It cannot be
     * cancelled, so the screen stays blocked until a response or a failure arrives.
     */
    private LoadingDialog ld;//自定义的提示loading对话框
    
    /**
     * Supplies the order_id sent to the server. On success it also supplies the price, name, order
     * id and join count shown in the header; the response only provides the code list.
     */
    private CodeBean bean;//通过Intent传过来的
    
    private ArrayList<YiYuanCodeBean> data=new ArrayList<YiYuanCodeBean>();
    private SharedPreferences sp;
    private String duoduoId="";
    /**
     * curPage stays 1 in this class, so each request asks for the first page of up to 5000 codes.
     */
    private int curPage=1;//当前页为第一页
    private int pageNum=5000;//每页显示数据的条数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycode);
        ViewUtils.inject(this);
        
        person_title_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        person_title_text.setText(getResources().getString(R.string.yy_record_code));
        bean=(CodeBean) getIntent().getSerializableExtra("codebean");
		sp= getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
		// Falls back to "0" when no id is stored. getCode treats "0" as not yet known and reads
		// the preference again before each request.
		duoduoId=sp.getString("DUODUO_ID","0").trim();
        // The adapter is attached before any data arrives, so the grid starts empty and is
        // refreshed through notifyDataSetChanged in handler.
        gd_mycodeList.setAdapter(adapter);
        //1.初始化页面
       initPage();
       //2.填充数据
        getCode();
        
        title_pay_refush.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  // Refresh is disabled at the start of getCode and re-enabled in handler, so
				  // repeated taps cannot start a second request while one is pending.
				  getCode();
				
			}
		});
    }
    
    /**
     * 初始化页面
     */
    private void initPage() {
    	// Puts the overlay into its loading state. Handler later hides the overlay on success, or
    	// swaps the spinner for the reload box on failure.
    	cord_err_page.setVisibility(View.VISIBLE);
    	mycode_load.setVisibility(View.GONE);//重新加载的空间的框加载
    	iv_loading.setVisibility(View.VISIBLE);
	}
    /**
     * 请求数据
     */
    private void getCode() {
    	title_pay_refush.setEnabled(false);//不许刷新
    	ld= new LoadingDialog(MyCordActivity.this, R.layout.view_tips_loading2);
         ld.setCancelable(false);
 		 ld.setCanceledOnTouchOutside(false); 
 		 ld.show();
        if("0".equals(duoduoId)){
            //重新获得duoduoId
        	duoduoId=sp.getString("DUODUO_ID","0").trim();
        }
        String path="http://www.mall.example/mobile/new/yiyuan_mobile.jsp?action=getMyLotteryCodeList&duoduoId="
                +duoduoId+"&orderId="+bean.order_id+"&page="+this.curPage+"&perPage="+this.pageNum;
        final  HttpUtils utils=new HttpUtils();
        // Cached responses expire after ten seconds, the cache size is set to zero, and the body
        // is decoded as GBK before Gson reads it.
        utils.configCurrentHttpCacheExpiry(1000*10);
        utils.configHttpCacheSize(0);
        utils.configResponseTextCharset("GBK");
        utils.send(HttpRequest.HttpMethod.GET, path,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				  Message msg=handler.obtainMessage();
				  msg.what=400;
				  // The outcome travels in msg.what; 400 marks a network failure, and the message
				  // is passed straight to handler.handleMessage.
				  handler.handleMessage(msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				 String json=responseInfo.result;
				 Message msg=handler.obtainMessage();
                try {
	                 // A Gson parse error lands in the catch and becomes 500. An empty body parses
	                 // to null, which the 200 branch checks for.
	                 YiYuanCodeList yy_codelist=new Gson().fromJson(json, YiYuanCodeList.class);
                     msg.what=200;
                     msg.obj=yy_codelist;
				} catch (Exception e) {
					msg.what=500;
				}finally{
					// Runs after both the success and the catch path, so handler receives either
					// 200 with the parsed list or 500.
					handler.handleMessage(msg);
				}
			}
		});
	}//end of getCode
    
    private Handler handler=new Handler(){
    	@Override
    	public void handleMessage(android.os.Message msg) {
    		
    		int code=msg.what;
    		// The dialog is closed and refresh re-enabled before the switch, so every outcome,
    		// failures included, releases the screen.
    		if(ld!=null && ld.isShowing()){
    			ld.dismiss();//提示框隐藏
    		}
    		title_pay_refush.setEnabled(true);
    		switch (code) {
			case 400:
				//数据请求失败
				cord_err_page.setVisibility(View.VISIBLE);
				mycode_load.setVisibility(View.VISIBLE);//重新加载的空间的框加载
				iv_loading.setVisibility(View.GONE);
				// Each failure sets a new listener that replaces the old one. A tap resets the
				// overlay to loading and sends the request again.
				mycode_load.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
                          
						initPage();
						getCode();
					}
				});
				break;
			case 500:
				cord_err_page.setVisibility(View.VISIBLE);
				mycode_load.setVisibility(View.VISIBLE);//重新加载的空间的框加载
				iv_loading.setVisibility(View.GONE);
				 Toast.makeText(getApplicationContext(), "数据异常(data exception)", Toast.LENGTH_SHORT).show();
				 mycode_load.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							initPage();
							getCode();
						}
					});
				break;
			case 200:
				cord_err_page.setVisibility(View.GONE);
				// Header text comes from the order passed in, not from the response. For example,
				// unit_price 1 and order_name X give "(每份1元)X".
				int price=bean.unit_price;//单价
				String order_name=bean.order_name;//名称
				String order_id=bean.order_id;//订单号
				int count=bean.count;//参与了的人次
				//商品名称
				tv_mycode_goodsname.setText("(每份"+price+"元)"+order_name);
				//期号
				mycode_list_activity.setText("期号:"+order_id);
				//参与人次
				if(count>0){
					Spanned spant=Html.fromHtml("<font color='#ff999999'>参与了 </font>"
							+"<font color='red'>"+count+"</font>"+"<font color='#ff999999'>人次,以下是所有的duobno号码:</font>");
					tv_mycode_goodsjoins.setText(spant);
				}else{
					Spanned spant=Html.fromHtml("<font color='#ff999999'>以下是所有的duobno号码:</font>");
					tv_mycode_goodsjoins.setText(spant);
				}
				//清空旧数据
				 adapter.data.clear();
				 adapter.notifyDataSetChanged();
				 
				 YiYuanCodeList yuaanList=(YiYuanCodeList) msg.obj;
                
				 if(yuaanList!=null){
					 adapter.data.addAll(yuaanList.root);
					 adapter.notifyDataSetChanged();
				 }
				break;
    		}
    		
    		
    	};
    };
  /**
   * 适配器
   */
    private BaseAdapter<YiYuanCodeBean> adapter=new BaseAdapter<YiYuanCodeBean>(data) {
        
    	/**
          * 获得视图
          * @param position   具体某一项在集合中的位置
          * @param converView 可复用的条目view，为空时重新创建
          */
         public View getView(int position, View converView, ViewGroup parent) {
             View view;  
             ViewHolder holder;//直接找到以下widget
           	 // A cell view is inflated only when none is offered for reuse. The ViewHolder stored
           	 // in its tag keeps findViewById to that first inflation.
           	 if (converView == null) {//没有被复用
                holder = new ViewHolder();
                view = LayoutInflater.from(getApplicationContext()
			               ).inflate(R.layout.item_mycode, null);
			     holder.text = (TextView) view.findViewById(R.id.itemText);
		        view.setTag(holder);// 绑定ViewHolder对象
            }else {// 有被复用
			           view = converView;
			    holder = (ViewHolder) view.getTag();// 获取item中缓存的ViewHolder对象
		    }
            //对应集合中的具体的某一项
			YiYuanCodeBean codebean=data.get(position);
			holder.text.setText(codebean.LOTTERY_CODE);
			return view;
		}
	     class ViewHolder {
		            public TextView  text;
	     }

	};//end of adapter
	
	
	
}
