/*
 * Adapts one page of a shared item list for a grid. The page index and page size map each grid
 * position to an index in the whole list. getItem and getItemId use that same mapping, so a click
 * handler can look up the item in the full list.
 */
package com.dd369.doying.adapter.viewpager_gireview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.dd369.doying.utils.MyGlide;
import com.example.doying.R;

import java.util.List;

/**
 * One page (page index curIndex, pageSize items) of the industry icons. The item id is the item's index in the
 * whole list, so a click can look the item up there.
 */
public class MyGridViewAdpter extends BaseAdapter {
    private final Context context;
    private final List<ProdctBean> lists;
    private final int curIndex;
    private final int pageSize;

    public MyGridViewAdpter(Context context, List<ProdctBean> lists, int curIndex, int pageSize) {
        this.context = context;
        this.lists = lists;
        this.curIndex = curIndex;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // Items left after the pages before this one, capped at pageSize and never below zero.
        // With 10 items and pageSize 8: page 0 has 8, page 1 has 2, and page 2 gets max(0, -6) =
        // 0.
        return Math.max(0, Math.min(pageSize, lists.size() - curIndex * pageSize));
    }

    @Override
    public Object getItem(int position) {
        // The position is offset by the start of the page, so page 1, position 0 is item 8 when
        // pageSize is 8.
        return lists.get(curIndex * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the item's index in the whole list, not its position on the page.
        return curIndex * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent for layout params but not attached; the grid attaches
            // the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_industry, parent, false);
        }
        ProdctBean bean = (ProdctBean) getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_industry_name)).setText(bean.name);
        MyGlide.toShowing(context, bean.img, (ImageView) convertView.findViewById(R.id.iv_industry_img), Priority.NORMAL);
        return convertView;
    }
}
