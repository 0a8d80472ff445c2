/*
 * Supplies a fixed grid of twelve cells, each pairing an icon with a label, to an AdapterView. The
 * two parallel arrays are read at the same position, and getCount takes its size from the label
 * array. getView inflates a cell or reuses one, then fills it from both arrays.
 */
package com.dd369.doying.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.doying.R;

public class MyGridAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Ten labels followed by two empty strings. Its length sets getCount, so imgs must hold at
     * least as many entries or getView throws at the positions it lacks.
     */
    public String[] img_text = {"美容美体", "餐饮美食", "酒店旅游","金融理财","保健养生","快乐购物","休闲娱乐","生活服务","居家家饰","其他","",""};


    public int[] imgs = { R.drawable.mei, R.drawable.can,R.drawable.jiu,R.drawable.jin,
            R.drawable.bao,R.drawable.gou,R.drawable.xiu,
            R.drawable.fu,R.drawable.ju,R.drawable.qi, R.drawable.beijing,R.drawable.beijing
    };

    public MyGridAdapter(Context context) {
        mContext = context;
    }
    @Override
    public int getCount() {
        return img_text.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than an element of either
        // array.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.gridview_item, parent, false);
        }
        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
        // The icon is set even for cells that are then hidden, so every position needs a valid
        // drawable in imgs.
        iv.setBackgroundResource(imgs[position]);
        // the trailing placeholder cells hide their icon
        if(position>9){
            iv.setVisibility(View.INVISIBLE);
        } else {
            iv.setVisibility(View.VISIBLE);
        }
        tv.setText(img_text[position]);
        return convertView;
    }
}
