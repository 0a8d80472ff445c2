package com.dd369.doying.bsj.food.foodsystem;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.bumptech.glide.Glide;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.base.BaseAdapter;
import com.dd369.doying.domain.AtrrBean;
import com.dd369.doying.domain.BaseList;
import com.dd369.doying.domain.CommInfo;
import com.dd369.doying.domain.CommListInfo;
import com.dd369.doying.domain.FoodRoomBean;
import com.dd369.doying.domain.MulAttrBean;
import com.dd369.doying.domain.MulBean;
import com.dd369.doying.domain.SearchNewInfo;
import com.dd369.doying.domain.TaoCanBean;
import com.dd369.doying.interfaces.DBInterfaces;
import com.dd369.doying.manager.BsjFoodSearchManger;
import com.dd369.doying.manager.BsjOrderManger;
import com.dd369.doying.net.NetUtils;
import com.dd369.doying.okgo.JsonCommCallback;
import com.dd369.doying.ui.ClearEditText;
import com.dd369.doying.ui.FoodNumberPicker;
import com.dd369.doying.ui.LoadingDialog;
import com.dd369.doying.ui.dialog.ListDialog;
import com.dd369.doying.ui.pop.CheckOptionPop;
import com.dd369.doying.ui.pop.MenuPop;
import com.dd369.doying.ui.pop.MenuPopRadio;
import com.dd369.doying.ui.progress.AVLoadingIndicatorView;
import com.dd369.doying.utils.ToastUtil;
import com.dd369.doying.utils.Utils;
import com.duoying.sysuitils.ScreenUtils;
import com.example.doying.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.BaseRequest;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 搜索数据
 * 拼音搜索，搜索记录存储区域为 2
 */
public class FoodSystemProSearchActivity extends FragmentActivity implements OnScrollListener {
    /**
     * Binds one search result per row. Stored cart counts are read through cm1, and changes are
     * written through resolver to the same order URI the activity observes. Each write therefore
     * triggers the observer's notifyDataSetChanged, which calls getView again, and the end of
     * getView reloads the stored count into the picker or the count label.
     */
    class GridAdapter extends BaseAdapter<CommInfo> {
        /**
         * Checkbox selections, keyed by list position rather than product id. A selection stays
         * with its position if the result list is reloaded with other products.
         */
        private SparseArray<CommInfo> sparseArray = new SparseArray<>();
        /**
         * Same URI that onCreate registers the ContentObserver on, with descendants included, so
         * every insert, update or delete made through this adapter leads to a rebind of the
         * visible rows.
         */
        Uri uri = Uri.parse("content://com.example.doying.bsjsystemprovider/bsjorder");
        ContentResolver resolver = getContentResolver();

        public GridAdapter(List<CommInfo> data2) {
            super(data2);
        }

        /**
         * Gson builds the list from the TaoCanBean type token, and the ArrayList created first is
         * always replaced by Gson's result. For null or empty content Gson returns null rather
         * than an empty list, so CHECK_LIST can end up null.
         */
        public ArrayList<TaoCanBean> jsonToArray(String content) {
            ArrayList<TaoCanBean> arr = new ArrayList<>();
            Gson gson = new Gson();
            arr = gson.fromJson(content, new TypeToken<List<TaoCanBean>>() {
            }.getType());
            return arr;
        }

        /**
         * Returns every stored row of this product in the given order and shop, matched by product
         * id and PRODUCT_TYPE1. Each row is converted with Utils.getDBdataOne and its TC_CHECK_MSG
         * JSON is parsed into CHECK_LIST. The CheckOptionPop list is filled from this result, and
         * the plus path of set-meal rows bumps its last element.
         */
        public ArrayList<CommInfo> getCartData(String orderid, CommInfo pro) {
            ArrayList<CommInfo> data2 = new ArrayList();
            Cursor c = cm1.queryList(orderid, shopId, pro.PRODUCT_ID, pro.PRODUCT_TYPE1);
            while (c.moveToNext()) {
                CommInfo itemInfo = Utils.getDBdataOne(c);
                itemInfo.CHECK_LIST = jsonToArray(itemInfo.TC_CHECK_MSG);
                data2.add(itemInfo);
            }

            if (c != null) {
                c.close();
            }
            return data2;
        }

