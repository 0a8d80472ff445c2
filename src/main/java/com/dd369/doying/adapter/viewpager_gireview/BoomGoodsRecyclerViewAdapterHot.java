/*
 * Binds a list of IndexLoveBean products into RecyclerView cards, each showing a name, an image
 * loaded through MyGlide and a price text whose format depends on the item's type code. When a
 * positive column count has been set, each newly created card is given a width of the screen width
 * divided by that count, so that many cards span one screen width. Taps on a card go to the
 * registered OnItemClickListener along with the card's position, its bean and the DATA_TYPE
 * constant.
 */
package com.dd369.doying.adapter.viewpager_gireview;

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
import com.dd369.doying.domain.IndexLoveBean;
import com.dd369.doying.interfaces.OnItemClickListener;
import com.dd369.doying.utils.MyGlide;
import com.example.doying.R;

import java.util.ArrayList;

public class BoomGoodsRecyclerViewAdapterHot extends
		RecyclerView.Adapter<BoomGoodsRecyclerViewAdapterHot.MyHolder>{

	/**
	 * Constant passed as the last argument of every click callback from this adapter.
	 */
	public static final int DATA_TYPE = 2;
	private OnItemClickListener mItemClickListener;
	private Context mContext ;
	private ArrayList<IndexLoveBean> mData;
	/**
	 * -1 means no column count has been set, so setItemShowNumber keeps the layout params from
	 * inflation.
	 */
	private int mColumnNumber = -1;

	public BoomGoodsRecyclerViewAdapterHot(Context context, ArrayList<IndexLoveBean> data){
		this.mContext = context;
		this.mData = data;
	}

	/**
	 * Only swaps the list reference; the caller must notify the adapter before the RecyclerView
	 * redraws.
	 */
	public void setData(ArrayList<IndexLoveBean> data) {
		mData = data;
	}

	/**
	 * Takes effect only for holders created after the call, because the width is applied in
	 * onCreateViewHolder and not when binding.
	 */
	public void setColumnNumber(int columnNumber) {
		mColumnNumber = columnNumber;
	}

	@Override
	public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.boomgoods_item,
				parent, false);
		setItemShowNumber(v);
		MyHolder vh = new MyHolder(v); // 创建ViewHolder
		return vh;
	}

	private void setItemShowNumber(View itemView) {
		// A zero or negative count is skipped, which also keeps the division below from dividing
		// by zero.
		if (mColumnNumber <= 0) {
			return;
		}
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		if (metrics == null) {
			return;
		}
		int width = metrics.widthPixels;
		// For example, a 1080 px wide screen with 3 columns gives each card 360 px, at full parent
		// height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width/mColumnNumber, LinearLayout.LayoutParams.MATCH_PARENT);
		itemView.setLayoutParams(lp);
	}


	@Override
	public void onBindViewHolder(MyHolder holder, int position) {
		ImageView check=(ImageView) holder.itemView.findViewById(R.id.bsj_listimage);
		TextView bsj_addr=(TextView) holder.itemView.findViewById(R.id.bsj_addr);
		TextView bsj_type=(TextView) holder.itemView.findViewById(R.id.bsj_type);
		TextView bsj_shopping_name=(TextView) holder.itemView.findViewById(R.id.bsj_shopping_name);
		TextView bsj_shopping_vipprice=(TextView)holder.itemView.findViewById(R.id.bsj_shopping_vipprice);
		TextView bsj_shopping_price=(TextView)holder.itemView.findViewById(R.id.bsj_shopping_price);
		IndexLoveBean be=mData.get(position);

		// Concatenating with an empty string turns a null NAME or PIC into the text "null" rather
		// than a null reference, so PIC.startsWith below cannot throw.
		String NAME=""+be.NAME;
		String SHOP_TITLE=be.SHOP_TITLE;
		String PIC=""+be.PIC;
		String TYPE=be.TYPES;
		String VIP_PRICE=be.VIP_PRICE;
		String A_PRICE=be.A_PRICE;
		String DYB=be.DYB;
		String CASH=be.CASH;
		bsj_shopping_name.setText(NAME);
		// Type "0" shows the VIP price, "1" and "4" show CASH plus DYB with different suffixes,
		// and any other value, null included, falls through to A_PRICE with an e-coupon suffix.
		if("0".equals(TYPE)){
			bsj_shopping_vipprice.setText("¥"+VIP_PRICE);
		}else if("1".equals(TYPE)){
			bsj_shopping_vipprice.setText("￥"+CASH+"+"+DYB+"E点");
		}else if("4".equals(TYPE)){
			bsj_shopping_vipprice.setText("￥ "+CASH+"+"+DYB+"点");
		}else{
			bsj_shopping_vipprice.setText(A_PRICE+"e券");
		}
		// Paths that start with "/" get the site's fixed origin prepended, while absolute URLs are
		// used as they are.
		if(PIC.startsWith("/")){
			PIC="http://www.mall.example"+PIC;
		}
		MyGlide.toShowing(mContext,PIC, check, Priority.LOW);
	}

	@Override
	public int getItemCount() {
		// A null list is reported as having no items.
		return mData == null ? 0 : mData.size();
	}
	
	public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}
	
	/**
	 * Each holder registers itself as the click listener of its own item view, and as an inner
	 * class it reads the adapter's current list and listener when a click happens.
	 */
	class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		MyHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The position is read at click time, so the bean passed is whatever sits at that
			// adapter position now.
			mItemClickListener.onItemClick(v, getPosition(),mData.get(getPosition()),DATA_TYPE);
		}
	}

}
