/*
 * Shows a product's sub-items as a checkable list inside a full-width popup, with a price label, a
 * quantity counter and an add-to-cart button. Checkbox changes, the add button and the minus and
 * plus images are all passed to listeners that the caller registers. The popup itself does not
 * compute price or quantity. The caller records selections through add/remove or add1/remove1 and
 * then reads them back as id lists, "_"-joined strings or JSON. While the popup is open, the host
 * Activity's window is dimmed, and the normal look comes back on dismiss.
 */
package com.dd369.doying.ui.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.CommInfo;
import com.dd369.doying.domain.TaoCanBean;
import com.example.doying.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MenuPop extends PopupWindow {

    private Context mContext;

    private View mView;
    private ListView listView;
    private TextView title_menu_content;
    private ImageView img_close;
    /**
     * 购物车地方
     */
    private TextView tv_takeout_food_info_discount_price;

    private ImageView img_desc;
    private ImageView img_add;
    private TextView number;
    private TextView tv_takeout_goods_detail_add;
    private LinearLayout ll_takeout_food_info_num;


    private CommInfo info;
    /**
     * Rows shown by the adapter; the constructor replaces this with the CommInfo's PRODUCT_LIST.
     */
    private ArrayList<TaoCanBean> proList = new ArrayList<>();

    /**
     * Selections kept in insertion order; the same bean can appear more than once.
     */
    private ArrayList<TaoCanBean> checkList = new ArrayList<>();

    /**
     * Selections keyed by PRODUCT_ID, so adding a second bean with the same id replaces the first.
     * The adapter reads this map to restore each row's checkbox.
     */
    private HashMap<String, TaoCanBean> checkMap = new HashMap<>();

    private MenuPopCheck intfPop;
    private MenuPopAddToCart popToCart;
    private Add2DescToCart adCaryt;

    /**
     * Each call inflates a new row without reusing convertView, so every row starts unchecked and
     * gets fresh listeners.
     */
    private BaseAdapter<TaoCanBean> adapter = new BaseAdapter<TaoCanBean>(proList) {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.food_tc_fenllei_item, null, false);

            final ImageView goods_img = (ImageView) view.findViewById(R.id.goods_img);
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            TextView goods_name = (TextView) view.findViewById(R.id.goods_name);
            TextView goods_pro_price = (TextView) view.findViewById(R.id.goods_pro_price);

            final TaoCanBean taoCanBean = data.get(position);

            String pic = taoCanBean.PRODUCT_PIC;
            String name = taoCanBean.PRODUCT_NAME;

            final String pid = taoCanBean.PRODUCT_ID;

            // Only paths starting with "/" get the host prefix; other values go to Glide
            // unchanged.
            if (pic != null && pic.startsWith("/")) {
                pic = "http://www.shop.example/" + pic;
            }


            // Tapping the picture flips the checkbox, which in turn runs the checkbox listener
            // below.
            goods_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                    }
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checks on a product already in checkMap are ignored. This matters because
                    // the listener is attached before the state is restored further down, so
                    // restoring a selected row calls setChecked(true) without passing the event on
                    // again. Unchecks are always passed on.
                    if (isChecked && checkMap.containsKey(pid)) {
                        return;
                    }
                    if (intfPop != null) {
                        intfPop.event(buttonView, isChecked, checkBox, taoCanBean);
                    }
                }
            });


            if (pic != null) {
                Glide.with(mContext).load(pic).into(goods_img);
            }

            goods_name.setText(name + "");

            // A row is shown as checked only if its id is in checkMap; checkList has no effect on
            // the display.
            TaoCanBean checkBean = checkMap.get(pid);

            if (checkBean != null) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }


            return view;
        }
    };

    /**
     * info must be non-null, because PRODUCT_LIST is read from it directly. The context must be an
     * Activity, because it is cast to reach the window.
     */
    public MenuPop(Context context, final CommInfo info) {
        mContext = context;
        mView = LayoutInflater.from(mContext).inflate(R.layout.listview_pop_meun, null);
        listView = (ListView) mView.findViewById(R.id.buildings_listview);

        title_menu_content = (TextView) mView.findViewById(R.id.title_menu_content);
        img_close = (ImageView) mView.findViewById(R.id.img_close);

        tv_takeout_food_info_discount_price = (TextView) mView.findViewById(R.id.tv_takeout_food_info_discount_price);
        tv_takeout_food_info_sell_status = (TextView) mView.findViewById(R.id.tv_takeout_food_info_sell_status);
        ll_takeout_food_info_num = (LinearLayout) mView.findViewById(R.id.ll_takeout_food_info_num);

        img_desc = (ImageView) mView.findViewById(R.id.img_desc);
        img_add = (ImageView) mView.findViewById(R.id.img_add);
        number = (TextView) mView.findViewById(R.id.number);
        tv_takeout_goods_detail_add = (TextView) mView.findViewById(R.id.tv_takeout_goods_detail_add);

        this.info = info;
        proList = info.PRODUCT_LIST;
        // The adapter was created over the initial empty list, so it is pointed at the product
        // list before it is attached.
        adapter.data = proList;
        listView.setAdapter(adapter);
        setCloseLis();
        setTitle();

        addToCartLis();

        add2CartLis();

        desc2CartLis();

        //设置pop相关属性
        setContentView(mView);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        setWidth(-1);
        setHeight(-2);
        setFocusable(true);

        // Dims the whole Activity window to 0.7 alpha while the popup is open; the dismiss
        // listener sets it back to 1 and clears the dim flag.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = 0.7f;
        ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) mContext).getWindow().setAttributes(lp);
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((Activity) mContext).getWindow().setAttributes(lp);
            }
        });
    }

    private void setTitle() {
        if (info != null) {
            title_menu_content.setText(info.PRODUCT_NAME + "");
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

    /**
     * Gets the raw checkbox change together with the row's bean. Deciding whether to call add or
     * remove is left to the implementer.
     */
    public interface MenuPopCheck {
        public void event(CompoundButton buttonView, boolean isChecked, CheckBox checkBox, TaoCanBean taoCanBean);
    }


    public void addToCartLis() {
        tv_takeout_goods_detail_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popToCart != null) {
                    popToCart.event();
                }
            }
        });
    }

    public void setMenuPopAddToCart(MenuPopAddToCart popToCart) {
        this.popToCart = popToCart;
    }

    public interface MenuPopAddToCart {
        public void event();
    }


    public void setAdd2DescToCart(Add2DescToCart adCaryt) {
        this.adCaryt = adCaryt;
    }

    /**
     * flag is 1 from the minus image and 2 from the plus image.
     */
    public interface Add2DescToCart {

        public void event(int flag);
    }

    /**
     * Size of the list-based selection, duplicates included. getSize below counts distinct ids
     * instead.
     */
    public synchronized int getSize1() {
        if (checkList == null) {
            return 0;
        }
        return checkList.size();
    }

    public synchronized int getSize() {
        if (checkMap == null) {
            return 0;
        }
        return checkMap.size();
    }

    public synchronized void add1(TaoCanBean bean) {
        if (checkList == null) {
            checkList = new ArrayList<>();
        }
        checkList.add(bean);
    }

    public synchronized void add(TaoCanBean bean) {
        if (checkMap == null) {
            checkMap = new HashMap<>();
        }
        checkMap.put(bean.PRODUCT_ID, bean);
    }

    /**
     * Removes only the first element equal to bean.
     */
    public synchronized void remove1(TaoCanBean bean) {
        if (checkList != null) {
            checkList.remove(bean);
        }
    }

    public synchronized void remove(TaoCanBean bean) {
        if (checkMap != null) {
            checkMap.remove(bean.PRODUCT_ID);
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller happen outside this
     * lock.
     */
    public synchronized ArrayList<TaoCanBean> getCheckList() {
        return checkList;
    }


    public synchronized HashMap<String, TaoCanBean> getCheckMap() {
        return checkMap;
    }

    /**
     * Ids in selection order, with duplicates kept. Throws if checkList is null, because it is
     * iterated without a check.
     */
    public synchronized ArrayList<String> getCheckListPid() {
        ArrayList<String> strings = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (TaoCanBean bean : checkList) {
            strings.add(bean.PRODUCT_ID);
            builder.append(bean.PRODUCT_ID);
        }
        return strings;
    }


    /**
     * Follows HashMap iteration order, which can differ from the order the user selected in.
     */
    public synchronized ArrayList<String> getCheckMapPid() {
        ArrayList<String> strings = new ArrayList<>();
        Set<Map.Entry<String, TaoCanBean>> entries = checkMap.entrySet();
        for (Map.Entry<String, TaoCanBean> entry : entries) {
            TaoCanBean value = entry.getValue();
            if (value != null) {
                strings.add(value.PRODUCT_ID);
            }
        }
        return strings;
    }


    /**
     * Serialises the list as a JSON array; an empty list gives "[]".
     */
    public synchronized String getCheckBeanJson1() {
        return new Gson().toJson(checkList);
    }

    public synchronized String getCheckBeanJson() {
        Set<Map.Entry<String, TaoCanBean>> entries = checkMap.entrySet();
        ArrayList<TaoCanBean> list = new ArrayList<>();
        for (Map.Entry<String, TaoCanBean> entry : entries) {
            TaoCanBean value = entry.getValue();
            if (value != null) {
                list.add(value);
            }
        }
        return new Gson().toJson(list);
    }

    /**
     * Joins ids with "_" and no separator after the last one. For example, ids 12, 34, 56 give
     * "12_34_56", and an empty list gives "". A null id is appended as "null".
     */
    public synchronized String getPidStrs1() {
        StringBuilder builder = new StringBuilder();
        int len = checkList.size();
        for (int i = 0; i < len; i++) {
            builder.append(checkList.get(i).PRODUCT_ID);
            if (i != len - 1) {
                builder.append("_");
            }
        }

        return builder.toString();
    }

    /**
     * Appends every id followed by "_" and then removes one trailing "_". For example, ids 7 and 9
     * give "7_9_" and then "7_9". Null beans are skipped, an empty map gives "", and the order
     * follows the HashMap.
     */
    public synchronized String getPidStrs() {
        StringBuilder builder = new StringBuilder();

        Set<Map.Entry<String, TaoCanBean>> entries = checkMap.entrySet();
        int len = entries.size();

        for (Map.Entry<String, TaoCanBean> entry : entries) {
            String key = entry.getKey();
            TaoCanBean bean = entry.getValue();
            if (bean != null) {
                builder.append(bean.PRODUCT_ID);
                builder.append("_");
            }

        }

        String s = builder.toString();
        if (s.endsWith("_")) {
            s = s.substring(0, s.length() - 1);
        }

        return s;
    }

    private void desc2CartLis() {
        img_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adCaryt != null) {
                    adCaryt.event(1);
                }
            }
        });
    }

    private void add2CartLis() {
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adCaryt != null) {
                    adCaryt.event(2);
                }
            }
        });
    }

    public ArrayList<TaoCanBean> getProList() {
        return proList;
    }

    public CommInfo getInfo() {
        return info;
    }

    /**
     * Shows whatever text the caller passes in; no formatting or calculation is done here.
     */
    public void setPrice(String price) {
        tv_takeout_food_info_discount_price.setText(price);
    }


    /**
     * visible is a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void hideOrShowCart(int visible) {
        tv_takeout_goods_detail_add.setVisibility(visible);
    }

    /**
     * Shows or hides the whole minus/number/plus group at once.
     */
    public void hideOrShowAM(int visible) {
        ll_takeout_food_info_num.setVisibility(visible);
    }

    public void showNum(String num) {
        number.setText(num);
    }

    private TextView tv_takeout_food_info_sell_status;


    /**
     * Returns the counter text exactly as it is displayed, which is the last value passed to
     * showNum or the layout's default if showNum has not been called.
     */
    public synchronized String getNum() {
        String s = number.getText().toString();
        return s;
    }

}
