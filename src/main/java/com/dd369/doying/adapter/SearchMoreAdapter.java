/*
 * Lists the booking orders by PROD_NAME and colours the row chosen by setSelectItem. The caller
 * keeps the selected index and must refresh the list after changing it.
 */
package com.dd369.doying.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dd369.doying.domain.ShopDFInfo;
import com.example.doying.R;

import java.util.List;

/** The hotel booking orders as a drop-down list: one PROD_NAME a row, the selected row highlighted. */
public class SearchMoreAdapter extends BaseAdapter {
    public List<ShopDFInfo> listData;
    private Context ctx;
    private int layout;
    /**
     * -1 matches no position, so no row is highlighted until setSelectItem is called.
     */
    private int selectItem = -1;

    public SearchMoreAdapter(Context ctx, List<ShopDFInfo> listData, int layout) {
        this.ctx = ctx;
        this.listData = listData;
        this.layout = layout;
    }

    /**
     * Only stores the index; the caller must call notifyDataSetChanged for the colours to change.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null check on listData.
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are reused. Text and colour are set on every call, so a reused row never
        // keeps an old highlight.
        if (view == null) {
            view = View.inflate(ctx, layout, null);
        }
        TextView txt = (TextView) view.findViewById(R.id.shop_list2_text);
        txt.setText(listData.get(position).PROD_NAME);
        // Only the row whose position equals selectItem turns orange; every other row gets the
        // dark grey.
        txt.setTextColor(position == selectItem ? Color.parseColor("#e64a19") : Color.parseColor("#333333"));
        return view;
    }
}
