/*
 * Backs a grid of images chosen through an image picker. setImages copies the list and, when it
 * holds fewer than maxImgCount images, appends an empty ImageItem that getView draws as an "add"
 * tile showing how many images there are against the maximum. Real tiles show their image through
 * ImagePicker's loader. Taps go to the listener: the close icon reports type -1, while the image
 * or the add tile reports type 0, with position -1 for the add tile. getImages strips the
 * placeholder before returning.
 */
package com.dd369.doying.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd369.doying.app.MyApplication;
import com.example.doying.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImgAdapter extends BaseAdapter {

    private boolean isAdded;                //是否额外添加了最后一个item
    private List<ImageItem> mData;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnRecyclerViewItemClickListener listener;
    private int maxImgCount;               //允许选择图片最大数
    private int clickPosition;
    /**
     * Value set by setFpos and passed unchanged to every listener call.
     */
    private int fpos;
    /**
     * Tile side in pixels: four tiles across the screen width minus PX50, less 8 px each; for
     * example width 1080 and PX50 150 give 930 / 4 - 8 = 224.
     */
    int width = (MyApplication.width-MyApplication.PX50)/4 - 8;
    
    public ImgAdapter(Context mContext, List<ImageItem> data, int maxImgCount) {
        this.mContext = mContext;
        this.maxImgCount = maxImgCount;
        mInflater = LayoutInflater.from(mContext);
        setImages(data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setImages(List<ImageItem> data) {
        // Copies data, so later changes by the caller don't reach the grid; getCount here is still
        // the real image count because the placeholder is not added yet, e.g. 3 images with a
        // maximum of 9 become 4 cells.
        mData = new ArrayList<>(data);
        if (getCount() < maxImgCount) {
            mData.add(new ImageItem());
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the item at a grid position without recomputing isAdded; only setImages adds or
     * drops the placeholder.
     */
    public void removeImage(int position){
    	mData.remove(position);
        notifyDataSetChanged();
    }
    public List<ImageItem> getImages() {
        // With a placeholder this returns a new list without it; otherwise it returns the internal
        // list itself.
        if (isAdded) return new ArrayList<>(mData.subList(0, mData.size()-1));
        else return mData;
    }

    /**
     * 如果要求最后一个item 需要点击添加
     * 那么这个item的位置永远是 getCount()-1
     * 这里直接返回总数即可
     */
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_image, parent, false);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.iv_img);
        ImageView img_rel = (ImageView) convertView.findViewById(R.id.iv_img_rel);
        LinearLayout ll_add = (LinearLayout) convertView.findViewById(R.id.ll_add);
        RelativeLayout rl_show = (RelativeLayout) convertView.findViewById(R.id.rl_show);
        ImageView iv_cls = (ImageView) convertView.findViewById(R.id.iv_cls);
        TextView tv_numdir = (TextView) convertView.findViewById(R.id.tv_numdir);
        // Add tile: its position equals the number of real images, so tv_numdir reads e.g. "3/9".
        if (isAdded && position == getCount()-1) {
            ll_add.setVisibility(View.VISIBLE);
            rl_show.setVisibility(View.GONE);
            ll_add.setLayoutParams(new FrameLayout.LayoutParams(width, width));
            tv_numdir.setText(""+position+"/"+maxImgCount);
            ll_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-checked when tapped: if this is still the last cell and a placeholder
                    // exists, the reported position is -1; otherwise it is the bound position.
                    if (isAdded && position == getCount()-1) clickPosition = -1;
                    else clickPosition = position;
                    // The cast needs mData to be an ArrayList, which setImages provides.
                    if (listener != null) listener.onItemClick(v, clickPosition, (ArrayList<ImageItem>) mData,fpos,0);
                }
            });
        } else {
            ll_add.setVisibility(View.GONE);
            rl_show.setVisibility(View.VISIBLE);
            rl_show.setLayoutParams(new FrameLayout.LayoutParams(width, width));
            ImageItem item = mData.get(position);
            // mContext has to be an Activity for the picker's image loader.
            ImagePicker.getInstance().getImageLoader().displayImage((Activity) mContext, item.path, img_rel, 0, 0);
            // The close icon reports type -1 with the bound position.
            iv_cls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(v, position, (ArrayList<ImageItem>) mData,fpos,-1);
                }
            });
            img_rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same position rule as the add tile, reported with type 0 for a tap on a
                    // shown image.
                    if (isAdded && position == getCount()-1) clickPosition = -1;
                    else clickPosition = position;
                    if (listener != null) listener.onItemClick(v, clickPosition, (ArrayList<ImageItem>) mData,fpos,0);
                }
            });

        }

        return convertView;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position, ArrayList<ImageItem> item,int fpos,int type);
    }

	public void setFpos(int fpos) {
		this.fpos = fpos;
	}
}
