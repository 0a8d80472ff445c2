/*
 * Fills a grid with text cells, one for each BSJhomeerjiinfo, showing its KIND_NAME. The cell at
 * the index held in the public field position gets the selected background and every other cell
 * the unselected one. setSelectItem changes that index, and the change shows the next time the
 * grid rebinds its cells.
 */
package com.dd369.doying.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dd369.doying.domain.BSJhomeerjiinfo;
import com.example.doying.R;

import java.util.ArrayList;

public class BsjMenuGridAdapter extends BaseAdapter {
    public ArrayList<BSJhomeerjiinfo> listData = new ArrayList<BSJhomeerjiinfo>();
    private Context ctx;
    /**
     * Selected index; starting at 0 means the first cell is highlighted until another is chosen.
     */
    public int position = 0;
    private int layout = R.layout.item_bsj_erji;
    
    public BsjMenuGridAdapter(Context ctx, ArrayList<BSJhomeerjiinfo> list) {
        this.ctx = ctx;
        this.listData = list;
    }
    
    /**
     * Same as the two-argument constructor but with a custom cell layout, which must contain a
     * TextView with id bsj_home_text.
     */
    public BsjMenuGridAdapter(Context ctx, ArrayList<BSJhomeerjiinfo> list, int layout) {
        this.ctx = ctx;
        this.listData = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(ctx, layout, null);
            holder.txt = (TextView) convertView.findViewById(R.id.bsj_home_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        BSJhomeerjiinfo info = listData.get(position);
        holder.txt.setText(info.KIND_NAME);
        // Reset first because a recycled cell may still carry the selected background from another
        // position.
        holder.txt.setBackgroundResource(R.drawable.unsecound);
        if (position == this.position) {
        	holder.txt.setBackgroundResource(R.drawable.secound);
        }
        
        return convertView;
    }
    
    public void setSelectItem(int position) {
        this.position = position;
    }
    public int getPosition() {
        return position;
    }
    private static class Holder {
        TextView txt;
    }
}
