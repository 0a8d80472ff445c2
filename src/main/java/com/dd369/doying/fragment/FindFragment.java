/*
 * Shows a two-column grid of industry categories fetched from the portal and opens the list screen
 * for the category the user taps. onCreateView injects the views, sets up pull-to-refresh and
 * calls firstInit. firstInit starts getMeun, or shows a retry page when there is no connection.
 * getMeun parses the GBK JSON reply and passes a coded Message to the handler, which refills the
 * adapter or shows a toast. The connState flag is set before each request and cleared by the
 * handler, so a pull gesture cannot start a second request while one is still running.
 */
package com.dd369.doying.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.bsj.BSJListNActivity;
import com.dd369.doying.domain.BsjListTypes;
import com.dd369.doying.domain.BsjTypes;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class FindFragment extends Fragment {
	private BitmapUtils bit;
	/**
	 * These defaults are overwritten with localized resource strings in onCreateView; being
	 * static, every instance shares the last values loaded.
	 */
	public static String dataErr = "data err";
	public static String errNet = "erro";
	@ViewInject(R.id.find_list) 
	private GridView list;
	private ArrayList<BsjTypes> data = new ArrayList<BsjTypes>();
	@ViewInject(R.id.cord_err_page)
	private FrameLayout cord_err_page;
	@ViewInject(R.id.mycode_load)
	private LinearLayout mycode_load;
	@ViewInject(R.id.iv_loading)
	private ProgressBar iv_loading;
	@ViewInject(R.id.rotate_header_grid_view_frame)
	private PtrClassicFrameLayout mPtrFrame;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_find, null);
		// Injection fills every @ViewInject field from mView, so it must run before initCoreView
		// and firstInit, which dereference those fields.
		ViewUtils.inject(this,mView);
		dataErr = getResources().getString(R.string.data_err);
		errNet = getResources().getString(R.string.errnet);
		bit = new BitmapUtils(getActivity());
		initCoreView();
		// The adapter is attached before firstInit starts the request, so the handler's
		// notifyDataSetChanged reaches a grid that is already bound.
		list.setAdapter(adapter);
		firstInit();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Both IND_NAME and IND_ID must be non-null, because trim on null throws; the
				// trimmed values travel as the "name" and "bsjtype" extras.
				BsjTypes temp = (BsjTypes) adapter.getItem(position);
				String name = temp.IND_NAME.trim();
				String bsjtype = temp.IND_ID.trim();
				Intent intent = new Intent(getActivity(), BSJListNActivity.class);
				intent.putExtra("bsjtype",bsjtype);
				intent.putExtra("name",name);
				startActivity(intent);
			}
		});
		return mView;
	}
	
	
	
	private void initCoreView() {
	        mPtrFrame.setLastUpdateTimeRelateObject(this);
	        mPtrFrame.setResistance(1.7f);
	        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
	        mPtrFrame.setDurationToClose(200);
	        mPtrFrame.setDurationToCloseHeader(1000);
	        mPtrFrame.setPullToRefresh(false);
	        // The header stays visible during loading and is closed only by refreshComplete, which
	        // the handler and the offline branch below call.
	        mPtrFrame.setKeepHeaderWhenRefresh(true);
	        mPtrFrame.setPtrHandler(new PtrHandler() {
	            @Override
	            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
	                // A pull is accepted only when the grid content is scrolled to its top.
	                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	            }

	            @Override
	            public void onRefreshBegin(PtrFrameLayout frame) {
	            	// If a load is already in flight, the gesture does nothing and the header is
	            	// closed by that load's handler call.
	            	if(!connState){
	            		// When offline, the header must be closed here, because no request is sent
	            		// and the handler will never run.
	            		if(!Utils.ischeckConnection(getActivity())){
	            			Toast.makeText(getActivity(), errNet, Toast.LENGTH_SHORT).show();
		            		mPtrFrame.refreshComplete();
		            		return;
	            		}
	            		errGone();
		            	connState = true;
		            	getMeun();
	            	}	                
	            }
	        });
	    }
	
	
	private  void errGone(){
		cord_err_page.setVisibility(View.GONE);
	}
	/**
	 * Shared busy flag: firstInit and onRefreshBegin set it to true before calling getMeun, and
	 * the handler resets it on every outcome.
	 */
	boolean connState = false;
	// 200 数据, 300 服务端消息, 400 网络错误, 500 解析错误
	Handler handler = new Handler(){
		
		// Every outcome first clears the busy flag, closes the refresh header and hides the error
		// overlay, so even a failed load leaves the screen ready for another pull.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			connState = false;
			// mPtrFrame is null until injection in onCreateView has run.
			if(mPtrFrame != null)
				mPtrFrame.refreshComplete();
			errGone();
			switch (msg.what) {
			case 200:
				// This local list shadows the data field; it is the parsed root list from the
				// response.
				ArrayList<BsjTypes> data = (ArrayList<BsjTypes>) msg.obj;
				// The contents are replaced rather than appended, so a refresh never duplicates
				// categories.
				adapter.data.clear();
				adapter.data.addAll(data);
				adapter.notifyDataSetChanged();
				
				break;
			case 300:
				String message = (String)msg.obj;
				// The reply can arrive after the fragment has detached, when getActivity returns
				// null and no toast can be built.
				if(getActivity() != null)
					Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				break;
			case 400:
				if(getActivity() != null)
					Toast.makeText(getActivity(), errNet, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				if(getActivity() != null)
					Toast.makeText(getActivity(), dataErr, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	/**
	 * Sends one GET for the category list and always reports exactly one result code to the
	 * handler.
	 */
	public void getMeun(){
		HttpUtils http = new HttpUtils();
		http.configHttpCacheSize(60*60*2);
		// The response body is decoded as GBK before Gson parses it.
		http.configResponseTextCharset("GBK");
		http.send(HttpRequest.HttpMethod.GET, 
				"http://www.portal.example/mobile/new/dyb_mobile.jsp?action=induty", 
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msgText) {
						// The handler is called directly rather than sent a message, so it runs on
						// whatever thread delivers this callback.
						Message msg = handler.obtainMessage();
						msg.what = 400;
						handler.handleMessage(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						Message msg = handler.obtainMessage();
						try {
							String result = resp.result;
							BsjListTypes types = new Gson().fromJson(result, BsjListTypes.class);
							// A null STATE or MESSAGE makes trim throw, which the catch below
							// turns into code 500.
							String STATE = types.STATE.trim();
							String MESSAGE = types.MESSAGE.trim();
							// Any other state sends code 300 with the server's MESSAGE as the
							// toast text.
							if("0002".equals(STATE)){ //请求成功状态
								ArrayList<BsjTypes>  data = types.root;
								msg.what = 200;
								msg.obj = data;
							}else{
								msg.what = 300;
								msg.obj = MESSAGE;
							}
						} catch (Exception e) {
							// Code 500 carries no obj; the handler shows only the fixed dataErr
							// text.
							msg.what = 500;
						}finally{
							// Because this sits in finally, the busy flag is cleared even when
							// parsing fails.
							handler.handleMessage(msg);
						}
					}
		});

	}
	
	
	/**
	 * Chooses between the offline retry page and the loading overlay, and starts the first request
	 * when online.
	 */
	public void firstInit(){
		if(!Utils.ischeckConnection(this.getActivity())){
			cord_err_page.setVisibility(View.VISIBLE);
			mycode_load.setVisibility(View.VISIBLE);
			iv_loading.setVisibility(View.GONE);
			connState = false;
			// Each tap on the retry area runs the connectivity check again and, once online,
			// switches to the loading path.
			mycode_load.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The retry area is disabled around the nested call, so taps are ignored while
					// it runs.
					mycode_load.setEnabled(false);
					firstInit();
					mycode_load.setEnabled(true);
				}
			});
			return;
		}
		// The overlay stays visible, with the spinner instead of the retry area, until the
		// handler's errGone hides it.
		cord_err_page.setVisibility(View.VISIBLE);
		mycode_load.setVisibility(View.GONE);
		iv_loading.setVisibility(View.VISIBLE);
		connState = true;
        getMeun();
	}
	
	
	
	/**
	 * Caches the cell's child views in the view tag, so recycled cells skip the findViewById
	 * lookups.
	 */
	class HoderView{
		TextView text;
		ImageView img;
		ImageView backImage;
	}
	/**
	 * The adapter is built over the data field, the same list that getView indexes by position.
	 */
	private BaseAdapter<BsjTypes> adapter = new BaseAdapter<BsjTypes>(data) {
		@Override
		public View getView(int position, View v, ViewGroup group) {
			HoderView hoder = null;
			if(v == null){
				v = View.inflate(getActivity(), R.layout.find_categ_item, null);
				hoder = new HoderView();
				hoder.text = (TextView)v.findViewById(R.id.find_text);
				hoder.img = (ImageView)v.findViewById(R.id.find_icon);
				hoder.backImage = (ImageView)v.findViewById(R.id.find_lunbo_imgview);
				v.setTag(hoder);
			}else{
				hoder = (HoderView)v.getTag();
			}
			BsjTypes item = data.get(position);
			String text  = item.IND_NAME;
			String img = item.APP_SMALL_LOGO;
			String  backImage = item.APP_LOGO;
			// Paths starting with "/" are relative to the portal, so the portal host is prepended;
			// full URLs and null are passed on unchanged.
			if(img != null && img.startsWith("/")){
				img = "http://www.portal.example"+img;
			}
			if(backImage != null && backImage.startsWith("/")){
				backImage = "http://www.portal.example"+backImage;
			}
			hoder.text.setText(text);
			int width = MyApplication.width;
			int px16 = MyApplication.px16;
			// Each cell takes half of the screen width minus MyApplication.px16, with a 3:2
			// aspect. For example, a width of 1080 and px16 of 48 give (1080-48)/2 = 516 wide and
			// 516*2/3 = 344 high. If the width is unknown (0), the layout's own size is kept.
			if(width >0){
				width = (width-px16)/2;
				int height = width*2/3;
				v.setLayoutParams(new AbsListView.LayoutParams(width, height));
			}
			bit.display(hoder.img, img);
			bit.display(hoder.backImage, backImage);
			return v;
		}
		
	};
}
