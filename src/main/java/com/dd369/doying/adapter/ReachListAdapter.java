/*
 * Shows a list of ReachBean.RootBean rows in an AdapterView, one inflated item per row with four
 * labeled text lines. getView inflates the item layout only when no recycled view is supplied,
 * then keeps its four TextViews in a ViewHolder stored as the view's tag. When a view is reused,
 * the holder is read back from the tag instead of searching the layout again.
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

public class ReachListAdapter extends BaseAdapter {
    private List<ReachBean.RootBean>  mDatas;
    private Context mContext;
    public ReachListAdapter(List<ReachBean.RootBean> datas, Context context){
        mDatas=datas;
        mContext=context;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before the data arrives.
        return mDatas==null?0:mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0 for every position, so callers take rows
        // from their own list by index.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder=null;
        if (view==null){
            view=LayoutInflater.from(mContext).inflate(R.layout.reachlistitem,viewGroup,false);
            TextView sHOP_TITLE_text = (TextView) view.findViewById(R.id.SHOP_TITLE);
            TextView pROD_NAME_text = (TextView) view.findViewById(R.id.PROD_NAME);
            TextView rECEIVER_text = (TextView) view.findViewById(R.id.RECEIVER);
            TextView pHONE_text = (TextView) view.findViewById(R.id.PHONE);

            // The constructor argument order fixes which TextView becomes which holder field;
            // swapping two arguments would swap the lines on screen.
            viewHolder=new ViewHolder(sHOP_TITLE_text,pROD_NAME_text,rECEIVER_text,pHONE_text);
            view.setTag(viewHolder);

        }else {
            viewHolder= (ViewHolder) view.getTag();
        }
        ReachBean.RootBean rootBean = mDatas.get(i);
        // A null element returns the view without changes, so a recycled view keeps the text of
        // whichever row it last showed.
        if (rootBean==null){
            return view ;
        }
        // Each line is a fixed label joined to a field by string concatenation, so a null field is
        // printed as "null".
        viewHolder.SHOP_TITLE.setText("商家:"+rootBean.getSHOP_TITLE());
        viewHolder.PROD_NAME.setText("商品:"+rootBean.getPROD_NAME());
        viewHolder.RECEIVER.setText("顾客:"+rootBean.getRECEIVER());
        viewHolder.PHONE.setText("电话:"+rootBean.getPHONE());
        return  view;
    }
    class ViewHolder{
        TextView SHOP_TITLE;
        TextView PROD_NAME;
        TextView RECEIVER;
        TextView PHONE;

        public ViewHolder(TextView SHOP_TITLE ,TextView PROD_NAME,TextView RECEIVER,TextView PHONE) {
            this.SHOP_TITLE=SHOP_TITLE;
            this.PROD_NAME =PROD_NAME;
            this.RECEIVER=RECEIVER;
            this.PHONE=PHONE;
        }

    }
}
