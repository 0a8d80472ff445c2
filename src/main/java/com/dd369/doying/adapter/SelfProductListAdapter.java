/*
 * Shows SelfProductListDataBean.RootBean rows in an AdapterView as four text lines: a labeled shop
 * name, a labeled product name, a labeled PREPARE_NUM count and the raw IN_DATE. An item is
 * inflated only when no recycled view is supplied. Its TextViews are kept in a ViewHolder stored
 * as the view's tag and read back from the tag on reuse.
 */
package com.dd369.doying.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.doying.R;

import java.util.List;

public class SelfProductListAdapter extends BaseAdapter {

    private List<SelfProductListDataBean.RootBean> mDatas;
    private Context mContext;

    public SelfProductListAdapter(List<SelfProductListDataBean.RootBean> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;

    }

    @Override
    public int getCount() {

        // A null list counts as zero rows, so the adapter can be created before the data is
        // loaded.
        return mDatas == null ? 0 : mDatas.size();



    }

    @Override
    public Object getItem(int i) {
        // Returns null here, and getItemId returns 0 for every position, so callers read rows from
        // their own list by index.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.selfproductlistitem, viewGroup, false);
            TextView shopName = (TextView) view.findViewById(R.id.shopName);
            TextView goodName = (TextView) view.findViewById(R.id.goodName);
            TextView goodNumber = (TextView) view.findViewById(R.id.goodNumber);
            TextView date = (TextView) view.findViewById(R.id.date);


            // The argument order maps each TextView to its holder field; changing the order moves
            // text onto the wrong line.
            viewHolder = new ViewHolder(shopName, goodName, goodNumber,date);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        SelfProductListDataBean.RootBean rootBean = mDatas.get(i);
            // A null row returns the view untouched, so a recycled view keeps the text of the row
            // it showed before.
            if (rootBean == null) {
                return view;
            }
        // Each label is joined to its field by string concatenation, so a null field is printed as
        // "null".
        viewHolder.shopName.setText("商家:"+rootBean.getSHOP_NAME());
        viewHolder.goodName.setText("商品:"+rootBean.getPROD_NAME());
        viewHolder.goodNumber.setText("总数:"+rootBean.getPREPARE_NUM());
        // The date is set exactly as stored, with no label and no formatting.
        viewHolder.date.setText(rootBean.getIN_DATE());
        return view;


        }
    class ViewHolder{
        TextView shopName;
        TextView goodName;
        TextView goodNumber;
        TextView date;
        public ViewHolder(TextView shopName ,TextView goodName,TextView goodNumber,TextView date) {
            this.shopName=shopName;
            this.goodName = goodName;
            this.goodNumber=goodNumber;
            this.date=date;
        }

    }
}
