/*
 * Shows a popup over an Activity that lists CommInfo entries for one product, each row giving its
 * joined option names, line total and count, with decrement and add buttons. Row clicks are not
 * handled here: they are passed with a numeric key to the OptionCart set by the caller, which is
 * expected to update the list and then call notifyChanged, removeBean or setData. Building the
 * popup dims the host window, and dismissing it undoes the dimming. The adapter reads whatever
 * list setData last supplied.
 */
package com.dd369.doying.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.CommInfo;
import com.dd369.doying.domain.TaoCanBean;
import com.example.doying.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CheckOptionPop extends PopupWindow {

	private View mView;
	private Context mContext;
	private CommInfo info;
	private ListView listView;
	private TextView title_menu_content;
	private ArrayList<CommInfo> proList = new ArrayList<CommInfo>();

	/**
	 * The adapter starts on the empty proList field; setData later points it at the caller's list
	 * instead.
	 */
	private BaseAdapter<CommInfo> adapter = new BaseAdapter<CommInfo>(proList) {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_pop_meun_show_item, null, false);
				viewHolder.img_foodCount_dec = (ImageView) convertView.findViewById(R.id.img_foodCount_dec);
				viewHolder.img_foodCount_add = (ImageView) convertView.findViewById(R.id.img_foodCount_add);
				viewHolder.txt_foodCount_number = (TextView) convertView.findViewById(R.id.txt_foodCount_number);
				viewHolder.txt_food_spec = (TextView) convertView.findViewById(R.id.txt_food_spec);
				viewHolder.txt_food_name = (TextView) convertView.findViewById(R.id.txt_food_name);
				viewHolder.txt_food_price = (TextView) convertView.findViewById(R.id.txt_food_price);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Reads the list the adapter currently holds, so after setData this is the caller's
			// list.
			final CommInfo commInfo = data.get(position);

			ArrayList<TaoCanBean> taoCanBeans = commInfo.CHECK_LIST;
			int length = taoCanBeans.size();
			// Joins option names with commas and no trailing separator, for example A and B give
			// "A,B", and an empty CHECK_LIST gives an empty spec.
			StringBuilder taoCanName = new StringBuilder();
			for (int i = 0; i < length; i++) {
				taoCanName.append(taoCanBeans.get(i).NAME);
				if (i != length - 1) {
					taoCanName.append(",");
				}
			}
			// BigDecimal does the multiplication so decimal prices print without binary noise:
			// PRODUCT_PRICE "12.5" with sum 3 shows "￥37.5".
			double product_price = Double.valueOf(commInfo.PRODUCT_PRICE);
			int sum = commInfo.sum;
			BigDecimal priceCount = BigDecimal.valueOf(product_price).multiply(BigDecimal.valueOf(sum));
			viewHolder.txt_food_spec.setText(taoCanName.toString());
			viewHolder.txt_food_price.setText("￥"+priceCount.toPlainString());
			viewHolder.txt_foodCount_number.setText(sum+"");
			// Key 1 comes from the decrement image and key 2 from the add image; if no OptionCart
			// is set, the clicks do nothing.
			viewHolder.img_foodCount_dec.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (optionCart != null){
						optionCart.event(1,commInfo);
					}
				}
			});
			viewHolder.img_foodCount_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (optionCart != null){
						optionCart.event(2,commInfo);
					}
				}
			});
			return convertView;
		}
	};

	class ViewHolder{
		TextView txt_food_name;
		TextView txt_food_spec;
		ImageView img_foodCount_dec;
		TextView txt_foodCount_number;
		ImageView img_foodCount_add;
		TextView txt_food_price;
	}
	private ImageView img_close;

	/**
	 * ctx must be an Activity, because its window is cast and dimmed. info must be non-null,
	 * because initView reads its PRODUCT_NAME.
	 */
	public CheckOptionPop(Context ctx,CommInfo info) {
		this.mContext = ctx;
		this.info = info;
		mView = LayoutInflater.from(mContext).inflate(R.layout.listview_pop_meun , null);
		this.initView();
		this.setContentView(mView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// Dimming to alpha 0.7 happens when the popup is constructed, not when it is shown, so an
		// instance that is built but never shown or dismissed leaves the window dimmed.
		WindowManager.LayoutParams lp=((Activity)mContext).getWindow().getAttributes();
        //设置屏幕透明度 
        lp.alpha = 0.7f;
        ((Activity)this.mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
      //设置屏幕透明度
        ((Activity)this.mContext).getWindow().setAttributes(lp);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		// Restores full alpha and clears the dim flag on the same Activity window each time the
		// popup closes.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp=((Activity)mContext).getWindow().getAttributes();
		        //设置屏幕透明度 
		        lp.alpha = 1f;
		        ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
		      //设置屏幕透明度
		        ((Activity)mContext).getWindow().setAttributes(lp);
			}
		});
	}

	private LinearLayout linear_pop_food;
	private void initView() {
		listView = (ListView) mView.findViewById(R.id.buildings_listview);
		title_menu_content = (TextView) mView.findViewById(R.id.title_menu_content);
		img_close = (ImageView) mView.findViewById(R.id.img_close);
		linear_pop_food = (LinearLayout) mView.findViewById(R.id.linear_pop_food);
		// The food section of the shared layout stays hidden in this popup.
		linear_pop_food.setVisibility(View.GONE);
		title_menu_content.setText(info.PRODUCT_NAME);
		setCloseLis();
		listView.setAdapter(adapter);
	}


	public void setCloseLis(){
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePop();
			}
		});
	}

	public void closePop(){
		dismiss();
	}

	private void setTitle(){
		if (info != null){
			title_menu_content.setText(""+info.PRODUCT_NAME);
		}
	}
	/**
	 * Swaps the list reference rather than copying it, so later removeBean calls change the
	 * caller's list too.
	 */
	public void setData(ArrayList<CommInfo> proList) {
		adapter.data = proList;
		adapter.notifyDataSetChanged();
	}
	/**
	 * Removes only the first element equal to info under CommInfo's equals, then redraws the rows.
	 */
	public synchronized void removeBean(CommInfo info){
		adapter.data.remove(info);
		adapter.notifyDataSetChanged();
	}
	public synchronized int getDataSize(){
		return adapter.data.size();
	}
	public void notifyChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Stays null until setOptionCart is called; the row click handlers check for that.
	 */
	private OptionCart optionCart;
	public interface OptionCart {
		void event(int key,CommInfo popBean);
	}
	public void setOptionCart(OptionCart optionCart) {
		this.optionCart = optionCart;
	}
	
}
