/*
 * Lays out a calendar grid of HotelInfo days. Both constructors and setListData copy the day list
 * and put blank HotelInfo entries in front of it, so the first day lands in its weekday column.
 * Blank cells (RN null) show nothing. Real cells show the day of the month, gray when CANBOOK is
 * "1", red when the day is in checkData, and white when checkData is set but the day is neither
 * chosen nor blocked. checkData is the caller's list of chosen days, read on every bind.
 */
package com.dd369.doying.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd369.doying.domain.HotelInfo;
import com.dd369.doying.utils.DateUtil;
import com.example.doying.R;

import java.util.ArrayList;

public class CalListAdapter extends BaseAdapter {
    private ArrayList<HotelInfo> listData = new ArrayList<HotelInfo>();
    private Context ctx;
    /**
     * Held by reference, so days the caller adds to or removes from this list change which cells
     * draw red on the next redraw.
     */
    public ArrayList<HotelInfo> checkData = new ArrayList<HotelInfo>();
    private int position = -1;
    private int layout = R.layout.calendar_item;

    public CalListAdapter(Context ctx, ArrayList<HotelInfo> list, ArrayList<HotelInfo> cList) {
        this.ctx = ctx;
        this.checkData = cList;
        // A null or empty list leaves listData empty, so the grid has no cells.
        if (list == null || list.size() == 0) return;
        listData.clear();
        int t = 1;
        // The loop adds w - 1 blanks, where w is the weekday number DateUtil gives for the first
        // day; w = 4 gives 3 blanks and w = 1 gives none.
        int w = DateUtil.getWeek(list.get(0).THETIME);
        // 用空项补齐首日之前的星期位置
        ArrayList<HotelInfo> hotelEmptyList = new ArrayList<HotelInfo>();
        while(t < w) {
        	hotelEmptyList.add(new HotelInfo());
        	t++;
        }
        // Real days are appended first and the blanks then inserted at index 0, which puts the
        // blanks before the first day.
        listData.addAll(list);
        if (hotelEmptyList.size() > 0)
        	listData.addAll(0, hotelEmptyList);
    }
    
    /**
     * Same as the three-argument constructor, with a custom cell layout that must contain tvtext
     * and cal_linear_item.
     */
    public CalListAdapter(Context ctx, ArrayList<HotelInfo> list, ArrayList<HotelInfo> cList, int layout) {
        this.ctx = ctx;
        this.checkData = cList;
        this.layout = layout;
        if (list == null || list.size() == 0) return;
        listData.clear();
        int t = 1;
        int w = DateUtil.getWeek(list.get(0).THETIME);
        ArrayList<HotelInfo> hotelEmptyList = new ArrayList<HotelInfo>();
        while(t < w) {
        	hotelEmptyList.add(new HotelInfo());
        	t++;
        }
        listData.addAll(list);
        if (hotelEmptyList.size() > 0)
        	listData.addAll(0, hotelEmptyList);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(ctx, layout, null);
            holder.txt = (TextView) convertView.findViewById(R.id.tvtext);
            holder.rl_subscribe = (LinearLayout) convertView.findViewById(R.id.cal_linear_item);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        HotelInfo info = listData.get(position);
        // Cells with no RN are shown blank, with no day number and a white background.
        if (info.RN == null) {
            holder.txt.setText("");
            holder.rl_subscribe.setBackgroundResource(R.color.white);
            return convertView;
        }
        String canbook = info.CANBOOK;
        if ("1".equals(canbook))// 即日起，不可订房
            holder.rl_subscribe.setBackgroundResource(R.drawable.dingf_gray);
        // The red check runs after the gray one, so a chosen day shows red even when CANBOOK is
        // "1"; contains depends on how HotelInfo defines equality.
        int mSize = checkData == null ? 0 : checkData.size();
        if (checkData != null && mSize >= 0) {
            if (checkData.contains(info)) {
            	holder.rl_subscribe.setBackgroundResource(R.drawable.dingf_red);
            } else {
            	if (!"1".equals(canbook))
            		holder.rl_subscribe.setBackgroundResource(R.color.white); 
            }
        }
        // The day of the month comes from THETIME, so a date on the 9th shows "9".
        int day = DateUtil.getDay(info.THETIME);
        holder.txt.setText(day + "");
        
        return convertView;
    }
    
    /**
     * Returns the internal list including the leading blanks, so its indices match grid positions.
     */
    public ArrayList<HotelInfo> getListData() {
        return listData;
    }
    
    /**
     * Rebuilds listData with the same blank padding as the constructors; a null or empty list
     * keeps the current days rather than clearing them.
     */
    public void setListData(ArrayList<HotelInfo> list) {
    	if (list == null || list.size() == 0) return;
    	listData.clear();
        int t = 1;
        int w = DateUtil.getWeek(list.get(0).THETIME);
        ArrayList<HotelInfo> hotelEmptyList = new ArrayList<HotelInfo>();
        while(t < w) {
        	hotelEmptyList.add(new HotelInfo());
        	t++;
        }
        listData.addAll(list);
        if (hotelEmptyList.size() > 0)
        	listData.addAll(0, hotelEmptyList);
    }
    
    public void setSelectItem(int position) {
        this.position = position;
    }
    private static class Holder {
        TextView txt;
        LinearLayout rl_subscribe;
    }
}
