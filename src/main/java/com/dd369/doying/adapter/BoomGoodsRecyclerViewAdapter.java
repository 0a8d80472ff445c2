/*
 * Binds a list of FloorBannerInfo into RecyclerView cells that show an image, a name and a price
 * whose format depends on the item's TYPES code. When a positive column count has been set, each
 * newly created cell gets an equal share of the screen width; otherwise the layout's own size
 * stands. A tap on a cell goes to the registered OnItemClickListener together with the item and
 * the constant DATA_TYPE.
 */
package com.dd369.doying.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.dd369.doying.domain.FloorBannerInfo;
import com.dd369.doying.interfaces.OnItemClickListener;
import com.dd369.doying.utils.MyGlide;
import com.example.doying.R;

import java.util.ArrayList;

public class BoomGoodsRecyclerViewAdapter extends RecyclerView.Adapter<BoomGoodsRecyclerViewAdapter.MyHolder> {
	private ArrayList<FloorBannerInfo> mData;
	private Context mContext;
	public final static int DATA_TYPE = 1;
	private OnItemClickListener mItemClickListener;
	/**
	 * Zero or less, including this starting -1, leaves cell widths as the layout defines them.
	 */
	private int mColumnNumber = -1;

	public BoomGoodsRecyclerViewAdapter(Context context, ArrayList<FloorBannerInfo> allbom) {
		this.mContext = context;
		this.mData = allbom;
	}

	/**
	 * Only swaps the reference; the caller has to notify the adapter for the list to redraw.
	 */
	public void setData(ArrayList<FloorBannerInfo> allbom) {
		this.mData = allbom;
	}

	/**
	 * Applies only to cells created after the call, because the width is set in
	 * onCreateViewHolder.
	 */
	public void setColumnNumber(int number){
		mColumnNumber = number;
	}

	@Override
	public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// 实例化展示的view
		View rView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.boomgoods_item, viewGroup, false);
		setItemShowNumber(rView);
		// 实例化viewholder
		MyHolder mHolder = new MyHolder(rView);
		return mHolder;
	}

	// 按列数平分屏幕宽度
	private void setItemShowNumber(View rView) {
		if(mColumnNumber <= 0){
			return;
		}

		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		if(displayMetrics == null){
			return;
		}

		int screenWidth = displayMetrics.widthPixels;
		// Example: a 1080 px wide screen with 3 columns gives cells 360 px wide; integer division
		// drops any leftover pixels.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / mColumnNumber, LinearLayout.LayoutParams.MATCH_PARENT);
		rView.setLayoutParams(layoutParams);
	}


	@Override
	public void onBindViewHolder(MyHolder myHolder, int i) {
		ImageView img = (ImageView) myHolder.itemView.findViewById(R.id.bsj_listimage);
		TextView text = (TextView) myHolder.itemView.findViewById(R.id.bsj_shopping_name);
		TextView price = (TextView) myHolder.itemView.findViewById(R.id.bsj_shopping_vipprice);

		FloorBannerInfo bomBean = mData.get(i);
		// Concatenating with an empty string turns a null field into the text "null" instead of
		// throwing.
		String name = "" + bomBean.NAME;//商品名字
		String pic = "" + bomBean.PIC;//图片地址
		String types = "" + bomBean.TYPES;//价格类型
		String vipPrice = "" + bomBean.VIP_PRICE;
		String aPrice = "" + bomBean.A_PRICE;
		String DYB = "" + bomBean.DYB;
		String CASH = "" + bomBean.CASH;

		text.setText(name);
		// TYPES "0" shows the VIP price, "1" and "4" show cash plus DYB points with different
		// suffixes, and anything else shows A_PRICE as e-coupons; for example TYPES "1", CASH 10,
		// DYB 5 gives ￥10+5E点.
		if ("0".equals(types)) {
			price.setText("¥" + vipPrice);
		} else if ("1".equals(types)) {
			price.setText("￥" + CASH + "+" + DYB + "E点");
		} else if ("4".equals(types)) {
			price.setText("￥ " + CASH + "+" + DYB + "点");
		} else {
			price.setText(aPrice + "e券");
		}
		// Paths starting with '/' are relative, so the mall host is put in front before Glide
		// loads them.
		if (pic.startsWith("/")) {
			pic = "http://www.mall.example" + pic;
		}
		MyGlide.toShowing(mContext,pic,img, Priority.LOW);
	}

	@Override
	public int getItemCount() {
		return mData == null ? 0 : mData.size();
	}

	public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public MyHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// getPosition is read at tap time and used both as the reported index and to fetch the
			// tapped item.
			mItemClickListener.onItemClick(v, this.getPosition(), mData.get(this.getPosition()), DATA_TYPE);
		}
	}
}
