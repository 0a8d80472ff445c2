/*
 * Shows the shopping cart stored in the app's SQLite database through CartManger. It lets the user
 * change quantities, select rows, delete the selected rows and start checkout. Each row's
 * selection is kept in the database as a flag of "1" or "0". The total in price_gwc is running
 * text that the select-all, row checkbox and quantity handlers parse with Utils.getprice and then
 * add to or subtract from. After each database change the handlers re-query data and call
 * notifyDataSetChanged, so getView rebuilds the rows from freshly queried rows.
 */
package com.dd369.doying.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dd369.doying.activity.AccountsList1Activity;
import com.dd369.doying.activity.CheakAddressActivity;
import com.dd369.doying.activity.LoginActivity;
import com.dd369.doying.activity.shopdir.ProductDetailsActivity;
import com.dd369.doying.app.MyApplication;
import com.dd369.doying.domain.CartGInfo;
import com.dd369.doying.manager.CartManger;
import com.dd369.doying.utils.Utils;
import com.example.doying.R;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CartFragment extends Fragment {

    private TextView price_gwc;
    private ImageView deletesp_gwc;
    private ImageView savesp_gwc;
    private TextView jiesuan_gwc;
    private TextView cart_tishi, youfei_tishi;
    private ListView cart_listview;
    private CheckBox checkall;
    /**
     * Current cart rows, as last returned by cartManager.query(); the adapter reads this field
     * directly, so it must be reassigned before each notifyDataSetChanged for database changes to
     * appear.
     */
    private ArrayList<CartGInfo> data;
    private SQLiteDatabase db;
    private ArrayList<CartGInfo> selectList = new ArrayList<CartGInfo>();
    private CartManger cartManager = null;
    private int fint = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The database has to be opened and cartManager built before query() below and before any
        // listener can run.
        MyApplication application=(MyApplication)getActivity().getApplication();
        //获得DBManager单例对象并打开数据库
        db = application.getDBManagerInstance().getWritableDatabase();
        cartManager = new CartManger(db);
        View view = inflater.inflate(R.layout.cart, container, false);
        price_gwc = (TextView) view.findViewById(R.id.price_gwc);
        deletesp_gwc = (ImageView) view.findViewById(R.id.deletesp_gwc);
        jiesuan_gwc = (TextView) view.findViewById(R.id.jiesuan_gwc);
        cart_tishi = (TextView) view.findViewById(R.id.cart_tishi);
        youfei_tishi = (TextView) view.findViewById(R.id.youfei_tishi);
        cart_listview = (ListView) view.findViewById(R.id.cart_listview);
        checkall = (CheckBox) view.findViewById(R.id.checkall);
        data = cartManager.query();
        deletesp_gwc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts rows whose stored flag is "1"; with none selected the delete stops before
                // touching the database.
                int count = cartManager.querycount("1");
                if (count == 0){
                Toast.makeText(getActivity(), "请选择删除商品", Toast.LENGTH_SHORT).show();
                return;}
                cartManager.delete("1");
                // The selected rows are gone, so nothing remains selected and the total drops to
                // zero.
                price_gwc.setText("￥0.0");
                // Unchecking select-all fires its listener while data still holds the pre-delete
                // list; the selected count is now 0, which differs from that list's size, so the
                // listener clears nothing.
                if (checkall.isChecked()) {
                    checkall.setChecked(false);
                }
                // Re-query so the adapter sees the shortened list; the empty-cart hint shows only
                // when no rows remain.
                data = cartManager.query();
                int size1 = data.size();
                if (size1 == 0) {
                    cart_tishi.setVisibility(View.VISIBLE);
                } else {
                    cart_tishi.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // adapter is a field initialised when the fragment is constructed, so it already exists
        // here even though it is declared further down.
        cart_listview.setAdapter(adapter);
        // An empty cart shows the hint; otherwise the list is refreshed to draw the loaded rows.
        int dataCount = data.size();
        if (dataCount == 0) {
            cart_tishi.setVisibility(View.VISIBLE);
        } else if (dataCount > 0) {
            adapter.notifyDataSetChanged();
        }
        jiesuan_gwc.setOnClickListener(jiesuan);
        checkall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // CompoundButton calls this only when the checked state actually changes, and that
            // includes the setChecked calls made from getView, the row checkboxes, delete and
            // onResume.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (data == null)
                    return;
                int size = data.size();
                if (data == null || size == 0)
                    return;
                // Unchecking clears every flag and zeroes the total only when every row is
                // selected; when a single row is deselected, that row's flag is already "0", so
                // the other selections and the running total stay as they are.
                if (!isChecked) {
                    youfei_tishi.setVisibility(View.GONE);
                    int count = cartManager.querycount("1");
                    // 只有全部都已勾选时才全部取消
                    if (count == data.size()) {
                        price_gwc.setText("￥0.0");
                        for (int i = 0; i < size; i++) {
                            CartGInfo bean = data.get(i);
                            cartManager.updataflag(bean._id, "0");
                        }
                    }
                } else {
                    youfei_tishi.setVisibility(View.GONE);
                    // The total is rebuilt from scratch from each row's stored price and quantity
                    // rather than added to the current text; e.g. rows of 12.5 × 2 and 3 × 1 give
                    // 25.0 + 3.0 = ￥28.0.
                    BigDecimal total = BigDecimal.ZERO;
                    for (int i = 0; i < size; i++) {
                        CartGInfo info = data.get(i);
                        int id = info._id;
                        // queryOnebean returns the price string at index 0 and the quantity string
                        // at index 1; Integer.valueOf throws if the quantity is not numeric.
                        String[] info1 = cartManager.queryOnebean(id);
                        String pro_price = info1[0];
                        String pro_price_count = info1[1];
                        double price = Utils.getprice(pro_price);
                        int count = Integer.valueOf(pro_price_count);
                        total = total.add(BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(count)));
                        // The shipping notice is hidden first and shown again if any row has ctl
                        // equal to "1".
                        if ("1".equals(info.ctl)) {
                            youfei_tishi.setVisibility(View.VISIBLE);
                        }
                        cartManager.updataflag(info._id, "1");
                    }
                    price_gwc.setText("￥" + total.doubleValue());
                }
                // Re-query so the rows pick up the new flags and redraw their checkboxes.
                data = cartManager.query();
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Binds data to cart_listview, reading the data field on every call, so it shows whichever
     * list was last assigned.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view and holder are built on each call and convertView is not reused, so
            // every notifyDataSetChanged re-inflates the visible rows and re-attaches their
            // listeners.
            final ViewHolder holder = new ViewHolder();
            View view = View.inflate(getActivity(), R.layout.cart_listview, null);
            holder.cart_image = (ImageView) view.findViewById(R.id.cart_image);
            holder.cart_proname = (TextView) view.findViewById(R.id.cart_proname);
            holder.cart_proprice = (TextView) view.findViewById(R.id.cart_proprice);
            holder.cart_item_des = (Button) view.findViewById(R.id.cart_item_des);
            holder.cart_item_add = (Button) view.findViewById(R.id.cart_item_add);
            holder.cart_item_edit = (TextView) view.findViewById(R.id.cart_item_edit);
            holder.cart_propricecount = (TextView) view.findViewById(R.id.cart_propricecount);
            holder.cart_prochoise = (CheckBox) view.findViewById(R.id.cart_prochoise);
            holder.cat_paw = (TextView) view.findViewById(R.id.cat_paw);
            // info is captured by the click handlers below, so each handler acts on this row
            // through its database _id.
            final CartGInfo info = data.get(position);
            Picasso.with(getActivity())
                    .load(info.picurl).into(holder.cart_image);
            //小图点击事件
            holder.cart_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                    intent.putExtra("productId", info.pro_id);
                    startActivity(intent);
                }
            });
            //类型
            String typestr = info.pro_types;
            // Maps type codes "1" to "4" to a label appended after the name; any other code adds
            // an empty label.
            String types = "";
            if ("1".equals(typestr)) {
                types = "多赢宝";
            } else if ("2".equals(typestr)) {
                types = "多赢宝A1";
            } else if ("3".equals(typestr)) {
                types = "多赢宝A2";
            } else if ("4".equals(typestr)) {
                types = "多赢宝E";
            }
            //名称属性
            String attr = info.attr;
            holder.cart_proname.setText(info.pro_name + "   " + attr + "  " + types);
            //价格
            double price1 = Utils.getprice(info.pro_price);
            double price2 = Utils.getebi(info.pro_price);
            // Type "4" rows show the cash part and the E point part of pro_price separately, with
            // the points cut to a whole number; other types show pro_price as stored.
            if (typestr.equals("4")) {
                holder.cart_proprice.setText("￥" + price1 + "+" + (long) price2 + "E点");
            } else {
                holder.cart_proprice.setText(info.pro_price);
            }
            //数量
            holder.cart_item_edit.setText(info.num);
            //勾选
            String flag = info.flag;
            // The checkbox is set before its listener is attached below, so binding a row never
            // changes the running total; any flag other than "0" counts as selected.
            if ("0".equals(flag)) {
                holder.cart_prochoise.setChecked(false);
            } else {
                holder.cart_prochoise.setChecked(true);
            }
            // If every row is selected, select-all is ticked; when that changes its state, its
            // listener recomputes the total from all rows and re-queries.
            int size1 = data.size();
            int count = cartManager.querycount("1");
            if (size1 == count) {
                checkall.setChecked(true);
            }
            // Payment-mode label for the type code, with unknown or missing codes falling to the
            // last branch.
            String str_types = "";
            if ("1".equals(typestr)) {
                str_types = "e券抵购";
            } else if ("2".equals(typestr)) {
                str_types = "e券礼品Ⅰ";
            } else if ("3".equals(typestr)) {
                str_types = "e券礼品Ⅱ";
            } else if ("4".equals(typestr)) {
                str_types = "E点抵购";
            } else {
                str_types = "普通购买";
            }
            holder.cat_paw.setText(str_types);
            //数量
            String num = info.num;
            int num1 = Integer.valueOf(num);
            // The subtotal uses only the cash part of the price; e.g. a price of 9.9 and a
            // quantity of 3 give 29.7.
            double pro_pricecount = BigDecimal.valueOf(price1).multiply(BigDecimal.valueOf(num1)).doubleValue();
            //小计
            holder.cart_propricecount.setText("￥" + pro_pricecount);
            holder.cart_item_edit.setText(num);
            // Minus starts disabled at quantity 1, so this button never takes the quantity below
            // 1.
            if ("1".equals(num)) {
                holder.cart_item_des.setEnabled(false);
            }
            //减
            holder.cart_item_des.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The quantity is read back from the displayed text, not from info.num.
                    String countt = holder.cart_item_edit.getText().toString();
                    int mun = Integer.valueOf(countt);
                    // Going from 2 to 1 also disables minus. In both branches the stored quantity
                    // is updated first, and the total changes only if the row is selected; e.g.
                    // ￥30.0 with a selected unit price of 10 and 3 → 2 gives ￥20.0.
                    if (mun == 2) {
                        holder.cart_item_edit.setText("1");
                        holder.cart_item_des.setEnabled(false);
                        cartManager.updata(info._id, "1");
                        String flag = cartManager.queryFlag(info._id);
                        if ("1".equals(flag)) {
                            //改变总价
                            String count1 = price_gwc.getText().toString().trim();
                            // getprice parses the total out of the displayed "￥..." text, so the
                            // label itself holds the running total.
                            double cutP = Utils.getprice(count1);
                            double price = Utils.getprice(info.pro_price);
                            BigDecimal jian = BigDecimal.valueOf(cutP).subtract(BigDecimal.valueOf(price));
                            price_gwc.setText("￥" + jian.doubleValue());
                        }
                    } else if (mun > 2) {
                        mun--;
                        holder.cart_item_edit.setText(mun + "");
                        cartManager.updata(info._id, mun + "");


                        String flag = cartManager.queryFlag(info._id);
                        if ("1".equals(flag)) {
                            //改变总价
                            String count1 = price_gwc.getText().toString().trim();
                            double cutP = Utils.getprice(count1);
                            double price = Utils.getprice(info.pro_price);
                            BigDecimal jian = BigDecimal.valueOf(cutP).subtract(BigDecimal.valueOf(price));
                            price_gwc.setText("￥" + jian.doubleValue());
                        }
                    }
                    // Re-query and redraw so data and the row views match the stored quantity.
                    data = cartManager.query();
                    adapter.notifyDataSetChanged();
                }
            });
            //加
            holder.cart_item_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String countt = holder.cart_item_edit.getText().toString();
                    int mun = Integer.valueOf(countt);
                    // Going from 1 to 2 re-enables minus, while larger quantities are just
                    // incremented; each step adds one unit price to the total when the row is
                    // selected, e.g. ￥20.0 + 10 = ￥30.0.
                    if (mun == 1) {
                        holder.cart_item_edit.setText("2");
                        holder.cart_item_des.setEnabled(true);
                        cartManager.updata(info._id, "2");
                        String flag = cartManager.queryFlag(info._id);
                        if ("1".equals(flag)) {
                            //改变总价
                            String count1 = price_gwc.getText().toString().trim();
                            double cutP = Utils.getprice(count1);
                            double price = Utils.getprice(info.pro_price);
                            BigDecimal jian = BigDecimal.valueOf(cutP).add(BigDecimal.valueOf(price));
                            price_gwc.setText("￥" + jian.doubleValue());
                        }
                    } else if (mun > 1) {
                        mun++;
                        holder.cart_item_edit.setText(mun + "");
                        cartManager.updata(info._id, mun + "");
                        String flag = cartManager.queryFlag(info._id);
                        if ("1".equals(flag)) {
                            //改变总价
                            String count1 = price_gwc.getText().toString().trim();
                            double cutP = Utils.getprice(count1);
                            double price = Utils.getprice(info.pro_price);
                            BigDecimal jian = BigDecimal.valueOf(cutP).add(BigDecimal.valueOf(price));
                            price_gwc.setText("￥" + jian.doubleValue());
                        }
                    }
                    data = cartManager.query();
                    adapter.notifyDataSetChanged();
                }
            });
            holder.cart_prochoise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int id = info._id;
                    String[] infos = cartManager.queryOnebean(id);
                    String price = infos[0];
                    String count = infos[1];
                    double pricestr1 = Utils.getprice(price);
                    int countt = Integer.valueOf(count);
                    BigDecimal totalprice = BigDecimal.valueOf(pricestr1).multiply(BigDecimal.valueOf(countt));
                    //查看总共
                    BigDecimal pricecount = BigDecimal.valueOf(Utils.getprice(price_gwc.getText().toString().trim()));
                    if (isChecked) {
                        price_gwc.setText("￥" + pricecount.add(totalprice).doubleValue());
                        cartManager.updataflag(id, "1");
                    } else {
                        price_gwc.setText("￥" + pricecount.subtract(totalprice).doubleValue());
                        // The flag is stored as "0" before select-all is unchecked, so its
                        // listener sees fewer selected rows than rows and keeps the other
                        // selections instead of clearing them all.
                        cartManager.updataflag(id, "0");
                        if (checkall.isChecked()) {
                            checkall.setChecked(false);
                        }
                    }
                    data = cartManager.query();
                    // If this tick made every row selected, select-all is ticked too, and its
                    // listener then recomputes the total from scratch.
                    int count1 = cartManager.querycount("1");
                    if (count1 == data.size()) {
                        checkall.setChecked(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            return view;
        }

        // Holds one row's views for the listeners; a new one is made on each getView call.
        class ViewHolder {
            public ImageView cart_image;
            public TextView cart_proname;
            public TextView cart_proprice;
            public Button cart_item_des;
            public Button cart_item_add;
            public TextView cart_item_edit;
            public TextView cart_propricecount;
            public CheckBox cart_prochoise;
            public TextView cat_paw;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // updataflag20 runs before select-all is unchecked, so that listener sees the flags as
        // this call left them; the total label is then reset to ￥0.0 and the rows re-queried.
        cartManager.updataflag20("1");
        if (checkall.isChecked()) {
            checkall.setChecked(false);
        }
        price_gwc.setText("￥0.0");
        data = cartManager.query();
        adapter.notifyDataSetChanged();
        if(data.size()==0){
            cart_tishi.setVisibility(View.VISIBLE);
        }else{
            cart_tishi.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Makes the same updataflag20 call as onResume before the fragment is torn down.
        cartManager.updataflag20("1");
        super.onDestroy();
    }

    //结算
    View.OnClickListener jiesuan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //防止重复点击
            jiesuan_gwc.setEnabled(false);
            boolean can = Utils.ischeckConnection(getActivity());
            if (!can) {
                Toast.makeText(getActivity(), "连接网络异常,请检查", Toast.LENGTH_SHORT).show();
                jiesuan_gwc.setEnabled(true);
                return;
            }
            // Both CUSTOMER_ID and STATE must be non-empty in the loginInfo preferences; otherwise
            // login is opened with request code 51.
            SharedPreferences loginshare = getActivity().getSharedPreferences(
                    "loginInfo", getActivity().MODE_PRIVATE);
            final String uid = loginshare.getString("CUSTOMER_ID", "");
            final String state = loginshare.getString("STATE", "");
            if (uid == null || "".equals(uid) || state == null || "".equals(state)) {
                Intent ids = new Intent(getActivity(),
                        LoginActivity.class);
                startActivityForResult(ids, 51);
                jiesuan_gwc.setEnabled(true);
                return;
            }
            // Checkout needs at least one row whose flag is "1".
            int flagcount = cartManager.querycount("1");
            if (flagcount < 1) {
                Toast.makeText(getActivity(), "还没有选择商品", Toast.LENGTH_SHORT).show();
                jiesuan_gwc.setEnabled(true);
                return;
            }
            // If either queryaddcount call returns a non-zero count, checkout goes through
            // CheakAddressActivity (request 36); otherwise it goes straight to
            // AccountsList1Activity (request 37).
            int countdec = cartManager.queryaddcount("1", "1");
            int countdec1 = cartManager.queryaddcount("0", "1");
            if (countdec > 0 || countdec1 > 0) {
                Intent ids = new Intent(getActivity(),
                        CheakAddressActivity.class);
                startActivityForResult(ids, 36);
            } else {
                Intent ids = new Intent(getActivity(),
                        AccountsList1Activity.class);
                startActivityForResult(ids, 37);
            }
            jiesuan_gwc.setEnabled(true);

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 is handled, whatever the request code; it confirms login and
        // re-enables checkout.
        if (resultCode == 2) {
            Toast.makeText(getActivity(), "登录成功,开始购物吧", Toast.LENGTH_SHORT).show();
            jiesuan_gwc.setEnabled(true);
        }
    }
}
