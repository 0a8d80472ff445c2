/*
 * Collects a review for each product of an order passed in the launching intent under "bean", then
 * posts all reviews to the server in one form request. The list adapter binds each product row and
 * writes edits from the text box, rating bars and checkbox straight into that product's object, so
 * the shared list holds the form state. Image picks go through the ImagePicker screens, and
 * results come back through onActivityResult using the product index saved in curpos. On submit, a
 * background thread builds the JSON body, including base64 images, and hands it to the main-thread
 * handler, which calls subData. The isWork flag blocks a second submit until validation fails or
 * the request returns.
 */
package com.dd369.doying.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dd369.doying.adapter.ImgAdapter;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.MiddeOrderInfo_new;
import com.dd369.doying.domain.MiddeOrderInfo_productlist;
import com.dd369.doying.okgo.GlideImageLoader;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.MyGridView;
import com.dd369.doying.ui.RatingBar;
import com.dd369.doying.ui.ScrollEditText;
import com.dd369.doying.utils.ImgHelper;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EvaluationActivity extends Activity implements ImgAdapter.OnRecyclerViewItemClickListener{

	@ViewInject(R.id.top_back)
	private ImageButton top_back;
	@ViewInject(R.id.top_text_center)
	private TextView top_text_center;
	@ViewInject(R.id.action_edit)
	private TextView action_edit;
	@ViewInject(R.id.lv_rate)
	private ListView lv_rate;
	@ViewInject(R.id.pb_load)
	private ProgressBar pb_load;
	/**
	 * Order received from the intent; its SELLER_ID becomes SHOP_ID in the request body.
	 */
	private MiddeOrderInfo_new middeOrderInfo;
	/**
	 * Products of the order, replaced in onCreate by the order's PRODUCT_LIST; each element also
	 * carries the user's text, ratings, show flag and images.
	 */
	private ArrayList<MiddeOrderInfo_productlist> list=new ArrayList<>();
	/**
	 * Set while a submit is being validated or sent, and cleared on every validation failure and
	 * in both request callbacks.
	 */
	private boolean isWork=false;
	private int maxImgCount = 5;//允许选择图片的最大数
	public static final int REQUEST_CODE_SELECT = 100;
	public static final int REQUEST_CODE_PREVIEW = 101;
	public static final int IMAGE_ITEM_ADD = -1;
	/**
	 * Five mebibytes in bytes: 1024 * 1024 * 5 = 5,242,880.
	 */
	private final long imgsize=1024l*1024*5;
	/**
	 * Index into list of the product whose image picker or preview is open; set in onItemClick and
	 * read back in onActivityResult.
	 */
	private int curpos=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		ViewUtils.inject(this);
		top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_text_center.setText("商品评论");
		action_edit.setVisibility(View.VISIBLE);
		action_edit.setText("提交");
		Serializable serializableExtra = getIntent().getSerializableExtra("bean");
		middeOrderInfo = (MiddeOrderInfo_new) serializableExtra;
		if (middeOrderInfo != null) {
			list = middeOrderInfo.PRODUCT_LIST;
		}
		// Configures the picker before any row can open it, because the picker is a shared
		// singleton.
		initImagePicker();
		lv_rate.setAdapter(adapter);
		action_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second tap while a submit is in progress does nothing.
				if(isWork)
					return;
				isWork=true;
				if(list!=null&&list.size()>0){
					int size = list.size();
					// Local flag, separate from the field, recording whether at least one product
					// is in state "3" and so can be rated.
					boolean isWork=false;
					for (int i = 0; i < size; i++) {
						MiddeOrderInfo_productlist cur = list.get(i);
						String reorderFlag = cur.NEWSTATE;
						String orderFlag = cur.STATE;
						// Only products whose STATE or NEWSTATE is "3" are checked; the first one
						// with empty text or a zero rating stops the submit with a message naming
						// the missing part.
						if("3".equals(reorderFlag)||"3".equals(orderFlag)){
							String ratecontent = cur.ratecontent;
							if(ratecontent==null||"".equals(ratecontent.trim())){
								ToastUtil.toastMsg(getApplicationContext(), "评论至少一个字");
								EvaluationActivity.this.isWork=false;
								return;
							}
							float rate1 = cur.rate1;
							if(rate1<=0){
								ToastUtil.toastMsg(getApplicationContext(), "请给质量评价");
								EvaluationActivity.this.isWork=false;
								return;
							}
							float rate2 = cur.rate2;
							if(rate2<=0){
								ToastUtil.toastMsg(getApplicationContext(), "请给物流评价");
								EvaluationActivity.this.isWork=false;
								return;
							}
							float rate3 = cur.rate3;
							if(rate3<=0){
								ToastUtil.toastMsg(getApplicationContext(), "请给商家评价");
								EvaluationActivity.this.isWork=false;
								return;
							}
							isWork=true;
						}
					}
					// Reached only when every product was skipped, for example an order whose
					// products are all in other states.
					if(!isWork){
						ToastUtil.toastMsg(getApplicationContext(), "此订单不可以评价");
						EvaluationActivity.this.isWork=false;
						return;
					}
					pb_load.setVisibility(View.VISIBLE);
					// Building the body compresses and base64-encodes images, so it runs off the
					// main thread; the result goes back through handler as message 1.
					new Thread(){
						public void run() {
							String content = getContent(list);
							Message obtainMessage = handler.obtainMessage();
							obtainMessage.what=1;
							obtainMessage.obj=content;
							handler.sendMessage(obtainMessage);
						};
					}.start();
				}
			}
		});
	}
	/**
	 * ImagePicker is a singleton, so these settings apply to every later picker launch;
	 * onItemClick later lowers the select limit to the space left.
	 */
	private void initImagePicker() {
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
		imagePicker.setShowCamera(true);                      //显示拍照按钮
		imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
		imagePicker.setMultiMode(true);
		imagePicker.setSaveRectangle(true);                  //是否按矩形区域保存
		imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
		imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
		imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
		imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
		imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
		imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
	}

	
	
	
	
	
	/**
	 * Adapter whose rows read from and write to the elements of list, so the form data survives
	 * row recycling and scrolling.
	 */
	private BaseAdapter adapter=new BaseAdapter() {
		private int index=-1;
		@Override
		public int getCount() {
			// A null product list shows as an empty list.
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHoder viewHoder=null;
			if(convertView==null){
				convertView=View.inflate(EvaluationActivity.this, R.layout.item_rate_sub, null);
				viewHoder=new ViewHoder();
				viewHoder.iv_shopimg=(ImageView) convertView.findViewById(R.id.iv_shopimg);
				viewHoder.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				viewHoder.tv_prdname_attr=(TextView) convertView.findViewById(R.id.tv_prdname_attr);
				viewHoder.tv_content=(ScrollEditText) convertView.findViewById(R.id.etEvaluation);
				viewHoder.tv_content_num=(TextView) convertView.findViewById(R.id.tv_content_num);
				viewHoder.cb_cart1_shop=(CheckBox) convertView.findViewById(R.id.cb_cart1_shop);
				viewHoder.mgv_list=(MyGridView) convertView.findViewById(R.id.mgv_list);
				viewHoder.rb_o2o_scoler=(RatingBar) convertView.findViewById(R.id.rb_o2o_scoler);
				viewHoder.rb_o2o_scoler1=(RatingBar) convertView.findViewById(R.id.rb_o2o_scoler1);
				viewHoder.rb_o2o_scoler2=(RatingBar) convertView.findViewById(R.id.rb_o2o_scoler2);
				viewHoder.ll_notice=(LinearLayout) convertView.findViewById(R.id.ll_notice);
				viewHoder.ll_rate_sub=(LinearLayout) convertView.findViewById(R.id.ll_rate_sub);
				convertView.setTag(viewHoder);
			}else{
				viewHoder=(ViewHoder) convertView.getTag();
				// Detaches the watcher of the product this recycled row last showed, so the
				// setText calls below do not write that text into the old product.
				viewHoder.tv_content.removeTextChangedListener(viewHoder.watcher);
			}
			final MiddeOrderInfo_productlist item=list.get(position);
			String content = item.ratecontent;
			String reorderFlag = item.STATE;
			String orderFlag = item.NEWSTATE;
			String img = item.PIC;
			String name = item.PROD_NAME;
			if(img!=null&&img.startsWith("/")){
				img="http://www.dd369.com"+img;
			}
			Glide.with(EvaluationActivity.this).load(img).into(viewHoder.iv_shopimg);
			viewHoder.tv_name.setText(name);
			// Rows not in state "3" show the notice view instead of the form and return before any
			// listener is attached.
			if(!("3".equals(reorderFlag)||"3".equals(orderFlag))){
				viewHoder.ll_notice.setVisibility(View.VISIBLE);
				viewHoder.ll_rate_sub.setVisibility(View.GONE);
				return convertView;
			}
			viewHoder.ll_notice.setVisibility(View.GONE);
			viewHoder.ll_rate_sub.setVisibility(View.VISIBLE);
			// A fresh image adapter per bind; setFpos tags it with the row index so onItemClick
			// can tell which product's images were tapped.
			ImgAdapter imgadapter=new ImgAdapter(EvaluationActivity.this, item.selImageList, maxImgCount);
			imgadapter.setFpos(position);
			imgadapter.setOnItemClickListener(EvaluationActivity.this);
			viewHoder.mgv_list.setAdapter(imgadapter);
			viewHoder.cb_cart1_shop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Stored as the product's isShow, later sent as IS_AC "1" or "0".
					item.isShow=isChecked;
				}
			});
			viewHoder.rb_o2o_scoler.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
				
				@Override
				public void onRatingChange(float ratingCount) {
					item.rate1=ratingCount;
				}
			});
			viewHoder.rb_o2o_scoler1.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
				
				@Override
				public void onRatingChange(float ratingCount) {
					item.rate2=ratingCount;
				}
			});
			viewHoder.rb_o2o_scoler2.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
				
				@Override
				public void onRatingChange(float ratingCount) {
					item.rate3=ratingCount;
				}
			});
			// Restores the saved ratings on a recycled row; the rating listeners above are already
			// set, so they record the same values again.
			viewHoder.rb_o2o_scoler.setStar(item.rate1);
			viewHoder.rb_o2o_scoler1.setStar(item.rate2);
			viewHoder.rb_o2o_scoler2.setStar(item.rate3);
			// Remaining-character counter starts from 500; for example, saved text "good" shows
			// 496.
			if(content==null||"".equals(content.trim())){
				viewHoder.tv_content.setText("");
				viewHoder.tv_content_num.setText(""+500);
			}else{
				content=content.trim();
				viewHoder.tv_content.setText(content);
				viewHoder.tv_content.setSelection(content.length());
				viewHoder.tv_content_num.setText(""+(500-content.length()));
			}
			viewHoder.cb_cart1_shop.setChecked(item.isShow);
			final ViewHoder finalHoder = viewHoder;
			// Attached only after the text is set, so restoring saved text does not fire it; each
			// keystroke stores the text in the product and updates the counter.
			viewHoder.watcher=new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					String txt = s.toString();
					// Writes by row position, so the edit lands in the product this row is bound
					// to now.
					list.get(position).ratecontent=txt;
					finalHoder.tv_content_num.setText(""+(500-txt.length()));
				}
			};
			viewHoder.tv_content.addTextChangedListener(viewHoder.watcher);
			return convertView;
		}
		class ViewHoder{
			public TextWatcher watcher;
			public TextView tv_content_num;
			public LinearLayout ll_notice;
			public ScrollEditText tv_content;
			public TextView tv_prdname_attr;
			public TextView tv_name;
			public ImageView iv_shopimg;
			public CheckBox cb_cart1_shop;
			public MyGridView mgv_list;
			public RatingBar rb_o2o_scoler;
			public RatingBar rb_o2o_scoler1;
			public RatingBar rb_o2o_scoler2;
			public LinearLayout ll_rate_sub;
		}
	};

	@Override
	public void onItemClick(View view, int position, ArrayList<ImageItem> items,int fpos, int pos) {
		MiddeOrderInfo_productlist middeOrderInfo_productlist = list.get(fpos);
		if (pos == IMAGE_ITEM_ADD) {
			//删除图片
			try {
				middeOrderInfo_productlist.selImageList.remove(position);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		} else {
			if(position!=IMAGE_ITEM_ADD){
				//打开预览
				Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
				intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, middeOrderInfo_productlist.selImageList);
				intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
				intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS,true);
				startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
			}else{
				//打开选择,本次允许选择的数量
				ImagePicker.getInstance().setSelectLimit(maxImgCount-middeOrderInfo_productlist.selImageList.size());
				Intent intent = new Intent(EvaluationActivity.this, ImageGridActivity.class);
				startActivityForResult(intent, REQUEST_CODE_SELECT);
			}
			// Remembered so onActivityResult knows which product the returned images belong to.
			curpos=fpos;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picker results append to the product's images, while preview results replace them with
		// the list left after any deletions in the preview.
		if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
			//添加图片返回
			if (data != null && requestCode == REQUEST_CODE_SELECT) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
				try {
					// Uses curpos from the onItemClick call that started this screen.
					MiddeOrderInfo_productlist middeOrderInfo_productlist = list.get(curpos);
					if(images!=null){
						if(middeOrderInfo_productlist.selImageList==null)
							middeOrderInfo_productlist.selImageList=new ArrayList<>();
						middeOrderInfo_productlist.selImageList.addAll(images);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			}
		} else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
			//预览图片返回
			if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
				ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
				try {
					MiddeOrderInfo_productlist middeOrderInfo_productlist = list.get(curpos);
					if(images!=null){
						if(middeOrderInfo_productlist.selImageList==null)
							middeOrderInfo_productlist.selImageList=new ArrayList<>();
						middeOrderInfo_productlist.selImageList.clear();
						middeOrderInfo_productlist.selImageList.addAll(images);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			}
		}
	}
	/**提交商品信息*/
	private void subData(String content){
		// Form-encoded POST with the body built by getContent and prefixed by the handler.
		String url = "http://www.dd369.com/dd369mobile/new/product_comment_mobile.jsp?action=doProductComment";
		MediaType parse = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
		RequestBody create = RequestBody.create(parse,content);
		// Tagged with this activity so onDestroy can cancel the request.
		OkGo.post(url).tag(this).requestBody(create)
        .execute(new JsonCommCallback<BaseList>() {
        	@Override
        	public void onSuccess(BaseList data, Call call, Response response) {
				pb_load.setVisibility(View.GONE);
				isWork=false;
				// "0002" counts as success: the global RATEUP flag is set and the screen closes;
				// any other state only shows the server's message and leaves the form for another
				// try.
				if("0002".equals(data.STATE)){
					//发起刷新
					MyApplication.RATEUP=true;
					ToastUtil.toastMsg(getApplicationContext(), data.MESSAGE);
					finish();
				}else{
					ToastUtil.toastMsg(getApplicationContext(), data.MESSAGE);
				}
        	}
        	@Override
        	public void onError(Call call, Response response,Exception e) {
        		super.onError(call, response, e);
        		pb_load.setVisibility(View.GONE);
        		isWork=false;
        		ToastUtil.toastMsg(getApplicationContext(), "服务异常");
        	}
        });
	}
	/**
	 * Created on the main thread, so handleMessage runs there and can touch views after the
	 * background thread finishes building the body.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(1==msg.what){
				String object = (String) msg.obj;
				// Sends the JSON as the value of the single form field comment_json.
				String data="comment_json="+object;
				subData(data);
			}
		};
	};
	/**
	 * Builds a JSON array with one object per image holding PIC_NAME and PIC, returning null for a
	 * null or empty list; getContent only calls it with a non-empty list.
	 */
	private String getimgs(List<ImageItem> list){
		if(list!=null&&list.size()>0){
			StringBuffer sb=new StringBuffer();
			sb.append("[");//START
			int size=list.size();
			int lastIndex=size-1;
			for (int i = 0; i < size; i++) {
				sb.append("{");//START
				ImageItem bitmap = list.get(i);
				String name = bitmap.name;
				long fsize = bitmap.size;
				String path = bitmap.path;
				String mime = bitmap.mimeType;
				// Drops the extension and adds ".jpeg", for example "photo.png" becomes
				// "photo.jpeg", and a name without a dot just gets ".jpeg" appended.
				String suffix = name.lastIndexOf('.')<0?name:name.substring(0, name.lastIndexOf('.'));
				String res = suffix+".jpeg";
				sb.append("\"PIC_NAME\":\""+res+"\"");//图片名
				sb.append(",");
				String encode=null;
				try {
					String dstresffile="";
					// Compresses a copy of the picked file and encodes that copy rather than the
					// original.
					dstresffile = CompressHelper.getDefault(getApplicationContext()//压缩处理
							).compressToFile(new File(path)
							).getAbsolutePath();
					encode = ImgHelper.encodeImage(dstresffile);
					//表单提交，转义base64中的特殊字符
					encode=encode.replace("+", "%2B");
					encode=encode.replace("=", "%3D");
					// Strips whitespace and '*' characters, such as line breaks the encoder may
					// insert, so the value stays on one JSON line.
					encode=encode.replaceAll("[\\s*\t\n\r]","");
					
					if(!encode.startsWith("data:image"))
						encode = "data:image/jpeg;base64," + encode;
				} catch (IOException e) {
					e.printStackTrace();
				}
				// If compression or encoding throws, the image is still listed with an empty PIC.
				if(encode==null){
					sb.append("\"PIC\":\"\"");
				}else{
					sb.append("\"PIC\":\""+encode+"\"");
				}
				sb.append("}");//END
				if(i<lastIndex)
					sb.append(",");
			}
			sb.append("]");//END
			return sb.toString();
		}
		return null;
	}
	/**
	 * Builds the request JSON by hand: shop, customer and device fields, then one COMMENTS object
	 * for each product in state "3" with its text, show flag, images and three ratings.
	 */
	private String getContent(List<MiddeOrderInfo_productlist> list){
		StringBuffer sb=new StringBuffer();
		sb.append("{");
		sb.append("\"ORIGIN_DEVICE\":\"3\"");
		sb.append(",");
		sb.append("\"SHOP_ID\":\""+middeOrderInfo.SELLER_ID+"\"");
		sb.append(",");
		sb.append("\"CUSTOMER_ID\":\""+Utils.getCustomer(getApplicationContext())+"\"");
		sb.append(",");
		sb.append("\"COMMENTS\":");
		sb.append("[");
		int size = list.size();
		int lastIndex=size-1;
		for (int i = 0; i < size; i++) {
			MiddeOrderInfo_productlist item = list.get(i);
			String orderFlag = item.STATE;
			String reorderFlag = item.NEWSTATE;
			// Uses the same state "3" rule as the submit check and the row binding, so only
			// products that passed validation are sent.
			if(("3".equals(orderFlag)||"3".equals(reorderFlag))){
				sb.append("{");
				sb.append("\"ORDER_ID\":\""+item.ORDER_ID+"\"");
				sb.append(",");
				sb.append("\"PRODUCT_ID\":\""+item.PRODUCT_ID+"\"");
				sb.append(",");
				//转义评论内容，保证JSON与表单格式正确
				String ratecontent = item.ratecontent==null?null:item.ratecontent.replace("\\", "\\\\").replace("\"", "\\\"")
						.replace("\n", "\\n").replace("\r", "\\r")
						.replace("%", "%25").replace("+", "%2B").replace("&", "%26");
				sb.append("\"CONTENT\":\""+ratecontent+"\"");
				sb.append(",");
				sb.append("\"IS_AC\":\""+(item.isShow?"1":"0")+"\"");
				sb.append(",");
				ArrayList<ImageItem> selImageList = item.selImageList;
				if(selImageList!=null&&selImageList.size()>0){
					sb.append("\"COMMENT_PIC\":"+getimgs(selImageList));
					sb.append(",");
				}else{
					sb.append("\"COMMENT_PIC\":[]");
					sb.append(",");
				}
				// Ratings are floats, so a 4-star rating is sent as "4.0".
				sb.append("\"PRO_LEVEL\":\""+item.rate1+"\"");
				sb.append(",");
				sb.append("\"MAIL_LEVEL\":\""+item.rate2+"\"");
				sb.append(",");
				sb.append("\"SERVICE_LEVEL\":\""+item.rate3+"\"");
				sb.append("}");
				// The comma depends on index rather than on what follows, so a skipped last
				// product leaves a trailing comma, removed below.
				if(i<lastIndex)
					sb.append(",");
			}
		}
		String string = sb.toString();
		// Example: products [rated, rated, not rated] give "...{a},{b}," here, which becomes
		// "...{a},{b}" before the closing "]}" is added.
		if(string.endsWith(",")){
			string=string.substring(0, string.length()-1);
		}
		return string + "]}";
	}
	public String getReadableFileSize(long size) {
		if(size<=0){
			return "0";
		}
		final String [] units = new String []{"B","KB","MB","GB","TB"};
		// Picks the unit from the base-1024 logarithm, for example 1536 gives log ratio 1.06, so
		// group 1 and "1.5 KB".
		int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size/Math.pow(1024,digitGroups)) + " " + units[digitGroups];
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops any pending message 1 so subData is not called after the screen is gone.
			handler.removeCallbacksAndMessages(null);
		}
		// Cancels the in-flight comment request tagged with this activity.
		OkGo.getInstance().cancelTag(this);
	}
}
