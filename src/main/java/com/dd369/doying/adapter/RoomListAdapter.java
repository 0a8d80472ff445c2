/*
 * Lists groups of HotelInfo records, one row per inner list, showing the ROOM_NAME of each group's
 * first record. One row is marked as selected by its background. The selected index is kept in
 * position, changed through setSelectItem and compared in getView on every draw.
 */
package com.dd369.doying.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd369.doying.domain.HotelInfo;
import com.example.doying.R;

import java.util.ArrayList;

public class RoomListAdapter extends BaseAdapter{
    public ArrayList<ArrayList<HotelInfo>> listData = new ArrayList<ArrayList<HotelInfo>>();
    private Context ctx;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until
     * setSelectItem is called.
     */
    public int position = 0;
    private int layout = R.layout.channel_item;


    /**
     * Uses channel_item as the row layout. The other constructor accepts any layout that contains
     * the text_item and rl_subscribe views.
     */
    public RoomListAdapter(Context ctx,  ArrayList<ArrayList<HotelInfo>> listData){
        this.ctx = ctx;
        this.listData = listData;
    }

    public RoomListAdapter(Context ctx,  ArrayList<ArrayList<HotelInfo>>  listData,int layout){
        this.ctx = ctx;
        this.listData = listData;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder h ;
        if(view == null){
            h = new Holder();
            view = View.inflate(ctx, layout, null);
            h.txt = (TextView)view.findViewById(R.id.text_item);
            h.rl_subscribe = (RelativeLayout)view.findViewById(R.id.rl_subscribe);
            view.setTag(h);
        }else{
            h = (Holder)view.getTag();
        }

        // Only the first record of each group is read, so an empty inner list throws
        // IndexOutOfBoundsException.
        HotelInfo bean =  listData.get(i).get(0);
        h.txt.setText(bean.ROOM_NAME);
        // Every row is set to gray before the selected one is set to red. This keeps a recycled
        // view that was the old selection from staying red.
        h.rl_subscribe.setBackgroundResource(R.drawable.dingf_gray);
        if(i == position)
            h.rl_subscribe.setBackgroundResource(R.drawable.dingf_red);

        return view;
    }

    /**
     * Only stores the index. Rows already on screen change colour the next time getView runs for
     * them, for example after notifyDataSetChanged.
     */
    public void setSelectItem(int position) {
        this.position = position;
    }

    private static class Holder{
        TextView txt;
        RelativeLayout rl_subscribe;
    }


}