        /**
         * Finds the stored row whose chosen-id string TC_CHECK holds the same ids as idStrs,
         * ignoring order. TC_CHECK is split on "_"; a row matches when idStrs contains all the
         * parts and both have the same count. Example: TC_CHECK "3_7" matches idStrs ["7","3"] but
         * not ["3","7","9"], since 2 differs from 3. The first match wins, and null comes back
         * when no row matches, TC_CHECK is blank, or the order has no rows for the product.
         */
        public CommInfo getCartData(String orderid, CommInfo pro, ArrayList<String> idStrs) {
            ArrayList<CommInfo> data2 = new ArrayList();
            Cursor c = cm1.queryList(orderid, shopId, pro.PRODUCT_ID, pro.PRODUCT_TYPE1);
            while (c.moveToNext()) {
                CommInfo itemInfo = Utils.getDBdata(c);
                data2.add(itemInfo);
            }

            if (c != null) {
                c.close();
            }

            if (data2.size() > 0) {
                ArrayList<String> argCompInIds = new ArrayList<>();
                for (CommInfo info : data2) {
                    String tcCheck = info.TC_CHECK;
                    if (tcCheck != null && !"".equals(tcCheck)) {
                        // Multi-choice combinations are joined with "_", so the split rebuilds the
                        // id list that was stored when the row was inserted.
                        if (tcCheck.contains("_")) {
                            String[] tcCheckStr = tcCheck.split("_");
                            argCompInIds = new ArrayList<>(Arrays.asList(tcCheckStr));
                            if (idStrs.containsAll(argCompInIds)) {
                                if (argCompInIds.size() == idStrs.size()) {
                                    return info;
                                }
                            }
                        } else {
                            // A TC_CHECK without "_" holds a single id, so it can match only a
                            // one-element selection, for example "5" against ["5"].
                            if (idStrs.size() == 1) {
                                if (idStrs.contains(tcCheck)) {
                                    return info;
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Steps run in a fixed order: take or create the holder, read the product fields, decide
         * which controls are visible, attach listeners, and finally load the stored count. Loading
         * the count last puts the value into a picker that already carries this product's
         * listener, and it overwrites whatever the recycled row showed for a count above zero.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HolderView holder;
            if (convertView == null) {
                holder = new HolderView();
                convertView = LayoutInflater.from(FoodSystemProSearchActivity.this).inflate(R.layout.food_bsj_fenllei_item_new, null);
                holder.one = (TextView) convertView.findViewById(R.id.goods_name);
                holder.two = (ImageView) convertView.findViewById(R.id.goods_img);
                holder.three = (TextView) convertView.findViewById(R.id.goods_total_name);
                holder.four = (FoodNumberPicker) convertView.findViewById(R.id.goodDetailNumberPicker);
                holder.six = (CheckBox) convertView.findViewById(R.id.checkBox);
                holder.goodPrice = (ImageView) convertView.findViewById(R.id.goods_flag_ic);
                holder.ll_jidong = (LinearLayout) convertView.findViewById(R.id.ll_jidong);
                holder.goods_pro_edit = (TextView) convertView.findViewById(R.id.goods_pro_edit);
                holder.goods_pro_price = (TextView) convertView.findViewById(R.id.goods_pro_price);
                holder.fl_two = (FrameLayout) convertView.findViewById(R.id.fl_two);
                holder.attr_ll_two = (LinearLayout) convertView.findViewById(R.id.attr_ll_two);
                holder.tv_attr_num = (TextView) convertView.findViewById(R.id.tv_attr_num);
                holder.attr_imgbt_show_dialog = (ImageButton) convertView.findViewById(R.id.attr_imgbt_show_dialog);
                holder.goods_pnum = (TextView) convertView.findViewById(R.id.goods_pnum);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }
            // Each display field below is built with "" + value, so a missing value becomes the
            // text "null" instead of a null reference. Example: a null PRODUCT_PRICE is shown as
            // "￥null".
            final CommInfo Info = data.get(position);

            final String type = "" + Info.TYPES;
            String icUrl = "" + Info.PRODUCT_PIC;
            String pv = "" + Info.PV;
            String banner = "" + Info.A_PRICE;
            String price = "" + Info.PRODUCT_PRICE;
            String realPrice = "" + Info.REALPAY;

            String product_name = "" + Info.PRODUCT_NAME;
            final String product_id = "" + Info.PRODUCT_ID;

            String specialFlag = Info.IS_SPECIAL;
            final String editFlag = Info.editFlag;

            String tid = Info.PRODUCT_TYPE1;

            final String is_multiattr = Info.IS_MULTIATTR;//是否多属性  0: 否 1: 是
            final String has_attach_class = Info.HAS_ATTACH_CLASS;//是否有配菜  0: 否 1: 是
            final ArrayList<AtrrBean> attachs = Info.ATTACH_CLASS_PROPERTY;
            String unit = Info.UNIT;
            // Stock stays text and is parsed again at every use. Text that does not parse blocks
            // adding with the "please set stock" toast instead of acting as zero.
            String pnum = Info.PNUM;
            holder.goods_pnum.setText("库存:" + pnum);
            final ArrayList<MulBean> mullist = Info.MULTI_ATTR_PROPERTY;
            // Multi-attribute products are added through the attribute dialog rather than the row
            // picker, so the picker is hidden and the attribute button and count label are shown.
            // The visibility blocks further down can override this.
            if ("1".equals(is_multiattr)) {
                holder.four.setVisibility(View.GONE);
                holder.attr_ll_two.setVisibility(View.VISIBLE);
                // Flow of the attribute button: stock check, then either the side-dish dialog with
                // cached side-dish data, a server request for that data through getBeanMsg, or the
                // dialog with only the multi-attribute tags when the product has no side-dish
                // class. The button is disabled while the branch is chosen and re-enabled on every
                // path before the handler returns.
                holder.attr_imgbt_show_dialog.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: pnum "0" stops with the no-stock toast, and pnum "" throws
                        // while parsing and stops with the set-stock toast, so neither opens the
                        // dialog.
                        int pn = 0;
                        try {
                            pn = Integer.valueOf(pnum);
                            if (pn <= 0) {
                                ToastUtil.toastMsg(getApplicationContext(), "没有库存了");
                                return;
                            }
                        } catch (Exception e) {
                            ToastUtil.toastMsg(getApplicationContext(), "请设置库存数量");
                            return;
                        }


                        holder.attr_imgbt_show_dialog.setEnabled(false);

                        // A side-dish list already stored on Info, for example by an earlier
                        // getBeanMsg, is reused. Otherwise a request is made, unless isWork shows
                        // that another request started by this activity is still pending.
                        if ("1".equals(has_attach_class)) {
                            //有配菜判断是否有配菜数据没有去请求
                            if (attachs != null && attachs.size() > 0) {
                                showAttrDialog(mullist, Info, true, true, attachs);
                                holder.attr_imgbt_show_dialog.setEnabled(true);
                            } else {
                                //请求
                                if (isWork) {
                                    ToastUtil.toastMsg(getApplicationContext(), "网络忙");
                                    holder.attr_imgbt_show_dialog.setEnabled(true);
                                    return;
                                }

                                if (ld == null) {
                                    ld = new LoadingDialog(FoodSystemProSearchActivity.this, R.layout.view_tips_loading2);
                                }
                                ld.show();
                                // isWork stays true until getBeanMsg's onSuccess or onError clears
                                // it. Until then other attribute clicks and the custom-dish submit
                                // are refused with a toast.
                                isWork = true;

                                holder.attr_imgbt_show_dialog.setEnabled(true);

                                HttpParams httpParams = new HttpParams();
                                httpParams.put("shop_duoduoId", shopId);
                                httpParams.put("productId", product_id);

                                // On success getBeanMsg stores the returned side-dish list on this
                                // same Info. The next click on this row then takes the cached path
                                // and opens the dialog without a request.
                                getBeanMsg(httpParams, Info);

                            }

                            holder.attr_imgbt_show_dialog.setEnabled(true);

                        } else {
                            //没有配菜直接弹出多选
                            showAttrDialog(mullist, Info, true, false, attachs);
                            holder.attr_imgbt_show_dialog.setEnabled(true);

                        }

                        holder.attr_imgbt_show_dialog.setEnabled(true);

                    }
                });

                // The label is cleared on every bind because the row may be recycled; the end of
                // getView fills it again when the stored count is above zero.
                holder.tv_attr_num.setText("");
                //点击数量查看已选的多属性
                holder.tv_attr_num.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The label text decides whether the chosen-rows list opens. Empty text
                        // throws on parsing and is ignored, so only a positive count calls
                        // getData(CommInfo). Example: "2" opens the list, "" does nothing.
                        String count = holder.tv_attr_num.getText().toString();
                        try {
                            int c = Integer.valueOf(count);
                            if (c > 0) {
                                FoodSystemProSearchActivity.this.getData(Info);
                            }
                        } catch (Exception e) {

                        }
                    }
                });

            } else {
                holder.attr_ll_two.setVisibility(View.GONE);
                holder.four.setVisibility(View.VISIBLE);
            }
            // Rows whose PRODUCT_TYPE1 is 9999 show the edit area instead of the plain price.
            // Their picker is shown only after the product has been edited (editFlag "yes");
            // before that both the picker and its frame are hidden.
            if ("9999".equals(tid)) {

                holder.ll_jidong.setVisibility(View.VISIBLE);
                holder.three.setVisibility(View.GONE);
                if ("yes".equals(editFlag)) {
                    holder.four.setVisibility(View.VISIBLE);
                    holder.fl_two.setVisibility(View.VISIBLE);
                    holder.attr_ll_two.setVisibility(View.GONE);
                } else {
                    holder.fl_two.setVisibility(View.GONE);
                    holder.four.setVisibility(View.GONE);
                }

            } else {
                holder.three.setVisibility(View.VISIBLE);
                holder.ll_jidong.setVisibility(View.GONE);
                holder.fl_two.setVisibility(View.VISIBLE);
                if ("1".equals(is_multiattr)) {
                    holder.four.setVisibility(View.GONE);
                    holder.attr_ll_two.setVisibility(View.VISIBLE);
                } else {
                    holder.four.setVisibility(View.VISIBLE);
                    holder.attr_ll_two.setVisibility(View.GONE);
                }
            }

            // An image path starting with "/" is made absolute by prefixing the shop host. Any
            // other value, including the text "null", is passed to Glide unchanged.
            if (icUrl != null && icUrl.startsWith("/")) {
                icUrl = "http://www.shop.example" + icUrl;
            }

            // For type 9999 rows the price label stays empty until the edit succeeds. hd5 then
            // sets editFlag "yes" and the new price on the same CommInfo, and the rebind shows it
            // here.
            if ("9999".equals(tid)) {

                if ("yes".equals(editFlag)) {

                    //修改
                    holder.goods_pro_price.setText("￥" + price);
                    holder.goods_pro_edit.setText("已修改");
                    holder.goods_pro_edit.setTextColor(Color.RED);
                    holder.goods_pro_edit.setBackgroundResource(R.drawable.red_state_bg);

                } else {
                    //未修改
                    holder.goods_pro_edit.setText("待修改");
                    holder.goods_pro_edit.setTextColor(Color.BLACK);
                    holder.goods_pro_edit.setBackgroundResource(R.drawable.gray_state_bg);
                    holder.goods_pro_price.setText("");
                }

                // showEditDialog only builds and shows the dialog, so the button is enabled again
                // at once. Repeat taps are limited only while the dialog is being built.
                holder.goods_pro_edit.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        holder.goods_pro_edit.setEnabled(false);
                        showEditDialog(Info);
                        holder.goods_pro_edit.setEnabled(true);

                    }
                });
            }

            // This block runs after the generic visibility block and can override it. Example: a
            // special product (IS_SPECIAL "1") with room_type "1" ends with both picker and frame
            // hidden, even though the earlier block made them visible.
            if (!"9999".equals(tid)) {
                if ("1".equals(specialFlag)) {
                    holder.goodPrice.setVisibility(View.VISIBLE);
                    // room_type starts as "" and nothing in this class assigns it, so hiding the
                    // picker here needs the field set to "1" from outside.
                    if ("1".equals(room_type)) {
                        holder.four.setVisibility(View.GONE);
                        holder.fl_two.setVisibility(View.GONE);

                    } else {
                        holder.fl_two.setVisibility(View.VISIBLE);
                        if ("1".equals(is_multiattr)) {
                            holder.four.setVisibility(View.GONE);
                            holder.attr_ll_two.setVisibility(View.VISIBLE);
                        } else {
                            holder.four.setVisibility(View.VISIBLE);
                            holder.attr_ll_two.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.goodPrice.setVisibility(View.GONE);
                    holder.fl_two.setVisibility(View.VISIBLE);
                    if ("1".equals(is_multiattr)) {
                        holder.four.setVisibility(View.GONE);
                        holder.attr_ll_two.setVisibility(View.VISIBLE);
                    } else {
                        holder.four.setVisibility(View.VISIBLE);
                        holder.attr_ll_two.setVisibility(View.GONE);
                    }
                }
            }

            // Type 9999 rows show their price in goods_pro_price instead, so the plain price label
            // is written only for the other rows.
            if (!"9999".equals(tid)) {
                holder.three.setText("￥" + price);
            }
            holder.one.setText(product_name + " " + unit);

            // Glide loads into the recycled ImageView; a new load on the same view replaces the
            // earlier request, so a recycled row does not keep the previous product's picture.
            Glide.with(FoodSystemProSearchActivity.this).load(icUrl)
                    .into(holder.two);

            // A fresh listener is installed on every bind because the row slot may now hold
            // another product. The recycled row's state is restored before it is attached, so
            // restoring that state does not run it.
            holder.six.setOnCheckedChangeListener(null);
            holder.six.setChecked(sparseArray.get(position) != null);
            holder.six.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    // Checking works by product id alone, without order or shop. If any stored row
                    // has that PRODUCT_ID its COUNT goes up by one; otherwise a new row is
                    // inserted with count 1. Example: a stored COUNT of 2 becomes 3.
                    if (arg1) {
                        // The COUNT read here comes from the first row the provider returns for
                        // this PRODUCT_ID, and the update then writes count + 1 to every row with
                        // that id.
                        Cursor c = resolver.query(uri, new String[]{"COUNT"}, " PRODUCT_ID= ?", new String[]{product_id}, null);
                        int count = 0;
                        if (c.moveToFirst()) {
                            count = c.getInt(c.getColumnIndex("COUNT"));
                        }
                        c.close();
                        if (count > 0) {
                            ContentValues values = new ContentValues();
                            values.put("COUNT", count + 1);
                            resolver.update(uri, values, " PRODUCT_ID= ?", new String[]{product_id});
                        } else {
                            // The inserted row takes the fixed order id text "123456" rather than
                            // bean.ORDER_ID, so it is not among the rows that cm1.queryNum reads
                            // for the current order.
                            ContentValues contentValues = Utils.getContentValues(Info, "123456", 1, shopId);
                            resolver.insert(uri, contentValues);
                        }
                        sparseArray.put(position, Info);
                    } else {
                        // Unchecking deletes every stored row with this PRODUCT_ID, whatever its
                        // order, and then drops the position from sparseArray.
                        resolver.delete(uri, " PRODUCT_ID= ?", new String[]{product_id});
                        sparseArray.remove(position);
                        sparseArray.size();
                    }

                }
            });
            // The box already holds this state from before the listener was attached, so these
            // calls change nothing and the new listener does not fire.
            if (sparseArray.get(position) == null) {
                holder.six.setChecked(false);
            } else {
                holder.six.setChecked(true);
            }

            //商品选择数量
            holder.four.setMinValue(0);
            // The picker range is 0 up to the stock. When the stock does not parse the maximum is
            // not set, and the recycled picker keeps the maximum left from an earlier binding or
            // its default.
            try {
                int stNum = Integer.valueOf(pnum);
                holder.four.setMaxValue(stNum);
            } catch (Exception e) {

            }

            // The picker reports a change through updata. Type 1 goes with excuseMinusBefore and
            // type 2 with excusePlusBefore, and these calls change the value that getCheckValue
            // returns. Each branch below decides whether that call happens, so a branch that
            // returns before it leaves the picker value unchanged.
            holder.four.eventHandle(new DBInterfaces() {

                @Override
                public void updata(int type) {

                    // Type 2 is refused when stock is zero or less. Stock text that does not parse
                    // refuses both types, so the minus path is blocked too in that case.
                    try {
                        //如果没有库存量也不能添加
                        if (2 == type && Integer.valueOf(pnum) <= 0) {
                            ToastUtil.toastMsg(getApplicationContext(), "没有库存了");
                            return;
                        }
                    } catch (Exception e) {
                        ToastUtil.toastMsg(getApplicationContext(), "请设置库存数量");
                        return;
                    }


                    // Set-meal style rows (PRODUCT_TYPE1 9998 or 9997) can hold several stored
                    // rows for one product, one for each chosen combination. A single count update
                    // by product id would not fit them, so they use popups that work on individual
                    // rows by _id.
                    if ("9998".equals(tid) || "9997".equals(tid)) {
                        // Type 1 with a non-zero picker does not decrement directly. It opens
                        // CheckOptionPop over the product's stored rows so the user picks which
                        // combination to reduce. Nothing happens without an order id (empty, blank
                        // or the text "null") or without stored rows.
                        if (1 == type) {
                            //判断购物车是否会有相同的套餐
                            if (holder.four.getCheckValue() != 0) {
                                String orderidTemp = bean != null ? bean.ORDER_ID : "";
                                if (orderidTemp == null || "".equals(orderidTemp.trim()) || "null".equals(orderidTemp)) {
                                    return;
                                }
                                ArrayList<CommInfo> data2 = getCartData(orderidTemp, Info);
                                if (data2 == null || data2.size() <= 0) {
                                    return;
                                }
                                // The popup works on the CommInfo objects returned by getCartData,
                                // and each _id there addresses one stored row, so its changes
                                // never touch other combinations.
                                final CheckOptionPop cartListPop = new CheckOptionPop(FoodSystemProSearchActivity.this, Info);
                                cartListPop.setData(data2);
                                cartListPop.setOptionCart(new CheckOptionPop.OptionCart() {

                                    @Override
                                    public synchronized void event(int tag, CommInfo info) {
                                        // Tag 1 removes one portion: a row at 1 is deleted and
                                        // removed from the popup, and the popup closes when no
                                        // rows are left; a row above 1 is written back as sum - 1.
                                        // Tag 2 adds one portion unless the sum is 0 or less.
                                        // Example: sum 3 with tag 1 writes COUNT "2", and info.sum
                                        // and the popup change only when the update touched a row.
                                        if (tag == 1) {
                                            //减少一个的时候
                                            int sum = info.sum;
                                            if (sum == 1) {
                                                try {
                                                    resolver.delete(uri, " _id= ? ", new String[]{info._id + ""});
                                                    cartListPop.removeBean(info);
                                                    int size = cartListPop.getDataSize();
                                                    if (size <= 0) {
                                                        cartListPop.dismiss();
                                                    }
                                                } catch (Exception e) {

                                                }

                                            } else if (sum > 1) {

                                                int tempS = sum - 1;
                                                ContentValues values = new ContentValues();
                                                values.put("COUNT", tempS + "");

                                                int res = resolver.update(uri, values, " _id= ? ", new String[]{info._id + ""});
                                                if (res > 0) {
                                                    info.sum = tempS;
                                                    cartListPop.notifyChanged();
                                                }
                                            }
                                        } else if (tag == 2) {
                                            int sum = info.sum;
                                            if (sum <= 0) {
                                                return;
                                            }
                                            //添加1位
                                            int tempS = sum + 1;
                                            ContentValues values = new ContentValues();
                                            values.put("COUNT", tempS + "");

                                            int res = resolver.update(uri, values, " _id= ? ", new String[]{info._id + ""});
                                            if (res > 0) {
                                                info.sum = tempS;
                                                cartListPop.notifyChanged();
                                            }
                                        }
                                    }
                                });
                                // Showing the popup leaves the row picker unchanged; the total
                                // shown in the list follows from the observer's rebind after each
                                // popup write.
                                cartListPop.showAtLocation(bsj_food_null_list, Gravity.CENTER, 0, 0);
                            }
                        } else if (2 == type) {
                            //如果是大于0
                            int jnum = holder.four.getCheckValue();
                            // A picker above zero means a combination is already stored, so a plus
                            // adds one to the existing last row instead of opening a selection
                            // popup. It stops when the picker already equals the stock. Example:
                            // stock 5 and picker 5 return at once.
                            if (jnum > 0) {
                                try {
                                    int stNum = Integer.valueOf(pnum);
                                    if (jnum >= stNum) {
                                        return;
                                    }
                                } catch (Exception e) {
                                    return;
                                }
                                // bean.ORDER_ID is read at every event rather than captured at
                                // bind time, so a row bound before the order id was set still
                                // writes under the current order.
                                String orderid = bean != null ? bean.ORDER_ID : "";
                                ArrayList<CommInfo> rows = orderid.isEmpty() ? null : getCartData(orderid, Info);
                                if (rows != null && !rows.isEmpty()) {
                                    CommInfo row = rows.get(rows.size() - 1);
                                    ContentValues values = new ContentValues();
                                    values.put("COUNT", (row.sum + 1) + "");
                                    // This adds one to the product's last row in the order, one
                                    // combination, so the total grows by one. The picker moves
                                    // only when that row changed. Example: with two combinations
                                    // stored at 1 and 2 and the picker at 3, a plus sets the
                                    // second row to 3.
                                    int res = resolver.update(uri, values, " _id= ? ", new String[]{row._id + ""});
                                    if (res > 0) {
                                        holder.four.excusePlusBefore();
                                    }
                                }

                                return;
                            } else {

                                // A picker at zero opens a selection popup. Type 9997 uses
                                // MenuPopRadio and the other set-meal type uses MenuPop; both need
                                // exactly TC_K choices before a row can be stored.
                                if ("9997".equals(tid)) {

                                    final MenuPopRadio menuPopRadio = new MenuPopRadio(FoodSystemProSearchActivity.this, Info);
                                    // TC_K gives the number of choices that must be made. Text
                                    // that does not parse leaves it at 0; a selection count can
                                    // then match it only at 0, and the add button shows the
                                    // "please choose: 0" toast.
                                    String tcN = menuPopRadio.getInfo().TC_K;
                                    int tcNum = 0;
                                    try {
                                        tcNum = Integer.valueOf(tcN);
                                    } catch (Exception e) {
                                    }
                                    final int finalCheckNum = tcNum;
                                    menuPopRadio.setMenuPopCheck(new MenuPopRadio.MenuPopCheck() {

                                        @Override
                                        public void event() {

                                            // Once the number of choices reaches finalCheckNum,
                                            // the chosen ids are looked up among the stored rows.
                                            // When a row with the same combination exists, the
                                            // cart button is swapped for the count controls, and
                                            // they start from that row's count.
                                            if (menuPopRadio.getSize() == finalCheckNum) {
                                                //判断是否在购物车中有相同的
                                                CommInfo cartInfo = null;
                                                String orderidTemp = bean != null ? bean.ORDER_ID : "";

                                                // The chosen ids come back as a list so getCartData
                                                // can compare them with a stored TC_CHECK without
                                                // regard to order.
                                                ArrayList<String> argCompInIds = menuPopRadio.getCheckMapPid();
                                                cartInfo = getCartData(orderidTemp, Info, argCompInIds);
                                                if (cartInfo != null) {
                                                    menuPopRadio.hideOrShowCart(View.GONE);
                                                    menuPopRadio.hideOrShowAM(View.VISIBLE);
                                                    menuPopRadio.showNum(cartInfo.sum + "");
                                                }


                                            } else {
                                                menuPopRadio.hideOrShowCart(View.VISIBLE);
                                                menuPopRadio.hideOrShowAM(View.GONE);
                                            }

                                        }

                                    });

                                    // Adding stores a new row with count 1, the pid marker string
                                    // and the JSON of the chosen beans, then closes the popup. The
                                    // insert does not look for an existing row; the check callback
                                    // above switches to the count controls when one already
                                    // exists.
                                    menuPopRadio.setMenuPopAddToCart(new MenuPopRadio.MenuPopAddToCart() {

                                        @Override
                                        public void event() {

                                            if (menuPopRadio.getSize() == finalCheckNum) {
                                                String orderidTemp = bean != null ? bean.ORDER_ID : "";
                                                String tcCheckArr = menuPopRadio.getCheckBeanJson();
                                                //这个pid相当于一个标记
                                                String pid = menuPopRadio.getPidStrs();

                                                // An exception from the insert skips the popup
                                                // updates that follow, so the popup stays open and
                                                // still shows the cart button.
                                                ContentValues contentValues = Utils.getContentValues(Info, orderidTemp, 1, shopId, pid, tcCheckArr);
                                                try {
                                                    resolver.insert(uri, contentValues);//可能为空
                                                    menuPopRadio.dismiss();
                                                    menuPopRadio.hideOrShowCart(View.GONE);
                                                    menuPopRadio.hideOrShowAM(View.VISIBLE);
                                                    menuPopRadio.showNum(1 + "");
                                                } catch (Exception e) {

                                                }

                                            } else {
                                                ToastUtil.toastMsg(getApplicationContext(), "请选择：" + finalCheckNum);
                                            }
                                        }

                                    });

                                    // The count controls change the row for the current
                                    // combination relative to the number shown in the popup. bl 1
                                    // takes one away and bl 2 adds one. Nothing happens until the
                                    // combination is complete or while there is no order id.
                                    menuPopRadio.setAdd2DescToCart(new MenuPopRadio.Add2DescToCart() {

                                        @Override
                                        public synchronized void event(int bl) {

                                            if (menuPopRadio.getSize() != finalCheckNum) {
                                                return;
                                            }
                                            String orderidTemp = bean != null ? bean.ORDER_ID : "";

                                            if (orderidTemp == null || "".equals(orderidTemp)) {
                                                return;
                                            }

                                            // The popup's number is the baseline for both
                                            // directions; text that does not parse counts as 0,
                                            // which makes bl 1 return at once.
                                            String numTemp = menuPopRadio.getNum();
                                            int perNumTemp = 0;
                                            try {
                                                perNumTemp = Integer.valueOf(numTemp);
                                            } catch (Exception e) {
                                            }

                                            ArrayList<String> argCompInIds = menuPopRadio.getCheckMapPid();
                                            CommInfo cartInfo = getCartData(orderidTemp, Info, argCompInIds);

                                            // Decrement cases: at 0 nothing changes; at 1 the
                                            // matching row is deleted and the popup returns to the
                                            // cart button with 0; above 1 the matching row is
                                            // written as the number minus one. Example: popup 3
                                            // and a stored row become COUNT "2", and the popup
                                            // shows 2.
                                            if (1 == bl) {
                                                if (perNumTemp == 0) {
                                                    return;
                                                } else if (1 == perNumTemp) {
                                                    //直接删除数据
                                                    if (cartInfo != null) {
                                                        try {
                                                            resolver.delete(uri, " _id= ? ", new String[]{cartInfo._id + ""});
                                                            menuPopRadio.hideOrShowCart(View.VISIBLE);
                                                            menuPopRadio.hideOrShowAM(View.GONE);
                                                            menuPopRadio.showNum(0 + "");
                                                        } catch (Exception e) {

                                                        }
                                                    } else {
                                                        menuPopRadio.showNum(0 + "");
                                                        menuPopRadio.hideOrShowCart(View.VISIBLE);
                                                        menuPopRadio.hideOrShowAM(View.GONE);

                                                    }

                                                } else if (perNumTemp > 1) {
                                                    perNumTemp = perNumTemp - 1;
                                                    if (cartInfo != null) {
                                                        //减少一份
                                                        ContentValues values = new ContentValues();
                                                        values.put("COUNT", perNumTemp + "");

                                                        int res = resolver.update(uri, values, " _id= ? ", new String[]{cartInfo._id + ""});
                                                        if (res > 0) {
                                                            menuPopRadio.showNum(perNumTemp + "");
                                                        }

                                                    } else {
                                                        //直接存储数据
                                                        String tcCheckArr = menuPopRadio.getCheckBeanJson();
                                                        //这个pid相当于一个标记
                                                        String pid = menuPopRadio.getPidStrs();
                                                        try {
                                                            // When no stored row matches, the inserted count is
                                                            // the number before the decrement while the popup
                                                            // shows the decremented number. Example: popup 3
                                                            // inserts COUNT 3 and shows 2.
                                                            ContentValues contentValues = Utils.getContentValues(Info, orderidTemp, perNumTemp + 1, shopId, pid, tcCheckArr);
                                                            resolver.insert(uri, contentValues);//可能为空
                                                            menuPopRadio.showNum(perNumTemp + "");
                                                        } catch (Exception e) {

                                                        }

                                                    }

                                                }
                                            } else if (2 == bl) {
                                                // Increment: a matching row is written as the number
                                                // plus one, and the popup shows the new number only
                                                // when the update touched a row. Example: popup 2
                                                // and a stored row become COUNT "3".
                                                if (perNumTemp < 0) {
                                                    return;
                                                }
                                                perNumTemp = perNumTemp + 1;


                                                if (cartInfo != null) {
                                                    //增加一份
                                                    ContentValues values = new ContentValues();
                                                    values.put("COUNT", perNumTemp + "");
                                                    int res = resolver.update(uri, values, " _id= ? ", new String[]{cartInfo._id + ""});
                                                    if (res > 0) {
                                                        menuPopRadio.showNum(perNumTemp + "");
                                                    }

                                                } else {
                                                    //直接存储数据

                                                    String tcCheckArr = menuPopRadio.getCheckBeanJson();
                                                    //这个pid相当于一个标记
                                                    String pid = menuPopRadio.getPidStrs();

                                                    try {
                                                        // Without a matching row the insert uses the number
                                                        // before the increment and the popup shows the
                                                        // incremented one. Example: popup 2 inserts COUNT 2
                                                        // and shows 3.
                                                        ContentValues contentValues = Utils.getContentValues(Info, orderidTemp, perNumTemp - 1, shopId, pid, tcCheckArr);
                                                        resolver.insert(uri, contentValues);//可能为空
                                                        menuPopRadio.showNum((perNumTemp) + "");
                                                    } catch (Exception e) {

                                                    }

                                                }

                                            }

                                        }
                                    });
                                    // The popup opens with the cart button visible and the count
                                    // controls hidden; the check callback swaps them once a
                                    // complete combination matches a stored row.
                                    menuPopRadio.hideOrShowAM(View.GONE);
                                    menuPopRadio.hideOrShowCart(View.VISIBLE);
                                    menuPopRadio.showAtLocation(bsj_food_null_list, Gravity.BOTTOM, 0, MyApplication.PX50);

                                } else {
                                    // MenuPop follows the same add and count rules as MenuPopRadio
                                    // above, but here the selection limit is enforced in this
                                    // class through the checkbox callback.
                                    final MenuPop menuPop = new MenuPop(FoodSystemProSearchActivity.this, Info);
                                    String tcN = menuPop.getInfo().TC_K;
                                    int tcNum = 0;
                                    try {
                                        tcNum = Integer.valueOf(tcN);
                                    } catch (Exception e) {
                                    }
                                    final int finalCheckNum = tcNum;
                                    // Checking one more box than finalCheckNum allows unchecks it
                                    // again with a toast. Example: with TC_K 2 and two boxes
                                    // checked, a third check is undone. Unchecking removes the
                                    // bean and returns the popup to the cart button, even when
                                    // fewer choices are then stored.
                                    menuPop.setMenuPopCheck(new MenuPop.MenuPopCheck() {

                                        @Override
                                        public synchronized void event(CompoundButton buttonView, boolean isChecked, CheckBox cb, TaoCanBean taoCanBean) {
                                            // size is read before the new bean is added, so size +
                                            // 1 is the count this check would produce.
                                            int size = menuPop.getSize();
                                            if (isChecked) {
                                                size += 1;
                                                if (size > finalCheckNum) {
                                                    ToastUtil.toastMsg(getApplicationContext(), "只能选:" + finalCheckNum);
                                                    buttonView.setChecked(false);
                                                    return;
                                                }
                                                menuPop.add(taoCanBean);
                                                if (menuPop.getSize() == finalCheckNum) {
                                                    //判断是否在购物车中有相同的
                                                    CommInfo cartInfo = null;
                                                    String orderidTemp = bean != null ? bean.ORDER_ID : "";

                                                    ArrayList<String> argCompInIds = menuPop.getCheckMapPid();
                                                    cartInfo = getCartData(orderidTemp, Info, argCompInIds);
                                                    if (cartInfo != null) {
                                                        menuPop.hideOrShowCart(View.GONE);
                                                        menuPop.hideOrShowAM(View.VISIBLE);
                                                        menuPop.showNum(cartInfo.sum + "");
                                                    }
                                                }
                                            } else {

                                                menuPop.remove(taoCanBean);
                                                menuPop.hideOrShowCart(View.VISIBLE);
                                                menuPop.hideOrShowAM(View.GONE);
                                            }

                                        }

                                    });

                                    // Same insert rules as the radio popup: count 1, the pid
                                    // marker and the chosen-beans JSON, and the popup closes only
                                    // after the insert returns without an exception.
                                    menuPop.setMenuPopAddToCart(new MenuPop.MenuPopAddToCart() {

                                        @Override
                                        public void event() {

                                            if (menuPop.getSize() == finalCheckNum) {
                                                String orderidTemp = bean != null ? bean.ORDER_ID : "";
                                                String tcCheckArr = menuPop.getCheckBeanJson();
                                                //这个pid相当于一个标记
                                                String pid = menuPop.getPidStrs();

                                                ContentValues contentValues = Utils.getContentValues(Info, orderidTemp, 1, shopId, pid, tcCheckArr);
                                                try {
                                                    resolver.insert(uri, contentValues);//可能为空
                                                    menuPop.dismiss();
                                                    menuPop.hideOrShowCart(View.GONE);
                                                    menuPop.hideOrShowAM(View.VISIBLE);
                                                    menuPop.showNum(1 + "");
                                                } catch (Exception e) {

                                                }

                                            } else {
                                                ToastUtil.toastMsg(getApplicationContext(), "请选择：" + finalCheckNum);
                                            }
                                        }

                                    });

                                    // Same decrement and increment arithmetic as the radio popup's
                                    // handler, using MenuPop's number and chosen ids.
                                    menuPop.setAdd2DescToCart(new MenuPop.Add2DescToCart() {

                                        @Override
                                        public synchronized void event(int bl) {

                                            if (menuPop.getSize() != finalCheckNum) {
                                                return;
                                            }
                                            String orderidTemp = bean != null ? bean.ORDER_ID : "";

                                            if (orderidTemp == null || "".equals(orderidTemp)) {
                                                return;
                                            }

                                            String numTemp = menuPop.getNum();
                                            int perNumTemp = 0;
                                            try {
                                                perNumTemp = Integer.valueOf(numTemp);
                                            } catch (Exception e) {
                                            }

                                            ArrayList<String> argCompInIds = menuPop.getCheckMapPid();
                                            CommInfo cartInfo = getCartData(orderidTemp, Info, argCompInIds);

                                            // Example: popup 1 with a stored row deletes it and
                                            // shows 0; popup 4 with a stored row writes COUNT "3".
                                            if (1 == bl) {
                                                if (perNumTemp == 0) {
                                                    return;
                                                } else if (1 == perNumTemp) {
                                                    //直接删除数据
                                                    if (cartInfo != null) {
                                                        try {
                                                            resolver.delete(uri, " _id= ? ", new String[]{cartInfo._id + ""});
                                                            menuPop.hideOrShowCart(View.VISIBLE);
                                                            menuPop.hideOrShowAM(View.GONE);
                                                            menuPop.showNum(0 + "");
                                                        } catch (Exception e) {

                                                        }
                                                    } else {
                                                        menuPop.showNum(0 + "");
                                                        menuPop.hideOrShowCart(View.VISIBLE);
                                                        menuPop.hideOrShowAM(View.GONE);

                                                    }

                                                } else if (perNumTemp > 1) {
                                                    perNumTemp = perNumTemp - 1;
                                                    if (cartInfo != null) {
                                                        //减少一份
                                                        ContentValues values = new ContentValues();
                                                        values.put("COUNT", perNumTemp + "");

                                                        int res = resolver.update(uri, values, " _id= ? ", new String[]{cartInfo._id + ""});
                                                        if (res > 0) {
                                                            menuPop.showNum(perNumTemp + "");
                                                        }

                                                    } else {
                                                        //直接存储数据
                                                        String tcCheckArr = menuPop.getCheckBeanJson();
                                                        //这个pid相当于一个标记
                                                        String pid = menuPop.getPidStrs();
                                                        try {
                                                            // The insert again stores the number before the
                                                            // decrement. Example: popup 4 without a row inserts
                                                            // 4 and shows 3.
                                                            ContentValues contentValues = Utils.getContentValues(Info, orderidTemp, perNumTemp + 1, shopId, pid, tcCheckArr);
                                                            resolver.insert(uri, contentValues);//可能为空
                                                            menuPop.showNum(perNumTemp + "");
                                                        } catch (Exception e) {

                                                        }

                                                    }

                                                }
                                            } else if (2 == bl) {
                                                if (perNumTemp < 0) {
                                                    return;
                                                }
                                                perNumTemp = perNumTemp + 1;


                                                if (cartInfo != null) {
                                                    //增加一份
                                                    ContentValues values = new ContentValues();
                                                    values.put("COUNT", perNumTemp + "");
                                                    int res = resolver.update(uri, values, " _id= ? ", new String[]{cartInfo._id + ""});
                                                    if (res > 0) {
                                                        menuPop.showNum(perNumTemp + "");
                                                    }

                                                } else {
                                                    //直接存储数据

                                                    String tcCheckArr = menuPop.getCheckBeanJson();
                                                    //这个pid相当于一个标记
                                                    String pid = menuPop.getPidStrs();

                                                    try {
                                                        // The insert stores the number before the increment.
                                                        // Example: popup 1 without a row inserts 1 and shows
                                                        // 2.
                                                        ContentValues contentValues = Utils.getContentValues(Info, orderidTemp, perNumTemp - 1, shopId, pid, tcCheckArr);
                                                        resolver.insert(uri, contentValues);//可能为空
                                                        menuPop.showNum((perNumTemp) + "");
                                                    } catch (Exception e) {

                                                    }

                                                }

                                            }

                                        }
                                    });
                                    // Initial state matches the radio popup: cart button shown and
                                    // count controls hidden until a stored combination is found.
                                    menuPop.hideOrShowAM(View.GONE);
                                    menuPop.hideOrShowCart(View.VISIBLE);
                                    menuPop.showAtLocation(bsj_food_null_list, Gravity.BOTTOM, 0, MyApplication.PX50);
                                }


                            }

                        }
                    } else {

                        // Products outside the set-meal types. With side dishes and a picker above
                        // zero, type 1 opens the chosen-rows list instead of decrementing, so each
                        // side-dish combination is reduced in that list through its own picker.
                        if (1 == type) {

                            int jnum = holder.four.getCheckValue();
                            //有配菜时查看已选列表
                            if (!"9999".equals(tid) && "1".equals(has_attach_class) && jnum > 0) {
                                FoodSystemProSearchActivity.this.getData(Info);
                                return;
                            }

                        } else if (2 == type) {

                            // Type 2 stops at the stock limit. Example: stock 3 with picker 3
                            // returns without a change. Text that does not parse also returns.
                            int jnum = holder.four.getCheckValue();
                            try {
                                int stNum = Integer.valueOf(pnum);
                                if (jnum >= stNum) {
                                    return;
                                }
                            } catch (Exception e) {
                                return;
                            }
                            // A product with side dishes opens the attribute dialog, from cached
                            // data or after getBeanMsg, and returns without moving the picker; the
                            // dialog's cart button writes the row and the observer rebinds the
                            // total.
                            if (!"9999".equals(tid) && "1".equals(has_attach_class)) {
                                //有配菜数据直接弹出，没有去请求
                                if (attachs != null && attachs.size() > 0) {
                                    showAttrDialog(mullist, Info, false, true, attachs);
                                } else {
                                    //请求
                                    if (isWork) {
                                        ToastUtil.toastMsg(getApplicationContext(), "网络忙");
                                        return;
                                    }

                                    if (ld == null) {
                                        ld = new LoadingDialog(FoodSystemProSearchActivity.this, R.layout.view_tips_loading2);
                                    }
                                    ld.show();
                                    isWork = true;

                                    HttpParams httpParams = new HttpParams();
                                    httpParams.put("shop_duoduoId", shopId);
                                    httpParams.put("productId", product_id);

                                    getBeanMsg(httpParams, Info);

                                }

                                // The return keeps the plain count update below from running for
                                // side-dish products on the plus path.
                                return;
                            }
                        }

                        // The picker value changes only here, after every branch that returns has
                        // been passed, so a refused event leaves it unchanged.
                        if (1 == type) {
                            holder.four.excuseMinusBefore();
                        } else if (2 == type) {
                            holder.four.excusePlusBefore();
                        }

                        // An unedited type 9999 row cannot hold a count: the picker is put back to
                        // 0 and the edit reminder is shown.
                        if ("9999".equals(tid)) {
                            if (!"yes".equals(editFlag)) {
                                holder.four.setCheckValue(0);
                                ToastUtil.toastMsg(getApplicationContext(), "请先修改机动菜");
                                return;
                            }
                        }


                        // The new picker value becomes the product's total in this order: 0
                        // deletes every row of the product for this order and shop, and any other
                        // value replaces COUNT on those rows. Example: picker 2 plus one writes
                        // COUNT "3".
                        int jnum = holder.four.getCheckValue();
                        String orderid = bean != null ? bean.ORDER_ID : "";
                        if (jnum == 0) {
                            if (!orderid.isEmpty()) {
                                resolver.delete(uri, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=?", new String[]{orderid, product_id, shopId});
                            } else {
                                ToastUtil.toastMsg(getApplicationContext(), "请先开台");
                            }
                        } else {
                            if (!orderid.isEmpty()) {
                                ContentValues values = new ContentValues();
                                values.put("COUNT", jnum + "");
                                // When the update touches no row, none exists yet, so a new row is
                                // inserted with the picker value as its count.
                                int res = resolver.update(uri, values, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=?", new String[]{orderid, product_id, shopId});
                                if (res <= 0) {
                                    ContentValues contentValues = Utils.getContentValues(Info, orderid, jnum, shopId);
                                    resolver.insert(uri, contentValues);//可能为空
                                }
                            } else {
                                ToastUtil.toastMsg(getApplicationContext(), "请先开台");
                            }
                        }
                    }
                }

                // Only updata carries logic; the other DBInterfaces callbacks are left empty.
                @Override
                public void insert() {

                }

                @Override
                public void delect() {

                }

                @Override
                public void query() {

                }
            });
            // A picture tap acts as a plus for plain products. For multi-attribute products the
            // listener below replaces this one, so it never runs for them.
            holder.two.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!"1".equals(is_multiattr)) {
                        holder.four.plus();
                    }

                }
            });

            // Multi-attribute pictures open the same dialog flow as the attribute button,
            // including the isWork guard and the side-dish request.
            if ("1".equals(is_multiattr)) {
                holder.two.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!"1".equals(is_multiattr)) {
                            return;
                        }

                        //多属性列表
                        holder.two.setEnabled(false);

                        if ("1".equals(has_attach_class)) {
                            //查看配菜list
                            if (attachs != null && attachs.size() > 0) {
                                showAttrDialog(mullist, Info, true, true, attachs);
                                holder.two.setEnabled(true);
                            } else {

                                //请求服务接口
                                if (isWork) {
                                    ToastUtil.toastMsg(getApplicationContext(), "网络忙");
                                    holder.two.setEnabled(true);
                                    return;
                                }

                                if (ld == null) {
                                    ld = new LoadingDialog(FoodSystemProSearchActivity.this, R.layout.view_tips_loading2);
                                }

                                ld.show();
                                isWork = true;

                                holder.two.setEnabled(true);

                                HttpParams httpParams = new HttpParams();
                                httpParams.put("shop_duoduoId", shopId);
                                httpParams.put("productId", product_id);

                                getBeanMsg(httpParams, Info);

                            }
                            holder.two.setEnabled(true);

                        } else {
                            //没有配菜直接弹出多选
                            showAttrDialog(mullist, Info, true, false, attachs);
                            holder.two.setEnabled(true);

                        }

                        holder.two.setEnabled(true);


                    }
                });
            }

            // The stored count is read on every bind, so the picker and label show storage after
            // each observer rebind. A null ORDER_ID becomes the text "null" here and is passed to
            // queryNum unchanged.
            String orderid = bean != null ? ("" + bean.ORDER_ID) : "";
            int num = 0;
            if (orderid != null && !"".equals(orderid)) {
                num = cm1.queryNum(orderid, shopId, product_id);
            }

            // A stored count on an unedited type 9999 row is deleted during binding; that delete
            // notifies the observer, which rebinds the list with the count gone.
            if (num > 0) {
                if ("9999".equals(tid)) {
                    if ("yes".equals(editFlag)) {
                        holder.four.setCheckValue(num);
                    } else {
                        //删除
                        resolver.delete(uri, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=?", new String[]{orderid, product_id, shopId});
                    }
                } else if ("1".equals(is_multiattr)) {
                    holder.tv_attr_num.setText(num + "");
                } else {
                    holder.four.setCheckValue(num);
                }
            }
            return convertView;
        }

    }

    /**
     * Holder for a search-history row, which shows only the saved keyword.
     */
    class ViewHolder {
        public TextView textView;
    }

    //开台后购物车数据管理
    class AttrAdapter extends BaseAdapter<Hashtable> {
        /**
         * AttrAdapter lists the stored rows of one product in the current order, as the
         * column-to-text tables built by getData(CommInfo), each with its own picker. Every change
         * is written to the same order URI by the row's _id, so one combination changes without
         * touching the others.
         */
        final Uri uri = Uri.parse("content://com.example.doying.bsjsystemprovider/bsjorder");
        final ContentResolver resolver = getContentResolver();
        /**
         * Set through setSelectPos but not read anywhere in this adapter.
         */
        private int selectPos;

        public AttrAdapter(List<Hashtable> data) {
            super(data);
        }

        public void setSelectPos(int selectPos) {
            this.selectPos = selectPos;
        }

        /**
         * Each bind rebuilds the label, the line price and the picker value from the row's table,
         * so it reflects the COUNT stored back into the table after an update.
         */
        public View getView(int position, View convertView, android.view.ViewGroup parent) {

            final com.dd369.doying.bsj.food.foodsystem.FoodSystemProSearchActivity.ViewHodler finalHolder;
            if (convertView == null) {
                finalHolder = new ViewHodler();
                convertView = LayoutInflater.from(FoodSystemProSearchActivity.this).inflate(R.layout.item_food_fl_cart_attr, null, false);
                finalHolder.name = (TextView) convertView.findViewById(R.id.food_item_cart_shop_name);
                finalHolder.price = (TextView) convertView.findViewById(R.id.food_item_cart_shop_price);
                finalHolder.picker = (FoodNumberPicker) convertView.findViewById(R.id.food_item_cart_shop_num);
                finalHolder.markDir = (TextView) convertView.findViewById(R.id.tv_bsj_food_cart_item_dir);
                finalHolder.markContent = (TextView) convertView.findViewById(R.id.tv_bsj_food_cart_item_content);
                convertView.setTag(finalHolder);

            } else {
                finalHolder = (com.dd369.doying.bsj.food.foodsystem.FoodSystemProSearchActivity.ViewHodler) convertView.getTag();
            }

            // Values in the table are strings because getData(CommInfo) stores "" + column value,
            // so a null column arrives as "null".
            final Hashtable table = data.get(position);

            final String count = (String) table.get("COUNT");
            String price = (String) table.get("PRODUCT_PRICE");
            String name = (String) table.get("PRODUCT_NAME");
            String pid = (String) table.get("PRODUCT_ID");
            String mark = (String) table.get("MARK");
            String isMulti = (String) table.get("IS_MULTIATTR");
            final String cursorid = (String) table.get("_id");
            String isHave = (String) table.get("PROATTRISHAVE");

            // COUNT and PRODUCT_PRICE must parse; the line price is unit price times count as a
            // float. Example: "12.5" and "2" show "￥25.0".
            int count2 = Integer.valueOf(count);
            float price2 = Float.valueOf(price);
            //配菜做处理
            if ("1".equals(isMulti)) {
                // Multi-attribute rows append the attribute name in brackets, and rows with side
                // dishes (PROATTRISHAVE "1") append their description in parentheses. Example:
                // "Noodles[Large](Egg)".
                String mulname = (String) table.get("MULNAME");
                name = name + "[" + mulname + "]";
            }

            if ("1".equals(isHave)) {
                name = name + "(" + (String) table.get("PROATTRDIR") + ")";
            }

            finalHolder.name.setText(name);
            finalHolder.price.setText("￥" + price2 * count2);
            finalHolder.picker.setCheckValue(count2);

            // The picker applies the change and then stores it: 0 deletes the row by _id and
            // removes its table from the list; any other value updates COUNT and copies it into
            // the table only when a row changed.
            finalHolder.picker.eventHandle(new DBInterfaces() {

                @Override
                public void updata(int type) {

                    if (1 == type) {
                        finalHolder.picker.excuseMinusBefore();
                    } else if (2 == type) {
                        finalHolder.picker.excusePlusBefore();
                    }

                    int exCount = finalHolder.picker.getCheckValue();
                    if (exCount == 0) {
                        resolver.delete(uri, " _id= ? ", new String[]{cursorid});
                        // The table object is removed from data, so the list shrinks at once
                        // without waiting for a reload.
                        data.remove(table);
                        if (attradapter != null) {
                            attradapter.notifyDataSetChanged();
                        }
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("COUNT", exCount + "");
                        int res = resolver.update(uri, values, " _id= ? ", new String[]{cursorid});
                        if (res > 0) {
                            table.put("COUNT", exCount + "");
                            if (attradapter != null) {
                                attradapter.notifyDataSetChanged();
                            }
                        }
                    }

                    // When the last row is removed the dialog opened by
                    // showAttrDialog(AttrAdapter) is closed, since listDialog holds that dialog.
                    if (data.size() <= 0) {
                        if (listDialog != null) {
                            listDialog.disMiss();
                        }
                    }

                }

                @Override
                public void insert() {

                }

                @Override
                public void delect() {

                }

                @Override
                public void query() {

                }
            });

            return convertView;
        }
    }

    /**
     * Holder for a result row; the one-word field names stand for the name label, picture, price
     * label, picker and checkbox as assigned in getView.
     */
    class HolderView {
        public TextView one;
        public ImageView two;
        public TextView three;
        public FoodNumberPicker four;
        public CheckBox six;
        public ImageView goodPrice;
        public LinearLayout ll_jidong;
        public TextView goods_pro_edit;
        public TextView goods_pro_price;
        public FrameLayout fl_two;
        public LinearLayout attr_ll_two;
        public TextView tv_attr_num;
        public ImageButton attr_imgbt_show_dialog;
        public TextView goods_pnum;
    }

    /**
     * Holder for a row of the chosen-rows list in AttrAdapter.
     */
    class ViewHodler {
        TextView name;
        TextView price;
        FoodNumberPicker picker;
        TextView markDir;
        TextView markContent;
    }

    /**
     * The order context from the intent. ORDER_ID is read again at every cart write, and an empty
     * ORDER_ID makes writes show the "open a table first" toast.
     */
    private FoodRoomBean bean;
    //多属性
    private MulBean attrMulBean;

    /**
     * adapter shows search results and is rebound by the ContentObserver; attradapter is created
     * on first use in getData(CommInfo) and reused.
     */
    private GridAdapter adapter;
    private AttrAdapter attradapter;
    /**
     * onCreate replaces this with the bean's SHOP_DUODUO_ID, which keys stored rows and the
     * side-dish request, while shop_id from SHOP_ID is sent with the search request.
     */
    private String shopId = "268268";
    private String ddid = "123456";

    /**
     * Paging counters for getData(String). curNum is pageSize times pages loaded, and more pages
     * are fetched while curNum < totalNum. Example: TOTALNUM 45 gives curNum 20, 40 and then 60,
     * and the third page is the last one fetched.
     */
    private int totalNum = 0;
    private int curNum = 0;
    /**
     * Not read by the shown code; the success callbacks declare their own local state.
     */
    private String state = "0";

    /**
     * Footer under the result list: the spinner shows while a page loads and the text shows when
     * no more pages are left.
     */
    private View foot;
    private AVLoadingIndicatorView proView;
    private TextView proText;

    private String duoduoId = "";
    private SharedPreferences sp;
    private int curPage = 1;
    private int pageSize = 20;
    /**
     * Not used by the shown code; requests go through OkGo and NetUtils.
     */
    HttpUtils htp = null;
    private BsjFoodSearchManger cm = null;
    private BsjOrderManger cm1 = null;
    /**
     * Loading dialog shared by the side-dish request and the custom-dish edit; it is created on
     * first use and dismissed by their callbacks.
     */
    private LoadingDialog ld;
    /**
     * Kept so onDestroy can unregister the same observer instance.
     */
    private ContentObserver orderObserver;

    /**
     * The custom-dish edit dialog; hd5 dismisses it after a successful submit.
     */
    private AlertDialog dialog;

    /**
     * Pending-request flag for getBeanMsg and editCai; it is set before a request and cleared by
     * its callbacks.
     */
    private boolean isWork = false;

    /**
     * Compared with "1" in getView to hide the picker on special products.
     */
    public String room_type = "";
    /**
     * Lets the scroll listener start a page request only when no search is in progress. It is set
     * true before each request and false in onAfter.
     */
    boolean connState = true;//有无网络/是否可以请求

    /**
     * Keyword of the current search, reused when further pages load. refush clears it.
     */
    private String keywords = "";

    /**
     * Blocks a second history click while the first is being handled.
     */
    private boolean isOitem = true;

    /**
     * Partition of the shared history store used by this screen; every cm call passes it.
     */
    private final String dataType = "2";
    private BaseAdapter<SearchNewInfo> recordAdapter;

    /**
     * Values of a pending custom-dish edit. showEditDialog sets them and hd5 copies them into
     * tempInfo when the server accepts the change.
     */
    private CommInfo tempInfo;
    private String pId;
    private String pro_name;
    private String price;
    private String unit;
    private String mark;
    private LayoutInflater inflater;
    private Button bt_sub;
    private ClearEditText et_name;
    private ClearEditText et_price;
    private ClearEditText et_flag;
    private ClearEditText et_mark;

    /**
     * shop_id is sent with the search request. dcm and longinddid are filled in onCreate, and
     * modex decides whether zero-price and type 9999 rows are filtered from results.
     */
    private String shop_id;
    private String dcm;
    private String longinddid;
    private String modex;
    /**
     * Tag on side-dish requests so onDestroy can cancel any of them still pending.
     */
    private final static String loadAtr = "FoodSystemProSearchActivity_ATTR";


    @ViewInject(R.id.rotate_header_grid_view_bsj_food)
    private PtrClassicFrameLayout mPtrFrame;


    @ViewInject(R.id.bsj_food_kaitai_loading)
    private ProgressBar bsj_food_kaitai_loading;

    @ViewInject(R.id.bsj_food_null_search_list)
    private ListView bsj_food_null_search_list;
    @ViewInject(R.id.bsj_food_null_room_search_img)
    private ImageView bsj_food_null_room_search_img;
    @ViewInject(R.id.bsj_food_null_list)
    private ListView bsj_food_null_list;

    /**
     * listDialog is the chosen-rows dialog that AttrAdapter closes when empty; dialogg is the
     * attribute dialog that the picker, close button and height code work on.
     */
    private ListDialog listDialog;
    ListDialog dialogg;
    ScrollView scrollView;

    @ViewInject(R.id.bsj_food_cet_search)
    private ClearEditText serchet;

    @ViewInject(R.id.top_back)
    private ImageButton top_back;

    @ViewInject(R.id.iv_loading)
    private ProgressBar iv_loading;

    /**
     * Parts of the latest attribute dialog. showAttrDialog assigns them before showFlowLayout and
     * the height code read them.
     */
    LinearLayout ll_content_attr;
    LinearLayout ll_dialog_content;
    RelativeLayout rl_title_group;
    RelativeLayout choose_number_layout;

    /**
     * Tag group of the multi-attribute names in the latest attribute dialog.
     */
    TagFlowLayout mFlowLayout;

    /**
     * The history adapter is created here, but its getView uses the activity as a context only
     * once the list binds rows, after onCreate has set the adapter.
     */
    public FoodSystemProSearchActivity() {
        //搜索记录
        recordAdapter = new BaseAdapter<SearchNewInfo>(new ArrayList()) {

            // Each history row shows the saved keyword name.
            public View getView(final int position, View convertView, ViewGroup parent) {

                final ViewHolder viewHolder;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(FoodSystemProSearchActivity.this).inflate(R.layout.item_food_recodedb_pro, null);
                    viewHolder.textView = (TextView) convertView.findViewById(R.id.item_tv_food_pro_flag);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                SearchNewInfo info2 = data.get(position);
                viewHolder.textView.setText(info2.name);
                return convertView;
            }

        };

    }

    /**
     * The intent must carry a FoodRoomBean under "orderBean"; it is read and dereferenced at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bsj_food_pro_search);
        // Injection must come before initViews and every other view access, because the annotated
        // fields are null until then.
        ViewUtils.inject(this);
        FoodRoomBean temp = (FoodRoomBean) getIntent().getSerializableExtra("orderBean");
        bean = temp;
        shopId = bean.SHOP_DUODUO_ID;
        shop_id = bean.SHOP_ID;
        inflater = LayoutInflater.from(this);

        initViews();


        // One writable database is shared by both managers: cm keeps the search history and cm1
        // reads order rows for counts.
        db = ((MyApplication) getApplication()).getDBManagerInstance().getWritableDatabase();

        cm = new BsjFoodSearchManger(db);
        cm1 = new BsjOrderManger(db);

        // History of type "2" is cleared through delectAll, and queryAll then decides whether the
        // history list is shown.
        cm.delectAll(dataType);

        List<SearchNewInfo> query = cm.queryAll(dataType);
        if (query != null && query.size() > 0) {
            bsj_food_null_search_list.setVisibility(View.VISIBLE);
            recordAdapter.data = query;
        } else {
            bsj_food_null_search_list.setVisibility(View.GONE);
        }
        bsj_food_null_search_list.setAdapter(recordAdapter);
        recordAdapter.notifyDataSetChanged();
        // A history tap runs a search for that keyword: it fills the box, hides the keyboard, sets
        // keywords, hides the history list and calls setRefreshFun.
        bsj_food_null_search_list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

                if (isOitem) {
                    isOitem = false;
                    SearchNewInfo info2 = recordAdapter.data.get(position);

                    // setText triggers the text listeners, which can query the history and show
                    // the list again or call refush, which clears keywords; the steps after it set
                    // keywords and hide the list again.
                    serchet.setText(info2.name);
                    serchet.setSelection(info2.name.length());

                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(FoodSystemProSearchActivity.this.getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    // Assigned after setText so a reset done by the text listeners does not remove
                    // the keyword used for the search.
                    keywords = info2.name;

                    // closeListView also clears the history data, so the tapped list empties
                    // before the results load.
                    closeListView();

                    setRefreshFun();

                    isOitem = true;

                } else {
                    return;
                }
            }
        });

        // The two Utils values are stored for this screen; modex "10" makes getData(String) drop
        // zero-price and type 9999 rows.
        dcm = Utils.getSZ(getApplicationContext());
        longinddid = Utils.getdym(getApplicationContext());
        modex = "10";

        // The footer starts hidden; onScrollStateChanged shows it when the user reaches the end.
        foot = inflater.inflate(R.layout.listview_footer, null);
        proView = (AVLoadingIndicatorView) foot.findViewById(R.id.listview_footer_progressbar);
        proText = (TextView) foot.findViewById(R.id.listview_footer_text);
        foot.setVisibility(View.GONE);


        adapter = new GridAdapter(new ArrayList<CommInfo>());
        // The footer is added before setAdapter, which older Android versions require for
        // addFooterView.
        bsj_food_null_list.addFooterView(foot);
        bsj_food_null_list.setAdapter(adapter);
        bsj_food_null_list.setOnScrollListener(this);
        // The listeners are attached after cm and the adapters exist, because they call cm and
        // refush as soon as the text changes.
        initlis();
        initStdin();
        initInter();
        top_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The observer watches the order URI with descendants included, so the adapter writes and
        // the dialog writes all trigger it.
        Uri uri = Uri.parse("content://com.example.doying.bsjsystemprovider/bsjorder");
        // The Handler is created on the main thread in onCreate, so onChange runs there and may
        // call notifyDataSetChanged.
        orderObserver = new ContentObserver(new Handler()) {

            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // Registration lasts until onDestroy unregisters the same observer.
        getContentResolver().registerContentObserver(uri, true, orderObserver);

    }

    /**
     * Pull-to-refresh setup: pulling calls setRefreshFun, which reloads page 1 of the current
     * keyword.
     */
    private void initViews() {
        inflater = LayoutInflater.from(this);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);

        // Refresh starts on release rather than during the pull, and the header stays visible
        // until refreshComplete.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                setRefreshFun();
            }

            // A pull is accepted only when the content is scrolled to its top.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Cleanup: pending side-dish requests are cancelled by their tag and the order observer is
     * removed so it no longer rebinds a finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(loadAtr);
        if (orderObserver != null) {
            getContentResolver().unregisterContentObserver(orderObserver);
        }
    }

    /**
     * Form-encodes the keyword in gb2312 to match the request's charset. Example: "a b" becomes
     * "a+b", and each Chinese character becomes two %XX bytes. If the charset is unsupported, the
     * raw text is sent.
     */
    private String encodeKeyword(String text) {
        try {
            return URLEncoder.encode(text, "gb2312");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Paging trigger when scrolling stops: getCount includes the footer, so the last visible
     * position equals getCount - 1 only when the footer is on screen.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // More results remain, so the footer shows the spinner, and the next page is
                // requested when no search is active.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && curNum < totalNum) {
                    foot.setVisibility(View.VISIBLE);
                    proView.setVisibility(View.VISIBLE);
                    proText.setVisibility(View.GONE);
                    // connState is true while a request is pending, so stopping the scroll again
                    // cannot start a duplicate page request.
                    if (!connState) {
                        connState = true;
                        getData(keywords);
                    }
                } else if (view.getLastVisiblePosition() == view.getCount() - 1 && curNum >= totalNum) {
                    // All pages are loaded; the end text shows only after at least one page, so an
                    // empty search keeps the footer hidden.
                    if (curNum > 0) {
                        foot.setVisibility(View.VISIBLE);
                        proView.setVisibility(View.GONE);
                        proText.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
            default:
                break;
        }
    }

    /**
     * Writable database from the application's manager, opened in onCreate and shared by cm and
     * cm1.
     */
    private SQLiteDatabase db;

    /**
     * History suggestions while typing: non-blank text lists the saved keywords that cm.queryInfo
     * matches in partition "2", and empty text restores the full history through refush.
     */
    private void initlis() {
        serchet.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs after every edit, including setText from a history tap.
            @Override
            public void afterTextChanged(Editable query) {
                //获取输入框的内容
                String queryText = query.toString();
                if (query != null && !"".equals(queryText.trim())) {
                    // When nothing matches, the list is hidden but its previous data is kept.
                    List<SearchNewInfo> query1 = cm.queryInfo(queryText, dataType);
                    if (query1 != null && query1.size() > 0) {
                        bsj_food_null_search_list.setVisibility(View.VISIBLE);
                        recordAdapter.data = query1;
                        recordAdapter.notifyDataSetChanged();
                    } else {
                        bsj_food_null_search_list.setVisibility(View.GONE);
                    }
                } else {
                    // Clearing the box also clears the results and keywords through refush.
                    refush();
                }

            }
        });

    }

    /**
     * ClearEditText's own text callback also runs refush; when it fires is decided inside
     * ClearEditText.
     */
    private void initInter() {
        serchet.setTextChange(new ClearEditText.TextChange() {

            public void onTextChangeAfetr(String v) {

                refush();


            }

        });

    }

    /**
     * The keyboard search action starts a search. An empty keyword is consumed without a search;
     * otherwise the keyword is saved in partition "2" before page 1 is fetched.
     */
    private void initStdin() {

        serchet.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning true for the search action keeps the editor from acting on it further;
                // other actions return false and are handled normally.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //获取关键字
                    keywords = serchet.getText().toString();

                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // A null check cannot be true here because toString never returns null; only
                    // the empty case stops the search.
                    if (keywords == null || "".equals(keywords)) {
                        return true;
                    }

                    //保存缓存数据
                    cm.updatasimple(keywords, dataType);

                    // The search runs after the keyword is saved, so it is kept even when the
                    // request fails.
                    setRefreshFun();
                    return true;
                }
                return false;
            }
        });


    }

    /**
     * Resets paging so the next getData(String) asks for page 1, and onSuccess then clears the old
     * results.
     */
    private void pageInit() {
        totalNum = 0;
        curPage = 1;
        curNum = 0;
    }

    /**
     * Hides the footer and resets it to spinner mode for the next load.
     */
    private void stateOne() {
        if (foot != null) {
            foot.setVisibility(View.GONE);
            proView.setVisibility(View.VISIBLE);
            proText.setVisibility(View.GONE);
        }
    }

    /**
     * 获取数据
     *
     * @param keywords
     */
    private void getData(String keywords) {
        // Fetches one page for keywords. STATE "0002" appends the returned rows, clearing first on
        // page 1; any other state clears page-1 results and shows the no-data toast. onAfter runs
        // after either outcome and closes the refresh header and the dialog.
        String httpUrl = "http://www.shop.example/mobile/new/foodorder_mobile.jsp";
        // The keyword is form-encoded as gb2312 and the fields are joined into a form body, and
        // the content type declares gb2312.
        String bodyStr = "action=getProBySearchPY&shopId=" + shop_id + "&keyword=" + encodeKeyword(keywords) + "&page=" + curPage + "&perPage=" + pageSize;

        // The tag "first" lets setRefreshFun cancel a pending page before starting a new search.
        OkGo.post(httpUrl)
                .requestBody(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=gb2312"), bodyStr))
                .tag("first")
                .execute(new JsonCommCallback<CommListInfo>() {
                    // A new callback object is made for each request, so each request has its own
                    // loading dialog, created in onBefore.
                    private LoadingDialog loadingDialog;

                    @Override
                    public void onBefore(BaseRequest request) {


                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(FoodSystemProSearchActivity.this, R.layout.view_tips_loading2);
                            loadingDialog.setCanceledOnTouchOutside(false);
                        }
                        loadingDialog.show();
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(CommListInfo s, Call call, Response response) {
                        String state = s.STATE;
                        String msg = s.MESSAGE;
                        // Only STATE "0002" counts as a result page; any other state shows no rows
                        // for page 1.
                        if ("0002".equals(state)) {
                            // Page 1 replaces the list; later pages append to it.
                            if (1 == curPage) {
                                adapter.data.clear();
                            }
                            // totalNum comes from the server and is compared with curNum to decide
                            // whether more pages exist.
                            totalNum = s.TOTALNUM;
                            // 价格为0或机动菜: modex 为 11 或 10 时不显示. modex is set to "10" in
                            // onCreate, so such rows are left out here, before the list binds them.
                            for (CommInfo info : s.root) {
                                if (!("0".equals(info.PRODUCT_PRICE) || "9999".equals(info.PRODUCT_TYPE1))
                                        || !("11".equals(modex) || "10".equals(modex))) {
                                    adapter.data.add(info);
                                }
                            }
                            adapter.notifyDataSetChanged();

                            // curNum counts pages, not received or kept rows. Example: a full
                            // first page of 20 with 3 rows filtered out shows 17, yet curNum
                            // becomes 20.
                            curNum = pageSize * curPage;

                            // Only a successful page moves curPage forward, so after a failure the
                            // same page is requested again.
                            curPage += 1;/*每次加载一次数据加一次页*/
                        } else {
                            // A failure on a later page keeps the rows already shown.
                            if (1 == curPage) {
                                adapter.data.clear();
                            }
                            adapter.notifyDataSetChanged();
                            ToastUtil.toastMsg(getApplicationContext(), "没有数据");
                        }
                        mPtrFrame.refreshComplete();
                    }

                    // Error toasts by cause: no response means no connection, 4xx an address
                    // error, 5xx a service error, anything else a generic network error.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (response == null) {
                            ToastUtil.toastMsg(getApplicationContext(), "网络连接异常");
                            return;
                        }
                        int code = response.code();
                        if (code >= 400 && code < 500) {
                            ToastUtil.toastMsg(getApplicationContext(), "地址错误");
                        } else if (code >= 500) {
                            ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                        } else {
                            ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                        }
                    }

                    // onAfter runs after success and error alike, so connState goes back to false
                    // and paging can continue either way.
                    @Override
                    public void onAfter(CommListInfo s, Exception e) {
                        closePtrClassicFrameLayout();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // From here the scroll listener may request the next page.
                        connState = false;
                        super.onAfter(s, e);
                    }

                });

    }


    /**
     * 编辑机动菜
     */
    private void showEditDialog(final CommInfo itemInfo) {

        // Fields are filled from the row when it was edited before; otherwise only the name is
        // filled. The field references are kept on the activity and replaced by each new dialog.
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_food_jd_edit, null);
        et_name = (ClearEditText) v.findViewById(R.id.et_jd_name);
        et_price = (ClearEditText) v.findViewById(R.id.et_jd_price);
        et_flag = (ClearEditText) v.findViewById(R.id.et_jd_flag);
        et_mark = (ClearEditText) v.findViewById(R.id.et_jd_mark);
        bt_sub = (Button) v.findViewById(R.id.bt_jd_sub);
        // Rules checked on submit: name, price, unit and preparation are required; the price must
        // parse as a float and have at most one decimal digit. Example: "12.5" passes, "12.50"
        // fails the decimal check, "abc" fails parsing, and "12." passes because the split yields
        // only "12".
        if ("yes".equals(itemInfo.editFlag)) {
            et_name.setText(itemInfo.PRODUCT_NAME);
            et_price.setText(itemInfo.PRODUCT_PRICE);
            et_flag.setText(itemInfo.unit);
            et_mark.setText(itemInfo.mark);
        } else {
            et_name.setText(itemInfo.PRODUCT_NAME);
        }
        // Submission is refused while isWork is set, so a second edit cannot start before hd5
        // handles the first reply.
        bt_sub.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                String pro_name = et_name.getText().toString();
                if (pro_name == null || "".equals(pro_name)) {
                    ToastUtil.toastMsg(getApplicationContext(), "标题不能为空");
                    return;
                }
                String pro_price = et_price.getText().toString();
                if (pro_price == null || "".equals(pro_price)) {
                    ToastUtil.toastMsg(getApplicationContext(), "价格必填");
                    return;
                }

                // Float.valueOf only validates here; the original text is sent, so "12.0" stays
                // "12.0".
                try {
                    Float.valueOf(pro_price);
                } catch (Exception e) {
                    ToastUtil.toastMsg(getApplicationContext(), "价格有误");
                    return;
                }

                // The dot is escaped because split takes a regular expression; the part after it
                // is the decimal digits.
                String[] item = pro_price.split("\\.");
                if (item.length > 1) {
                    if (item[1].length() > 1) {
                        ToastUtil.toastMsg(getApplicationContext(), "小数点只能是1位");
                        return;
                    }
                }

                String flag = et_flag.getText().toString();
                if (flag == null || "".equals(flag)) {
                    ToastUtil.toastMsg(getApplicationContext(), "单位不能为空");
                    return;
                }
                String mark = et_mark.getText().toString();
                if (mark == null || "".equals(mark)) {
                    ToastUtil.toastMsg(getApplicationContext(), "做法不能为空");
                    return;
                }

                // The same flag guards the side-dish request, so an edit also waits for that to
                // finish.
                if (isWork) {
                    ToastUtil.toastMsg(getApplicationContext(), "网络忙,稍后重试");
                    return;
                }

                if (ld == null) {
                    ld = new LoadingDialog(FoodSystemProSearchActivity.this, R.layout.view_tips_loading2);
                    ld.setCanceledOnTouchOutside(false);
                }
                ld.show();
                isWork = true;
                // The row object and the entered values are kept on the activity because hd5
                // applies them only after the server reply.
                tempInfo = itemInfo;

                pId = itemInfo.PRODUCT_ID;
                FoodSystemProSearchActivity.this.pro_name = pro_name;
                price = pro_price;
                unit = flag;
                FoodSystemProSearchActivity.this.mark = mark;

                editCai();

            }
        });

        // The dialog is stored in a field so hd5 can close it on success; on failure it stays open
        // with the entered values.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v);
        dialog = builder.create();
        dialog.show();

    }

    /**
     * 修改机动菜
     */
    private void editCai() {

        // The user's DUODUO_ID is read from the "loginInfo" preferences, with "0" when missing.
        sp = getSharedPreferences(
                "loginInfo", Context.MODE_PRIVATE);
        duoduoId = sp.getString("DUODUO_ID", "0");

        // The body is encoded as GBK, and the fields set by showEditDialog are sent as the
        // product's new name, price, unit and preparation.
        RequestParams rParams = new RequestParams("GBK");
        rParams.addBodyParameter("shop_duoduoId", shopId);
        rParams.addBodyParameter("duoduoId", duoduoId);
        rParams.addBodyParameter("pId", pId);
        rParams.addBodyParameter("pro_name", pro_name);
        rParams.addBodyParameter("price", price);
        rParams.addBodyParameter("unit", unit);
        rParams.addBodyParameter("mark", mark);
        // The reply reaches hd5 as a SUCESS, EXCEP or FAIL message; hd5 clears isWork.
        NetUtils.postHttp(null, "http://www.shop.example/mobile/new/foodorder_mobile.jsp?action=updateCustomPro", rParams, hd5, BaseList.class);

    }

    /**
     * 刷新
     */
    public void setRefreshFun() {// 刷新

        // Without a connection only the refresh header is closed, and the current results stay.
        boolean checkConn = Utils.ischeckConnection(getApplicationContext());
        if (checkConn) {
            // Any pending page is cancelled before paging resets, so a late reply for the old
            // keyword cannot be appended to the new one.
            OkGo.getInstance().cancelTag("first");
            connState = true;
            pageInit();
            stateOne();
            closeListView();
            getData(keywords);
        } else {// 刷新
            // Ends the pull so the header does not stay open without a request.
            closePtrClassicFrameLayout();
        }
    }

    /**
     * 关闭刷新
     */
    public void closePtrClassicFrameLayout() {
        // Safe to call before injection only because of the null check; it ends the refresh
        // header.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    /**
     * 关闭搜索过滤的list,清空data
     */
    private void closeListView() {
        // Hides the history list and empties its data so no old suggestions show over the results.
        hideSeachListView();
        clearSearchData();
    }

    /**
     * 隐藏Listview
     */
    private void hideSeachListView() {
        // The null check covers calls made before ViewUtils.inject has run.
        if (null != bsj_food_null_search_list) {
            bsj_food_null_search_list.setVisibility(View.GONE);
        }


    }

    private void clearSearchData() {
        // The data list is cleared in place; refush and afterTextChanged later assign a new list
        // from cm.
        if (null != recordAdapter) {
            if (null != recordAdapter.data) {
                recordAdapter.data.clear();
                recordAdapter.notifyDataSetChanged();
            }
        }

    }

    private void refush() {
        // Reloads the full history for partition "2" and clears keywords and the result list, so
        // the next page request starts from an empty search.
        List<SearchNewInfo> query = cm.queryAll(dataType);
        if (query != null && query.size() > 0) {
            bsj_food_null_search_list.setVisibility(View.VISIBLE);
            recordAdapter.data = query;
        } else {
            bsj_food_null_search_list.setVisibility(View.GONE);
        }
        recordAdapter.notifyDataSetChanged();

        // Clearing keywords makes a later page or pull request search with an empty keyword.
        keywords = "";
        adapter.data.clear();
        adapter.notifyDataSetChanged();
    }


    /**
     * 显示多属性与配菜选择框
     */
    private void showAttrDialog(final ArrayList<MulBean> mullist, final CommInfo info, boolean isMul, boolean isAttr, final ArrayList<AtrrBean> attachs) {
        // Selection state from the previous dialog is reset: no side dishes chosen, quantity 1 and
        // no attribute picked. showFlowLayout creates selectedMap again when side dishes are
        // shown.
        selectedMap = null;
        attrNum = 1;
        attrMulBean = null;
        final Uri uri = Uri.parse("content://com.example.doying.bsjsystemprovider/bsjorder");
        ContentResolver contentResolver = getContentResolver();
        // The dialog shows multi-attribute tags when isMul is set and side-dish groups when isAttr
        // is set; its cart button stores one row per distinct combination with the chosen
        // quantity.
        ListDialog.Builder builder = new ListDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_attr_food_new, null);
        // 关闭按钮
        ImageButton imageb_attr_close = (ImageButton) v.findViewById(R.id.imageb_attr_close);
        // 价格
        final TextView tv_attr_price = (TextView) v.findViewById(R.id.tv_attr_price);
        // 选择 显示的文字
        final TextView tv_attr_proid = (TextView) v.findViewById(R.id.tv_attr_proid);
        final TextView tv_attr_showcheck = (TextView) v.findViewById(R.id.tv_attr_showcheck);

        TextView tv_cluster_color_name = (TextView) v.findViewById(R.id.tv_cluster_color_name);
        mFlowLayout = (TagFlowLayout) v.findViewById(R.id.id_flowlayout);
        scrollView = (ScrollView) v.findViewById(R.id.sv_product_cluster_foot);


        TextView tv_choose_number_name = (TextView) v.findViewById(R.id.tv_choose_number_name);
        //选择数量  添加到购物车
        final FoodNumberPicker attr_picker = (FoodNumberPicker) v.findViewById(R.id.goodDetailNumberPicker);
        Button attr_bt_cart = (Button) v.findViewById(R.id.attr_bt_cart);


        LinearLayout ll_product_cluster_color = (LinearLayout) v.findViewById(R.id.ll_product_cluster_color);
        ll_content_attr = (LinearLayout) v.findViewById(R.id.ll_content_attr);
        ll_dialog_content = (LinearLayout) v.findViewById(R.id.ll_dialog_content);
        rl_title_group = (RelativeLayout) v.findViewById(R.id.rl_title_group);
        choose_number_layout = (RelativeLayout) v.findViewById(R.id.choose_number_layout);
        //multiattr 控制visible
        if (isMul) {
            // isMul and isAttr only choose which sections are visible; the same layout is used for
            // every combination.
            mFlowLayout.setVisibility(View.VISIBLE);
            ll_product_cluster_color.setVisibility(View.VISIBLE);
        } else {
            mFlowLayout.setVisibility(View.GONE);
            ll_product_cluster_color.setVisibility(View.GONE);
        }

        // The side-dish container stays hidden when isAttr is false, and showFlowLayout is not
        // called then.
        if (isAttr) {
            ll_content_attr.setVisibility(View.VISIBLE);

        } else {
            ll_content_attr.setVisibility(View.GONE);
        }

        if (isMul) {
            // With multi-attributes requested but none given, the method returns before building
            // the dialog, so nothing appears.
            if (mullist == null || mullist.size() <= 0) {
                return;
            }
            tv_cluster_color_name.setText("选择");
            // The first attribute is preselected, so its price and name show at once and the cart
            // button has an attribute to store.
            MulBean mulBean = mullist.get(0);
            attrMulBean = mulBean;
            String priceTemp = mulBean.PRICE;
            String proID = mulBean.NAME;

            tv_attr_price.setText("¥" + priceTemp);
            tv_attr_showcheck.setText("已选:" + proID + " " + attrNum);

            // getAttrs returns null for an empty list, and the return then leaves the dialog
            // unbuilt as above.
            String[] attrs = getAttrs(mullist);
            if (attrs == null || attrs.length <= 0) {
                return;
            }

            // Each tag shows one attribute name; tag positions match indexes in mullist, which
            // onTagClick relies on.
            mFlowLayout.setAdapter(new TagAdapter<String>(attrs) {

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(FoodSystemProSearchActivity.this).inflate(R.layout.tv,
                            mFlowLayout, false);
                    tv.setText(s);
                    return tv;
                }
            });
            // Marks tag 0 as selected so the shown selection matches attrMulBean.
            mFlowLayout.getAdapter().setSelectedList(new int[]{0});
            // A tap replaces the selection with just that tag, so exactly one attribute stays
            // chosen, and it updates the price and the chosen text.
            mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // A fresh set holding only the tapped position clears any other selection.
                    Set<Integer> integerList = new HashSet<>();
                    integerList.add(position);
                    mFlowLayout.getAdapter().setSelectedList(integerList);
                    attrMulBean = mullist.get(position);

                    String priceTemp = attrMulBean.PRICE;
                    String proID = attrMulBean.NAME;

                    tv_attr_price.setText("¥" + priceTemp);

                    tv_attr_showcheck.setText("已选:" + proID + " " + attrNum);
                    return true;
                }
            });

        }

        // Without multi-attributes the product's own price and name are shown.
        if (!isMul && isAttr) {
            tv_attr_price.setText("¥" + info.PRODUCT_PRICE);
            tv_attr_showcheck.setText("已选:" + info.PRODUCT_NAME + " " + attrNum);
        }


        // The dialog is built here but shown only after the cart button is wired, so no tap can
        // reach it before the handler is set.
        dialogg = builder.listDialog2(v);
        //关闭dialog
        imageb_attr_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialogg.dismiss();
            }
        });
        // Quantity starts at 1 and cannot go below it; the maximum is the stock when the stock
        // parses.
        attr_picker.setMinValue(1);
        attr_picker.setCheckValue(1);
        try {
            int stocknum = Integer.valueOf(info.PNUM);
            attr_picker.setMaxValue(stocknum);
        } catch (Exception e) {

        }

        // Type 2 stops at the stock; stock that does not parse also blocks it, while type 1
        // applies without a check. The new value becomes attrNum, which the cart button stores.
        attr_picker.eventHandle(new DBInterfaces() {

            @Override
            public synchronized void updata(int type) {
                if (type == 1) {
                    attr_picker.excuseMinusBefore();
                } else if (type == 2) {

                    // Example: stock 4 and picker 4 return before the increment, so attrNum stays
                    // 4.
                    int stocknum;
                    int cv;
                    try {
                        stocknum = Integer.valueOf(info.PNUM);
                        cv = attr_picker.getCheckValue();
                    } catch (Exception e) {
                        return;
                    }
                    if (cv >= stocknum) {
                        return;
                    }
                    attr_picker.excusePlusBefore();

                }

                // attrNum is read after the change so the label and the stored count match the
                // picker.
                attrNum = attr_picker.getCheckValue();
                if (isMul) {

                    MulBean mulBean = attrMulBean;
                    String proID = mulBean.NAME;
                    tv_attr_showcheck.setText("已选:" + proID + " " + attrNum);

                } else {
                    if (!isMul && isAttr) {
                        tv_attr_showcheck.setText("已选:" + info.PRODUCT_NAME + " " + attrNum);
                    }
                }
            }

            @Override
            public void insert() {

            }

            @Override
            public void delect() {

            }

            @Override
            public void query() {

            }

        });

        // The cart button stores the selection under the current order. Early exits re-enable the
        // button; the store paths close the dialog instead.
        attr_bt_cart.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Disabling first keeps a fast second tap from writing the same row twice.
                attr_bt_cart.setEnabled(false);

                // The order id is read when tapped, so a table opened while the dialog is up is
                // used.
                String orderid = bean.ORDER_ID;
                // With multi-attributes an attribute must be chosen, and attrMulBean holds it.
                if (isMul && attrMulBean == null) {
                    attr_bt_cart.setEnabled(true);
                    return;
                }
                if (info == null) {
                    attr_bt_cart.setEnabled(true);
                    return;
                }
                String pid = info.PRODUCT_ID;
                // An empty order id stores nothing and shows the "open a table first" toast.
                if (!orderid.isEmpty()) {
                    if (isMul) {

                        //查询多选的id
                        String mulAtrrId = attrMulBean.ATTR_ID;
                        String mulName = attrMulBean.NAME;
                        String mulPrice = attrMulBean.PRICE;

                        // Multi-attribute plus side dishes: the row key is the attribute id
                        // together with a sorted string of the chosen side-dish value ids.
                        if (isAttr) {
                            //如果有备选 去查询是否有配菜
                            if (selectedMap != null && selectedMap.size() > 0) {
                                // attrId and attrName hold "classId:valueId-valueId;..." and the
                                // matching names for display; sortList collects value ids for the
                                // order-independent key.
                                StringBuffer attrId = new StringBuffer();
                                StringBuffer attrName = new StringBuffer();
                                StringBuffer sortStrs = new StringBuffer();//从小到大
                                ArrayList<String> sortList = new ArrayList<>();//获取id结合准备排序
                                double attrPriceTemp = 0;
                                // Example: class 0 with id "10" and chosen value "5", and class 2
                                // with id "12" and values "9" and "3", give attrId "10:5;12:9-3".
                                // The order follows the map iteration.
                                for (Map.Entry<Integer, Set<Integer>> entry : selectedMap.entrySet()) {
                                    Integer key = entry.getKey();
                                    //配菜的id
                                    Set<Integer> value = entry.getValue();
                                    if (value != null && value.size() > 0) {
                                        // The map key is the class index in attachs and each set
                                        // entry is a value index in that class's VALUE list, both
                                        // recorded by showFlowLayout.
                                        AtrrBean atrrBean = attachs.get(key);
                                        String id = atrrBean.ID;
                                        String name = atrrBean.NAME;
                                        attrId.append(id + ":");
                                        attrName.append(name + ":");

                                        // Every chosen value adds its id, name and price; a price
                                        // that does not parse is skipped and adds nothing.
                                        for (Integer value2 : value) {
                                            if (value2 != null) {
                                                MulAttrBean mBean = atrrBean.VALUE.get(value2);
                                                String atnid = mBean.ID;
                                                String atnname = mBean.NAME;
                                                String atprice = mBean.PRICE;
                                                // Example: chosen prices "2" and "3" add 5.0 to
                                                // attrPriceTemp.
                                                try {
                                                    double attrPrice = Double.valueOf(atprice);
                                                    attrPriceTemp += attrPrice;
                                                } catch (Exception e) {

                                                }

                                                attrId.append(atnid);
                                                attrId.append("-");
                                                attrName.append(atnname + "-");
                                                sortList.add(atnid);
                                            }
                                        }
                                        // The trailing "-" after the class's last value is removed
                                        // before ";" closes the class.
                                        if (attrId.toString().endsWith("-")) {
                                            attrId.deleteCharAt(attrId.toString().length() - 1);
                                        }

                                        if (attrName.toString().endsWith("-")) {
                                            attrName.deleteCharAt(attrName.toString().length() - 1);
                                        }
                                        // Classes with an empty selection add nothing, so their
                                        // ids do not appear.
                                        attrId.append(";");
                                        attrName.append(";");
                                    }
                                }

                                //configid
                                Collections.sort(sortList);
                                // Ids are joined with "-" after a string sort, so the same
                                // selection gives the same key whatever order it was chosen in.
                                // Strings compare by text, so ["9","10"] sorts to "10-9".
                                int size = sortList.size();
                                int endSize = size - 1;
                                for (int p = 0; p < size; p++) {
                                    String temp = sortList.get(p);
                                    sortStrs.append(temp);
                                    //最后一个不加分隔符
                                    if (p != endSize) {
                                        sortStrs.append("-");
                                    }
                                }
                                // No trailing "-" is left after the loop; the check only trims one
                                // that might remain.
                                String sortStrFinal = sortStrs.toString();
                                if (sortStrFinal.endsWith("-")) {
                                    sortStrFinal = sortStrFinal.substring(0, sortStrFinal.length() - 1);
                                }
                                // The last ";" is trimmed so the stored strings end with a value.
                                String attrIdTemp = attrId.toString();
                                String attrNameTemp = attrName.toString();

                                if (attrIdTemp.endsWith(";")) {
                                    attrIdTemp = attrIdTemp.substring(0, attrIdTemp.length() - 1);
                                }

                                if (attrNameTemp.endsWith(";")) {
                                    attrNameTemp = attrNameTemp.substring(0, attrNameTemp.length() - 1);
                                }


                                //是否有配菜 ，不能去修改没有配菜的
                                if (sortList.size() > 0) {
                                    // Some side dish was chosen: COUNT is set to the chosen
                                    // quantity, replacing the old value rather than adding to it.
                                    // Example: a stored 2 and a picker at 3 give COUNT "3".
                                    ContentValues values = new ContentValues();
                                    values.put("COUNT", attrNum + "");
                                    //配菜价格加多属性价格
                                    try {
                                        // The stored unit price is the side-dish sum plus the
                                        // attribute price. Example: 5.0 plus "18" gives "23.0".
                                        attrPriceTemp += Double.valueOf(mulPrice);
                                    } catch (Exception e) {

                                    }
                                    // The match needs the same order, product, shop, attribute id
                                    // and sorted side-dish ids, so another combination gets its
                                    // own row.
                                    int res = contentResolver.update(uri, values, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=? and MULATTR_ID=? and PROATTRIDS=? ", new String[]{orderid, pid, shopId, mulAtrrId, sortStrFinal});
                                    // No row matched, so a row for this combination is inserted
                                    // with the quantity, names and the combined price.
                                    if (res <= 0) {
                                        ContentValues contentValues = Utils.getContentValues(info, orderid, attrNum, shopId, mulName, mulAtrrId, mulPrice, attrPriceTemp + "", attrIdTemp, attrNameTemp, "1", sortStrFinal);
                                        contentResolver.insert(uri, contentValues);
                                    }

                                    // The dialog closes after the write and the observer rebinds
                                    // the list with the new count.
                                    dialogg.dismiss();

                                } else {
                                    // Side-dish groups were shown but every set was empty, so the
                                    // row is stored like a plain multi-attribute row.
                                    ContentValues values = new ContentValues();
                                    values.put("COUNT", attrNum + "");
                                    // PROATTRISHAVE != "1" keeps this update away from rows of the
                                    // same attribute that carry side dishes.
                                    int res = contentResolver.update(uri, values, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=? and MULATTR_ID=? and PROATTRISHAVE !=? ", new String[]{orderid, pid, shopId, mulAtrrId, "1"});
                                    if (res <= 0) {

                                        ContentValues contentValues = Utils.getContentValues(info, orderid, attrNum, shopId, mulName, mulAtrrId, mulPrice);
                                        contentResolver.insert(uri, contentValues);
                                    }
                                    dialogg.dismiss();
                                }

                            } else {
                                //存储多属性
                                ContentValues values = new ContentValues();
                                // No side-dish group was touched, so the attribute row without
                                // side dishes is updated or inserted.
                                values.put("COUNT", attrNum + "");
                                int res = contentResolver.update(uri, values, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=? and MULATTR_ID=? and PROATTRISHAVE !=? ", new String[]{orderid, pid, shopId, mulAtrrId, "1"});
                                if (res <= 0) {
                                    ContentValues contentValues = Utils.getContentValues(info, orderid, attrNum, shopId, mulName, mulAtrrId, mulPrice);
                                    contentResolver.insert(uri, contentValues);
                                }
                                dialogg.dismiss();

                            }

                        } else {
                            //存储多属性
                            ContentValues values = new ContentValues();
                            // No side dishes are offered, so only the multi-attribute row is
                            // written, keyed by attribute id.
                            values.put("COUNT", attrNum + "");
                            int res = contentResolver.update(uri, values, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=? and MULATTR_ID=? and PROATTRISHAVE !=? ", new String[]{orderid, pid, shopId, mulAtrrId, "1"});
                            if (res <= 0) {
                                ContentValues contentValues = Utils.getContentValues(info, orderid, attrNum, shopId, mulName, mulAtrrId, mulPrice);
                                contentResolver.insert(uri, contentValues);
                            }
                            dialogg.dismiss();
                        }
                    } else if (isAttr) {
                        //没有多属性 有配菜 要判断是否有配菜
                        if (selectedMap != null && selectedMap.size() > 0) {

                            // Side dishes without multi-attributes: the same strings are built,
                            // and the key is the sorted ids without an attribute id.
                            StringBuffer attrId = new StringBuffer();
                            StringBuffer attrName = new StringBuffer();
                            StringBuffer sortStrs = new StringBuffer();//从小到大
                            ArrayList<String> sortList = new ArrayList<>();//获取id结合准备排序
                            double attrPriceTemp = 0;
                            for (Map.Entry<Integer, Set<Integer>> entry : selectedMap.entrySet()) {
                                Integer key = entry.getKey();
                                //配菜的id
                                Set<Integer> value = entry.getValue();
                                if (value != null && value.size() > 0) {
                                    AtrrBean atrrBean = attachs.get(key);
                                    String id = atrrBean.ID;
                                    String name = atrrBean.NAME;
                                    attrId.append(id + ":");
                                    attrName.append(name + ":");

                                    for (Integer value2 : value) {
                                        if (value2 != null) {
                                            MulAttrBean mBean = atrrBean.VALUE.get(value2);
                                            String atnid = mBean.ID;
                                            String atnname = mBean.NAME;
                                            String atprice = mBean.PRICE;
                                            try {
                                                double attrPrice = Double.valueOf(atprice);
                                                attrPriceTemp += attrPrice;
                                            } catch (Exception e) {

                                            }
                                            attrId.append(atnid);
                                            attrId.append("-");
                                            attrName.append(atnname + "-");
                                            sortList.add(atnid);
                                        }
                                    }
                                    if (attrId.toString().endsWith("-")) {
                                        attrId.deleteCharAt(attrId.toString().length() - 1);
                                    }

                                    if (attrName.toString().endsWith("-")) {
                                        attrName.deleteCharAt(attrName.toString().length() - 1);
                                    }
                                    attrId.append(";");
                                    attrName.append(";");
                                }
                            }

                            //configid
                            Collections.sort(sortList);
                            int size = sortList.size();
                            int endSize = size - 1;
                            for (int p = 0; p < size; p++) {
                                String temp = sortList.get(p);
                                sortStrs.append(temp);
                                //最后一个不加分隔符
                                if (p != endSize) {
                                    sortStrs.append("-");
                                }
                            }
                            String sortStrFinal = sortStrs.toString();
                            if (sortStrFinal.endsWith("-")) {
                                sortStrFinal = sortStrFinal.substring(0, sortStrFinal.length() - 1);
                            }

                            //去掉最后一个;
                            String attrIdTemp = attrId.toString();
                            String attrNameTemp = attrName.toString();

                            if (attrIdTemp.endsWith(";")) {
                                attrIdTemp = attrIdTemp.substring(0, attrIdTemp.length() - 1);
                            }

                            if (attrNameTemp.endsWith(";")) {
                                attrNameTemp = attrNameTemp.substring(0, attrNameTemp.length() - 1);
                            }


                            // Some side dish was chosen, so the row is keyed by the sorted ids and
                            // priced from the product price.
                            if (sortList.size() > 0) {
                                //去修改数量
                                ContentValues values = new ContentValues();
                                values.put("COUNT", attrNum + "");
                                //配菜价格加商品价格
                                try {
                                    // Example: product price "15" plus side dishes 5.0 stores
                                    // "20.0".
                                    attrPriceTemp += Double.valueOf(info.PRODUCT_PRICE);
                                } catch (Exception e) {

                                }
                                // Matching leaves out MULATTR_ID because these products have no
                                // attribute.
                                int res = contentResolver.update(uri, values, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=? and PROATTRIDS=? ", new String[]{orderid, pid, shopId, sortStrFinal});
                                if (res <= 0) {
                                    ContentValues contentValues = Utils.getContentValues(info, orderid, attrNum, shopId, attrPriceTemp + "", attrIdTemp, attrNameTemp, "1", sortStrFinal);
                                    contentResolver.insert(uri, contentValues);
                                }

                                dialogg.dismiss();
                            } else {
                                //修改非配菜
                                ContentValues values = new ContentValues();
                                values.put("COUNT", attrNum + "");

                                // Every set was empty, so the row without side dishes is updated
                                // or inserted, excluding rows marked with side dishes.
                                int res = contentResolver.update(uri, values, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=? and PROATTRISHAVE !=? ", new String[]{orderid, pid, shopId, "1"});
                                if (res <= 0) {

                                    ContentValues contentValues = Utils.getContentValues(info, orderid, attrNum, shopId);
                                    contentResolver.insert(uri, contentValues);
                                }
                                dialogg.dismiss();
                            }


                        } else {
                            //存储数据  修改非配菜
                            ContentValues values = new ContentValues();
                            // No side-dish selection exists, so the plain row is written with the
                            // chosen quantity.
                            values.put("COUNT", attrNum + "");
                            int res = contentResolver.update(uri, values, " ORDERID= ? and PRODUCT_ID= ? and SHOPID=? and PROATTRISHAVE !=? ", new String[]{orderid, pid, shopId, "1"});
                            if (res <= 0) {

                                ContentValues contentValues = Utils.getContentValues(info, orderid, attrNum, shopId);
                                contentResolver.insert(uri, contentValues);
                            }
                            dialogg.dismiss();
                        }
                    }
                } else {
                    // The button is re-enabled so the user can retry after opening a table.
                    ToastUtil.toastMsg(getApplicationContext(), "请先开台");
                    attr_bt_cart.setEnabled(true);
                }
            }
        });


        // The dialog is shown before the side-dish groups are added, and their heights are
        // measured afterwards.
        dialogg.show();

        // Side-dish groups are built only when requested; showFlowLayout recreates and clears
        // selectedMap.
        if (isAttr) {
            showFlowLayout(attachs);
        }

        // The heights of the scroll area, title and quantity row are added to decide whether the
        // dialog must be capped.
        int totleHeight = ScreenUtils.getViewHeight(scrollView, true) + ScreenUtils.getViewHeight(rl_title_group, true) + ScreenUtils.getViewHeight(choose_number_layout, true);
        int screenHeight = MyApplication.height;
        // The cap is three quarters of the stored screen height. Example: 1920 gives 1440.
        int height = screenHeight * 3 / 4;

        // Content taller than the cap fixes the window height; shorter content keeps the layout's
        // own height.
        if (totleHeight > height) {
            WindowManager.LayoutParams layoutParams = dialogg.getWindow().getAttributes();
            layoutParams.height = height;
            dialogg.getWindow().setAttributes(layoutParams);
        }

        // Scrolls the content back to the top after the groups are added.
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * Returns the attribute names in list order, so tag positions match mullist indexes; a null or
     * empty list returns null.
     */
    private String[] getAttrs(ArrayList<MulBean> mullist) {
        String[] strs = null;
        if (mullist == null || mullist.size() <= 0) return strs;
        int size = mullist.size();
        strs = new String[size];
        for (int i = 0; i < size; i++) {
            strs[i] = mullist.get(i).NAME;
        }
        return strs;
    }

    /**
     * 查看订单
     */
    private void getData(CommInfo pItem) {
        // Shows every stored row of this product in the current order in a list dialog; nothing
        // opens when the product has no stored rows or the order id is empty.
        if (pItem == null) {
            return;
        }

        // Any exception during the read or the dialog setup is caught and ignored, so the tap
        // simply has no effect.
        try {
            ArrayList<Hashtable> box = new ArrayList<>();

            // The order id must not be null; that case throws and is caught below.
            String orderid = bean.ORDER_ID;
            if (!orderid.isEmpty()) {
                // Every stored row of the product in the order is read; each side-dish or
                // attribute combination is a separate row.
                Cursor c = cm1.queryAll(orderid, shopId, pItem.PRODUCT_ID);
                while (c.moveToNext()) {
                    Hashtable table = new Hashtable();
                    // Each row becomes a column-name-to-text table, which AttrAdapter reads by
                    // column name.
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        String name = c.getColumnName(i);
                        // Hashtable rejects null values, so "" + turns a null column into the text
                        // "null" before it is stored.
                        String string = "" + c.getString(i);
                        table.put(name, string);
                    }
                    box.add(table);
                }
                c.close();

                // With no rows the dialog is not shown and attradapter keeps its previous data.
                if (box.size() > 0) {
                    // The adapter is created once and reused; its data is replaced in place so a
                    // previous dialog's list sees the same object.
                    if (attradapter == null) {
                        attradapter = new AttrAdapter(new ArrayList<Hashtable>());
                    }
                    attradapter.data.clear();
                    attradapter.data.addAll(box);
                    // The dialog is shown with the adapter before notifyDataSetChanged, so the new
                    // list binds the filled data.
                    showAttrDialog(attradapter);
                    attradapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
        }


    }

    /**
     * 显示已选择的菜品
     *
     * @param tempAdapter
     */
    private void showAttrDialog(AttrAdapter tempAdapter) {
        // The chosen-rows dialog is built around the given adapter; listDialog keeps it so
        // AttrAdapter can close it when the list empties.
        ListDialog.Builder builder = new ListDialog.Builder(this);
        View v = LayoutInflater.from(this).inflate(R.layout.listview_dialog_attr, null);
        ListView buildings_listview = (ListView) v.findViewById(R.id.buildings_listview);
        TextView tea_title_all_sum = (TextView) v.findViewById(R.id.tea_title_all_sum);
        ImageButton imagebt_close = (ImageButton) v.findViewById(R.id.imagebt_close);
        tea_title_all_sum.setText("已选择");
        buildings_listview.setAdapter(tempAdapter);

        // Each call creates a new dialog and replaces listDialog, so only the latest one is
        // reachable from the adapter.
        listDialog = builder.listDialog1(v);

        imagebt_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listDialog != null && listDialog.isShowing()) {
                    listDialog.dismiss();
                }

            }
        });

        // The dialog opens at once; row pickers write straight to storage without a confirm step.
        listDialog.show();

    }

    /**
     * 显示配菜选项
     *
     * @param map
     */
    private void showFlowLayout(ArrayList<AtrrBean> map) {
        // Nothing happens when no attribute dialog has been built or there are no side-dish
        // classes.
        if (ll_content_attr == null) {
            return;
        }
        if (map == null) {
            return;
        }

        // selectedMap is created when showAttrDialog has set it to null and cleared, so only
        // selections from this dialog count.
        if (selectedMap == null) {
            selectedMap = new HashMap<>();
        }
        // Old groups are removed so reopening the dialog does not stack duplicates.
        selectedMap.clear();
        ll_content_attr.removeAllViews();
        int size = map.size();

        // One collapsible group per side-dish class; its index i becomes the key under which its
        // selection is saved.
        for (int i = 0; i < size; i++) {
            final int finalI = i;
            final AtrrBean atrrBean = map.get(i);
            String name = atrrBean.NAME;

            // Each group has its own tag layout, chosen text and arrow, and the listeners below
            // capture them.
            View inflate = LayoutInflater.from(this).inflate(R.layout.layout_attr_new_item2, null);
            final TagFlowLayout tagFlowLayouts = (TagFlowLayout) inflate.findViewById(R.id.id_flowlayout);
            final TextView tv_cluster_color_name = (TextView) inflate.findViewById(R.id.tv_cluster_color_name);
            LinearLayout ll_title_view = (LinearLayout) inflate.findViewById(R.id.ll_title_view);
            final TextView tv_attr_check = (TextView) inflate.findViewById(R.id.tv_attr_check);
            final ImageView orderArr = (ImageView) inflate.findViewById(R.id.orderArr);

            tv_cluster_color_name.setText(name);
            ArrayList<MulAttrBean> value = atrrBean.VALUE;

            // The selection limit equals the number of values, so any subset of a class can be
            // chosen.
            tagFlowLayouts.setMaxSelectCount(value.size());//设置最大可选数量

            tagFlowLayouts.setAdapter(new TagAdapter<MulAttrBean>(value) {
                @Override
                public View getView(FlowLayout parent, int position, MulAttrBean o) {
                    TextView tv = (TextView) LayoutInflater.from(FoodSystemProSearchActivity.this).inflate(R.layout.tv,
                            tagFlowLayouts, false);
                    // Each tag shows the value's name and price, and its position matches the
                    // index in VALUE.
                    tv.setText(o.NAME + " ￥" + o.PRICE);
                    return tv;
                }

            });

            // Each change stores the full selected set for this class in selectedMap, including an
            // empty set, which the cart button skips.
            tagFlowLayouts.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public synchronized void onSelected(Set<Integer> selectPosSet) {
                    // 全局也保存一份
                    selectedMap.put(finalI, selectPosSet);
                    // A null or empty selection clears the chosen text.
                    if (selectPosSet != null && selectPosSet.size() > 0) {
                        StringBuffer temp = new StringBuffer();
                        // The label is rebuilt inside the loop, so after the last value it lists
                        // every choice joined with "+". Example: "Egg" at 2 and "Ham" at 3 show
                        // "已选:Egg￥2+Ham￥3".
                        for (Integer temp2 : selectPosSet) {
                            try {
                                MulAttrBean mulAttrBean = value.get(temp2);
                                if (mulAttrBean != null) {
                                    temp.append(mulAttrBean.NAME + "￥" + mulAttrBean.PRICE);
                                    temp.append("+");
                                }
                            } catch (Exception e) {
                            }

                            // The trailing "+" is removed before showing so the text ends with the
                            // last choice.
                            String temp3 = temp.toString();
                            if (temp3.endsWith("+")) {
                                temp3 = temp3.substring(0, temp3.length() - 1);
                            }

                            if (temp3 != null && !"".equals(temp3.trim())) {
                                tv_attr_check.setText("已选:" + temp3);

                            }
                        }
                    } else {
                        // With no choice the text is cleared so it does not show an earlier
                        // selection.
                        tv_attr_check.setText("");
                    }

                }
            });

            // The one-element array lets the click listener change the group's expanded flag,
            // since a captured local must be final.
            final boolean[] isVis = new boolean[1];
            isVis[0] = false;
            // A title tap toggles the group's tags and arrow and then fits the dialog height
            // again.
            ll_title_view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean aBoolean = isVis[0];
                    if (aBoolean) {
                        isVis[0] = false;
                        tagFlowLayouts.setVisibility(View.GONE);
                        orderArr.setImageDrawable(getResources().getDrawable(R.drawable.ic_arr_down_gray));
                    } else {
                        isVis[0] = true;
                        tagFlowLayouts.setVisibility(View.VISIBLE);
                        orderArr.setImageDrawable(getResources().getDrawable(R.drawable.ic_arr_up_gray));
                    }

                    // Content taller than three quarters of the screen is capped; shorter content
                    // returns the window to WRAP_CONTENT so a collapse shrinks it.
                    int totleHeight = ScreenUtils.getViewHeight(ll_dialog_content, true);
                    int screenHeight = MyApplication.height;
                    int height = screenHeight * 3 / 4;

                    WindowManager.LayoutParams layoutParams = dialogg.getWindow().getAttributes();
                    if (totleHeight > height) {
                        layoutParams.height = height;
                        dialogg.getWindow().setAttributes(layoutParams);
                    } else {
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dialogg.getWindow().setAttributes(layoutParams);
                    }

                }
            });
            ll_content_attr.addView(inflate);
        }
    }

    /**
     * Returns the map's keys sorted ascending; the keys must be comparable with each other or
     * Arrays.sort throws.
     */
    private Object[] sort(Map map) {
        Object[] key = map.keySet().toArray();
        // 数组从小到大排序
        Arrays.sort(key);

        return key;
    }

    /**
     * Requests one product's side-dish and attribute data by shop and product id, then opens the
     * attribute dialog with the returned product. The tag lets onDestroy cancel it.
     */
    private void getBeanMsg(HttpParams httpParams, final CommInfo info) {

        String httpUrl = "http://www.shop.example/mobile/new/foodorder_mobile.jsp?action=getAttach";
        // The caller has already shown ld and set isWork; both callbacks undo that.
        OkGo.get(httpUrl)
                .params(httpParams)
                .tag(loadAtr)
                .execute(new JsonCommCallback<CommListInfo>() {

                    @Override
                    public void onSuccess(CommListInfo s, Call call, Response response) {
                        // The loading dialog is dismissed before the state is checked, so it
                        // closes on a failed state as well.
                        if (ld != null && ld.isShowing()) {
                            ld.dismiss();
                        }

                        // Clearing isWork here allows the next attribute click or edit submit.
                        isWork = false;
                        String state = s.STATE;
                        // Only STATE "0002" opens the dialog; any other state shows a failure
                        // toast.
                        if ("0002".equals(state)) {
                            // The first returned item is used as the product, so an empty root
                            // list throws here.
                            CommInfo commInfo = s.root.get(0);
                            //设置个性的属性
                            ArrayList<MulBean> mulArr = new ArrayList<>();
                            ArrayList<AtrrBean> atrrs = new ArrayList<>();
                            //配菜属性
                            info.ATTACH_CLASS_PROPERTY = commInfo.ATTACH_CLASS_PROPERTY;
                            //是否多属性
                            String is_multiattr = commInfo.IS_MULTIATTR;
                            //多属性
                            mulArr = commInfo.MULTI_ATTR_PROPERTY;
                            // The side-dish list is also stored on the row's CommInfo, so later
                            // taps on that row use it without a request.
                            atrrs = commInfo.ATTACH_CLASS_PROPERTY;

                            // Rebinding lets the row show any state that depends on the stored
                            // side-dish data.
                            adapter.notifyDataSetChanged();
                            // The server's flag decides whether the attribute tags show; side-dish
                            // groups are always requested, and the returned product supplies
                            // price, name and stock.
                            if ("1".equals(is_multiattr)) {
                                showAttrDialog(mulArr, commInfo, true, true, atrrs);

                            } else {
                                showAttrDialog(mulArr, commInfo, false, true, atrrs);

                            }

                        } else {
                            ToastUtil.toastMsg(getApplicationContext(), "获取数据失败");
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Same error mapping as the search request, after ld is dismissed and
                        // isWork is cleared.
                        super.onError(call, response, e);
                        if (ld != null && ld.isShowing()) {
                            ld.dismiss();
                        }

                        // Cleared before the toasts so a new request can start even after a
                        // failure.
                        isWork = false;

                        if (response == null) {
                            ToastUtil.toastMsg(getApplicationContext(), "网络连接异常");
                            return;
                        }
                        int code = response.code();
                        if (code >= 400 && code < 500) {
                            ToastUtil.toastMsg(getApplicationContext(), "地址错误");
                        } else if (code >= 500) {
                            ToastUtil.toastMsg(getApplicationContext(), "服务异常");
                        } else {
                            ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                        }

                    }
                });

    }

    /**
     * Quantity chosen in the attribute dialog; showAttrDialog resets it to 1 and the picker
     * callback updates it.
     */
    private int attrNum = 1;
    /**
     * Maps a side-dish class index to the value indexes chosen in it. showAttrDialog sets it to
     * null, and showFlowLayout recreates it only for side-dish dialogs, which is why the cart
     * button checks for null.
     */
    Map<Integer, Set<Integer>> selectedMap = new HashMap<>();

    /**
     * Receives the custom-dish edit reply on the main thread and applies it.
     */
    private Handler hd5 = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // SUCESS carries a BaseList; EXCEP and FAIL only close the loading dialog and show a
            // toast.
            switch (msg.what) {
                case NetUtils.SUCESS://  正常

                    com.dd369.doying.domain.BaseList http = (com.dd369.doying.domain.BaseList) msg.obj;
                    String state2 = http.STATE;

                    if (ld != null && ld.isShowing()) {
                        ld.dismiss();
                    }

                    // STATE "0002" accepts the edit: the edit dialog closes and the pending values
                    // are copied into the row.
                    if ("0002".equals(state2)) {
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();

                        // tempInfo is the row object in the adapter's list, so the change shows at
                        // the next bind without a reload.
                        tempInfo.PRODUCT_PRICE = price;
                        tempInfo.PRODUCT_NAME = pro_name;
                        tempInfo.mark = mark;
                        tempInfo.unit = unit;
                        tempInfo.editFlag = "yes";
                        // editFlag "yes" makes getView show the picker and price for the row and
                        // unlocks its count changes.
                        adapter.notifyDataSetChanged();
                        ToastUtil.toastMsg(getApplicationContext(), "提交成功");

                    } else {
                        ToastUtil.toastMsg(getApplicationContext(), "提交失败");
                    }

                    break;
                case NetUtils.EXCEP:// 数据异常
                    if (ld != null && ld.isShowing()) {
                        ld.dismiss();
                    }
                    ToastUtil.toastMsg(getApplicationContext(), "数据异常");
                    break;
                case NetUtils.FAIL:// 网络异常
                    if (ld != null && ld.isShowing()) {
                        ld.dismiss();
                    }
                    ToastUtil.toastMsg(getApplicationContext(), "网络异常");
                    break;
            }

            // isWork is cleared after any message, including an unknown what, so a new edit or
            // side-dish request can start.
            isWork = false;

        }
    };

}
