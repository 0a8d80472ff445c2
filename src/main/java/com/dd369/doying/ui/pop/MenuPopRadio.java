/*
 * A popup lists the options of a combo product two per row and lets the user pick one option per
 * row. It passes picks and cart actions back to its caller through three callback interfaces. The
 * constructor groups the product list into rows, binds the adapter, wires the listeners and dims
 * the host Activity until dismissal restores it. Row picks are stored in checkMap, keyed by row
 * position; the add and remove methods key the same map by PRODUCT_ID. The methods ending in "1"
 * work on a separate checkList. The getters turn either collection into an id list, an
 * underscore-joined string or Gson JSON, under the instance lock.
 */
package com.dd369.doying.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.bsj.food.foodsystem.util.DataUtil;
import com.dd369.doying.domain.CommInfo;
import com.dd369.doying.domain.TaoCanBean;
import com.dd369.doying.domain.TaoCanBeanS;
import com.example.doying.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MenuPopRadio extends PopupWindow{

    private View mView;
    private ListView listView;
    private Context mContext;
    private TextView title_menu_content;
    private ImageView img_close;
    private MenuPopCheck intfPop;
    private MenuPopAddToCart popToCart;
    private TextView tv_takeout_food_info_discount_price;
    private TextView tv_takeout_food_info_sell_status;
    private LinearLayout ll_takeout_food_info_num;
    private ImageView img_desc;
    private TextView number;
    private ImageView img_add;
    private Add2DescToCart adCaryt;
    private TextView tv_takeout_goods_detail_add;
    private CommInfo info;
    private ArrayList<TaoCanBean> proList=new ArrayList<>(); //所有套餐列表

    private ArrayList<TaoCanBeanS> proListradio =new ArrayList<>(); //组合后的列表
    /**
     * Filled only through add1 and read only by the methods ending in "1"; the adapter's clicks
     * never touch it.
     */
    private ArrayList<TaoCanBean> checkList =new ArrayList<>();
    /**
     * Values are the chosen beans. Adapter clicks key entries by row position as a string, for
     * example "3", while add and remove key them by PRODUCT_ID.
     */
    private HashMap<String,TaoCanBean> checkMap=new HashMap<>();
    /**
     * Created around the initial empty proListradio; the constructor later points its data at the
     * grouped rows.
     */
    private BaseAdapter<TaoCanBeanS>
    adapter=new BaseAdapter<TaoCanBeanS>(proListradio) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is ignored. The check
            // images are restored from checkMap, so a row scrolled back into view shows its
            // recorded choice.
            View view= LayoutInflater.from(mContext).inflate(R.layout.food_tc_fenllei_item_radio,null,false);
            final ImageView goods_img1 = view.findViewById(R.id.goods_img);
            final ImageView checkBox_radio1 = view.findViewById(R.id.checkBox_radio1);
            final TextView goods_name1 = view.findViewById(R.id.goods_name);
            final TextView goods_pro_price1 = view.findViewById(R.id.goods_pro_price);
            final FrameLayout food_fl_item_fram1 = view.findViewById(R.id.food_fl_item_fram);

            final ImageView goods_img2 = view.findViewById(R.id.goods_img_radio2);
            final ImageView checkBox_radio2 = view.findViewById(R.id.checkBox_radio2);
            final TextView goods_name2 = view.findViewById(R.id.goods_name_radio2);
            final TextView goods_pro_price2= view.findViewById(R.id.goods_pro_price_radio2);
            final FrameLayout food_fl_item_fram2 = view.findViewById(R.id.food_fl_item_fram_radio2);


            // A row with fewer than two beans is returned as the bare inflated layout, with no
            // names, images or click listeners.
            ArrayList<TaoCanBean> taoCanBeens = data.get(position).taoCanBeens;

            if(taoCanBeens.size()>=2) {
                final TaoCanBean tc1 = taoCanBeens.get(0);
              final   TaoCanBean tc2 = taoCanBeens.get(1);
                // The comparison uses ==, so a check image is set only when the exact bean
                // instance from this row is stored; with no entry, both images keep the layout's
                // defaults.
                TaoCanBean chosen = MenuPopRadio.this.checkMap.get(position+"");
                if (chosen == tc1) {
                    checkBox_radio1.setImageResource(R.drawable.checkbox_selected);
                    checkBox_radio2.setImageResource(R.drawable.checkbox_unselected);
                } else if (chosen == tc2) {
                    checkBox_radio2.setImageResource(R.drawable.checkbox_selected);
                    checkBox_radio1.setImageResource(R.drawable.checkbox_unselected);
                }


                    String imagePath1 = tc1.PRODUCT_PIC;
                    String itemName1 =  tc1.PRODUCT_NAME;
                    String itemId1 =  tc1.PRODUCT_ID;
                    // A picture path that starts with "/" is prefixed with the server host, so
                    // "/img/a.jpg" becomes an absolute URL. A null path skips Glide and leaves the
                    // image empty.
                    if (imagePath1 != null && imagePath1.startsWith("/")) {
                        imagePath1 = "http://www.appserver.example/" + imagePath1;
                    }
                    if(imagePath1!=null)
                        Glide.with(mContext)
                                .load(imagePath1).into(goods_img1);
                    goods_name1.setText(itemName1 + "");

                    String imagePath2= tc2.PRODUCT_PIC;
                    String itemName2=tc2.PRODUCT_NAME;
                    String itemId2=tc2.PRODUCT_ID;
                    if (imagePath2 != null && imagePath2.startsWith("/")) {
                        imagePath2 = "http://www.appserver.example/" + imagePath2;
                    }
                    if(imagePath2!=null)
                        Glide.with(mContext)
                                .load(imagePath2).into(goods_img2);
                    goods_name2.setText(itemName2 + "");

                    // 每行只能选中一个套餐，按行号记录选择
                    food_fl_item_fram1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkBox_radio1.setImageResource(R.drawable.checkbox_selected);
                            checkBox_radio2.setImageResource(R.drawable.checkbox_unselected);

                            MenuPopRadio.this.checkMap.put(position+"",tc1);
                            if (MenuPopRadio.this.intfPop != null)
                                MenuPopRadio.this.intfPop.event();

                        }
                    });
                    food_fl_item_fram2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkBox_radio2.setImageResource(R.drawable.checkbox_selected);
                            checkBox_radio1.setImageResource(R.drawable.checkbox_unselected);
                            MenuPopRadio.this.checkMap.put(position+"",tc2);

                            if (MenuPopRadio.this.intfPop != null)
                                MenuPopRadio.this.intfPop.event();

                        }
                    });






                }

            return view;
        }
    };



    /**
     * The context is cast to Activity, so any other context throws ClassCastException. The info
     * argument is dereferenced here before setTitle checks it for null, so it must be non-null.
     */
    public MenuPopRadio(Context context,CommInfo info) {
        mContext = context;
        mView = LayoutInflater.from(context).inflate(R.layout.listview_pop_meun, null);
        listView = (ListView) mView.findViewById(R.id.buildings_listview);
        title_menu_content = (TextView) mView.findViewById(R.id.title_menu_content);
        img_close = (ImageView) mView.findViewById(R.id.img_close);
        tv_takeout_food_info_discount_price = (TextView) mView. findViewById(R.id.tv_takeout_food_info_discount_price);
        tv_takeout_food_info_sell_status = (TextView) mView. findViewById(R.id.tv_takeout_food_info_sell_status);
        ll_takeout_food_info_num = (LinearLayout) mView. findViewById(R.id.ll_takeout_food_info_num);
        img_desc = (ImageView) mView. findViewById(R.id.img_desc);
        img_add = (ImageView) mView. findViewById(R.id.img_add);
        number = (TextView) mView. findViewById(R.id.number);
        tv_takeout_goods_detail_add = (TextView) mView. findViewById(R.id.tv_takeout_goods_detail_add);

        proList = info.PRODUCT_LIST;
        this.info = info;
        // The grouped list becomes the adapter's rows; reassigning adapter.data is needed because
        // the adapter still holds the empty list it was created with.
        proListradio = DataUtil.dataTran2(proList,info.TC_PIDS);
        adapter.data = proListradio;
        listView.setAdapter(adapter);
        setCloseLis();
        setTitle();
        addToCartLis();
        add2CartLis();
        desc2CartLis();
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹出窗体的宽
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置弹出窗体的高
        setFocusable(true);// 设置弹出窗体可点击
        // The host window is dimmed to alpha 0.7 with FLAG_DIM_BEHIND; onDismiss sets alpha back
        // to 1 and clears the flag, so every dismiss path restores the screen.
        WindowManager.LayoutParams layoutParams = ((Activity)mContext).getWindow().getAttributes();
        layoutParams.alpha = 0.7f;
        ((Activity)mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity)mContext).getWindow().setAttributes(layoutParams);
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams layoutParams = ((Activity)mContext).getWindow().getAttributes();
                layoutParams.alpha = 1f;
                ((Activity)mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((Activity)mContext).getWindow().setAttributes(layoutParams);
            }
        });
    }

    private void setTitle(){
        if(info!=null){
            title_menu_content.setText(""+info.PRODUCT_NAME);
        }
    }

    public void setCloseLis() {
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePop();
            }
        });
    }

    public void closePop() {
        dismiss();
    }

    public void setMenuPopCheck(MenuPopCheck intfPop) {
        this.intfPop = intfPop;
    }

    public void addToCartLis() {
        tv_takeout_goods_detail_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MenuPopRadio.this.popToCart != null)
                    MenuPopRadio.this.popToCart.event();
            }
        });
    }

    public void setMenuPopAddToCart(MenuPopAddToCart popToCart) {
        this.popToCart = popToCart;
    }

    public void setAdd2DescToCart(Add2DescToCart adCaryt) {
        this.adCaryt = adCaryt;
    }


    /**
     * Counts stored entries, one per row with a pick or one per PRODUCT_ID added; a null map
     * counts as 0.
     */
    public int getSize(){
        synchronized (MenuPopRadio.this) {
            if (checkMap == null)
                return 0;
            return checkMap.size();
        }
    }

    /**
     * Adding a bean whose PRODUCT_ID is already a key replaces the earlier bean instead of adding
     * a second entry.
     */
    public void add(TaoCanBean allTcBean){

        synchronized (MenuPopRadio.this) {
            if(checkMap==null){
                checkMap=new HashMap<>();
            }
            checkMap.put(allTcBean.PRODUCT_ID,allTcBean);

        }
    }

    /**
     * Removes only an entry keyed by this PRODUCT_ID; entries keyed by row position stay unless a
     * key happens to match.
     */
    public void remove(TaoCanBean allTcBean){
        synchronized (MenuPopRadio.this) {
            if (checkMap != null)
                checkMap.remove(allTcBean.PRODUCT_ID);
        }
    }
    public synchronized ArrayList<TaoCanBean> getCheckList() {
        return checkList;
    }

    public synchronized HashMap<String, TaoCanBean> getCheckMap() {
        return checkMap;
    }

    /**
     * Ids come back in the order they were added to checkList, duplicates included.
     */
    public ArrayList<String> getCheckListPid() {

        synchronized (MenuPopRadio.this) {
            ArrayList<String> sl = new ArrayList<>();
            StringBuilder ps=new StringBuilder();
            Iterator<TaoCanBean> iterator = checkList.iterator();
            while (iterator.hasNext()){
                TaoCanBean next = iterator.next();
                sl.add(next.PRODUCT_ID);
                ps.append(next.PRODUCT_ID);
            }
            return sl;
        }
    }

    /**
     * HashMap iteration order is unspecified, so the ids need not follow row order; null values
     * are skipped.
     */
    public ArrayList<String> getCheckMapPid() {

        synchronized (MenuPopRadio.this) {
            ArrayList<String> sl = new ArrayList<>();
            Set<Map.Entry<String, TaoCanBean>> entries = checkMap.entrySet();
            for (Map.Entry<String, TaoCanBean> entry : entries) {
                TaoCanBean value = entry.getValue();
                if(value!=null)
                    sl.add(value.PRODUCT_ID);
            }
            return sl;
        }
    }

    public String getCheckBeanJson1(){
        Gson gson = new Gson();
        synchronized (MenuPopRadio.this) {
            return gson.toJson(checkList);
        }
    }

    /**
     * Non-null values are copied into a list before serialising, so the JSON is an array of beans
     * without the map keys.
     */
    public String getCheckBeanJson(){
        Gson gson = new Gson();
        synchronized (MenuPopRadio.this) {
            Set<Map.Entry<String, TaoCanBean>> entries = checkMap.entrySet();
            ArrayList<TaoCanBean> taoCanBeens =new ArrayList<>();
            for (Map.Entry<String, TaoCanBean> entry : entries) {
               TaoCanBean value = entry.getValue();
               if(value!=null)
                   taoCanBeens.add(value);
            }
            return gson.toJson(taoCanBeens);
        }
    }

    public int getSize1(){
        synchronized (MenuPopRadio.this) {
            if (checkList == null)
                return 0;
            return checkList.size();
        }
    }

    public void add1(TaoCanBean allTcBean){

        synchronized (MenuPopRadio.this) {
            if(checkList==null){
                checkList=new ArrayList<>();
            }
            // Duplicates are allowed; adding the same bean twice makes getSize1 count it twice.
            checkList.add(allTcBean);

        }
    }

    public void remove1(TaoCanBean allTcBean){
        synchronized (MenuPopRadio.this) {
            // ArrayList.remove drops only the first element equal to the argument.
            if (checkList != null)
                checkList.remove(allTcBean);
        }
    }

    /**
     * Ids are joined with "_" and nothing follows the last one, so ids A, B, C give "A_B_C" and an
     * empty list gives "".
     */
    public String getPidStrs1(){
        synchronized (MenuPopRadio.this) {

            StringBuilder sb=new StringBuilder();
            int size = checkList.size();
            int max = size-1;
            for (int i=0;i<size;i++){
                sb.append(checkList.get(i).PRODUCT_ID);
                if(i!=max)
                sb.append("_");
            }
            return sb.toString();
        }

    }
    /**
     * Each id gets a trailing "_" and the final one is cut off: ids "12" and "15" build "12_15_",
     * which becomes "12_15". With no entries the result is "". Order follows the HashMap.
     */
    public String getPidStrs(){
        synchronized (MenuPopRadio.this) {

            StringBuilder builder=new StringBuilder();
            Set<Map.Entry<String, TaoCanBean>> entries = checkMap.entrySet();
            int size=entries.size();
            for (Map.Entry<String, TaoCanBean> entry : entries) {
                String key = entry.getKey();
                TaoCanBean value = entry.getValue();
                if(value!=null){

                    builder.append(value.PRODUCT_ID).append("_");
                }
            }
            String pipStr= builder.toString();
            if(pipStr.endsWith("_"))
                pipStr=pipStr.substring(0,pipStr.length()-"_".length());


            return pipStr;
        }

    }
    /**
     * The minus image sends code 1 and the plus image sends code 2; this class changes no count,
     * so the caller has to update the number with showNum.
     */
    private void desc2CartLis() {
        img_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MenuPopRadio.this.adCaryt != null)
                    MenuPopRadio.this.adCaryt.event(1);
            }
        });
    }

    private void add2CartLis() {
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MenuPopRadio.this.adCaryt != null)
                    MenuPopRadio.this.adCaryt.event(2);
            }
        });
    }

    public ArrayList<TaoCanBean> getProList() {
        return proList;
    }

    public CommInfo getInfo(){
        return info;
    }

    /**
     * Fired after each row pick, once the new choice is already in checkMap.
     */
    public interface MenuPopCheck {
        public void event();
    }

    public interface MenuPopAddToCart {
        public void event();
    }

    /**
     * The ad value is 1 for decrease and 2 for increase, as sent by desc2CartLis and add2CartLis.
     */
    public interface Add2DescToCart {
        public void event(int ad);
    }

    public void setPrice(String priceStr){
        tv_takeout_food_info_discount_price.setText(priceStr);
    }
    /**
     * The argument is a View visibility constant such as View.GONE.
     */
    public void hideOrShowCart(int v){
        tv_takeout_goods_detail_add.setVisibility(v);
    }
    public void hideOrShowAM(int v){
        ll_takeout_food_info_num.setVisibility(v);
    }
    public void showNum(String num){
        number.setText(num);
    }
    /**
     * Returns the quantity as currently shown on screen, whatever showNum last set.
     */
    public synchronized String getNum(){
        return number.getText().toString();
    }
}
