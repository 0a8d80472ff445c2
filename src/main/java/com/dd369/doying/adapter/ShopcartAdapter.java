/*
 * Binds a shopping cart to an expandable list: each group row is a CartGInfo standing for a shop,
 * and its child rows are the CartGInfo items stored in the children map under that group's shopid.
 * The adapter only renders rows and forwards events. Checkbox taps, quantity buttons, confirmed
 * deletions and navigation taps go to the CheckInterface, ModifyCountInterface and Jump2Click
 * callbacks, and the adapter itself never changes a quantity or removes an item. Group and child
 * rows share each group's isEdtor flag, which GroupViewClick flips before calling
 * notifyDataSetChanged so both row kinds redraw for the new mode.
 */
package com.dd369.doying.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dd369.doying.domain.CartGInfo;
import com.dd369.doying.ui.dialog.AlertCommDialog;
import com.example.doying.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over two levels: group positions index into groups, and child positions index into the
 * list found by that group's shopid.
 */
public class ShopcartAdapter extends BaseExpandableListAdapter {
    /**
     * The order of this list defines group positions, and each entry's shopid is the key used to
     * find its items in children.
     */
    private List<CartGInfo> groups = new ArrayList<CartGInfo>();                 //组元素的数据列表
    /**
     * Keyed by shopid; a shop with no entry here reports zero children from getChildrenCount.
     */
    private Map<String, List<CartGInfo>> children = new HashMap<String, List<CartGInfo>>();
    //子元素类型的数据列表

    private CheckInterface checkInterface;     //选中状态改变的接口
    /**
     * Called without a null check from the plus, minus and delete handlers, so it must be set
     * before those buttons are tapped.
     */
    private ModifyCountInterface modifyCountInterface;
    /**
     * Optional, because both places that call it first check for null.
     */
    private Jump2Click jump2Click;      //跳转到商铺和详情界面
    public int flag = 0;
    int count = 0;
    private Context context;

    public GroupEdtorListener getmListener() {
        return mListener;
    }

    /**
     * 店铺编辑点击的监听
     */
    private GroupEdtorListener mListener;

    public void setmListener(GroupEdtorListener mListener) {
        this.mListener = mListener;
    }

    /**
     * checkInterface is called without a null check from both checkbox handlers, so set it before
     * the list is shown.
     */
    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    public void setJump2Click(Jump2Click jump2Click) {
        this.jump2Click = jump2Click;
    }

    //构造函数
    public ShopcartAdapter(List<CartGInfo> groups, Map<String, List<CartGInfo>> children,
                           Context context) {
        // The caller's list and map are kept by reference, so later changes to them appear after
        // the next notifyDataSetChanged.
        this.groups = groups;
        this.children = children;
        this.context = context;
    }

    @Override
    //获取组的个数
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Replaces the reference without notifying the list; call notifyDataSetChanged afterwards.
     */
    public void setGroups(List<CartGInfo> groups) {
        this.groups = groups;
    }

    public void setChildren(Map<String, List<CartGInfo>> children) {
        this.children = children;
    }

    @Override
    //获取指定组中的子元素个数
    public int getChildrenCount(int groupPosition) {
        // Resolves the group position to its shopid, which is the key into children.
        String shopid = this.groups.get(groupPosition).shopid;
        return children.get(shopid) == null ? 0 : children.get(shopid).size();
    }

    @Override
    //获取指定组中的数据
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    //获取指定组中的指定子元素数据
    public Object getChild(int groupPosition, int childPosition) {
        // Same shopid lookup as getChildrenCount, then indexes that shop's item list.
        return children.get(groups.get(groupPosition).shopid).get(childPosition);
    }

    @Override
    //获取指定组的ID
    public long getGroupId(int groupPosition) {
        // IDs are plain positions and change when rows move, which is why hasStableIds returns
        // false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    //指示组和组id是否是一个稳定的ID
    public boolean hasStableIds() {
        return false;
    }

    @Override
    //获取显示指定组的视图对象
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {


        // View-holder pattern: a recycled row reuses the views it found when first inflated
        // instead of searching for them again.
        final GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_item_cart1_shop_normal, null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.determineChekbox = (CheckBox) convertView.findViewById(R.id.cb_cart1_shop);
            groupViewHolder.tvSourceName = (TextView) convertView.findViewById(R.id.tv_cart1_shop_name);
            groupViewHolder.tvStoreEdtor = (TextView) convertView.findViewById(R.id.to_coupon);
            groupViewHolder.view_cart1_shop_divider = convertView.findViewById(R.id.view_cart1_shop_divider);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // The divider separates shops, so the first shop (position 0) hides it and every later
        // shop shows it.
        if (groupPosition != 0) {
            groupViewHolder.view_cart1_shop_divider.setVisibility(View.VISIBLE);
        } else {
            groupViewHolder.view_cart1_shop_divider.setVisibility(View.GONE);
        }
        convertView.setClickable(true);

        final CartGInfo group = (CartGInfo) getGroup(groupPosition);
        groupViewHolder.tvSourceName.setText(group.shopname);
        // An OnClickListener is used rather than a checked-change listener, so the setChecked call
        // below, which runs on every rebind, does not fire checkGroup.
        groupViewHolder.determineChekbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is updated before the callback so the receiver already sees the new
                // group state.
                group.isGourpChoosed = ((CheckBox) v).isChecked();
                checkInterface.checkGroup(groupPosition, ((CheckBox) v).isChecked());// 暴露组选接口
            }
        });
        groupViewHolder.determineChekbox.setChecked(group.isGourpChoosed);

        //是否是编辑状态
        if (group.isEdtor) {
            groupViewHolder.tvStoreEdtor.setText("完成");
            groupViewHolder.tvStoreEdtor.setVisibility(View.GONE);
            // In edit mode the shop name stops acting as a link.
            groupViewHolder.tvSourceName.setOnClickListener(null);
        } else {
            groupViewHolder.tvStoreEdtor.setText("编辑");
            groupViewHolder.tvStoreEdtor.setVisibility(View.GONE);
            // Outside edit mode a tap on the shop name reports type 1 with the group object.
            groupViewHolder.tvSourceName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != jump2Click) {
                        jump2Click.click(1, group);
                    }
                }
            });

        }

        // A fresh listener each bind captures this position and group, because a recycled row may
        // have belonged to another shop.
        groupViewHolder.tvStoreEdtor.setOnClickListener(new GroupViewClick(groupPosition, groupViewHolder.tvStoreEdtor, group));
        return convertView;

    }

    /**
     * @param groupPosition 组元素位置
     * @param childPosition 子元素位置
     * @Description:获取一个视图对象，显示指定组中的指定子元素数据。
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Same holder reuse as the group row, with a larger set of views.
        final ChildViewHolder cholder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shopcart_product, null);
            cholder = new ChildViewHolder();
            cholder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            cholder.ivAdapterListPic = (ImageView) convertView.findViewById(R.id.iv_adapter_list_pic);
            cholder.tvIntro = (TextView) convertView.findViewById(R.id.tv_intro);
            cholder.tvColorSize = (TextView) convertView.findViewById(R.id.tv_color_size);
            cholder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            cholder.tvDiscountPrice = (TextView) convertView.findViewById(R.id.tv_discount_price);
            cholder.tvBuyNum = (TextView) convertView.findViewById(R.id.tv_buy_num);
            cholder.rlNoEdtor = (RelativeLayout) convertView.findViewById(R.id.rl_no_edtor);
            cholder.btReduce = (ImageButton) convertView.findViewById(R.id.imb_minus);

            cholder.btAdd = (ImageButton) convertView.findViewById(R.id.imb_plus);
            cholder.etNum = (EditText) convertView.findViewById(R.id.et_num);
            cholder.llChangeNum = (LinearLayout) convertView.findViewById(R.id.ll_number);
            cholder.tvColorsize = (TextView) convertView.findViewById(R.id.tv_colorsize);
            cholder.tvGoodsDelete = (TextView) convertView.findViewById(R.id.tv_goods_delete1);
            cholder.llEdtor = (LinearLayout) convertView.findViewById(R.id.ll_edtor);
            cholder.tv_intro_one = (TextView) convertView.findViewById(R.id.tv_intro_one);
            cholder.tv_color_size_one = (TextView) convertView.findViewById(R.id.tv_color_size_one);
            cholder.rlEdtor = (RelativeLayout) convertView.findViewById(R.id.rl_edtor);
            convertView.setTag(cholder);
        } else {
            cholder = (ChildViewHolder) convertView.getTag();
        }

        if (groups.get(groupPosition).isEdtor) {
            cholder.tvGoodsDelete.setVisibility(View.GONE);
        } else {
            cholder.tvGoodsDelete.setVisibility(View.GONE);
        }
        // The child data is fetched after the holder is ready; if it is null the row keeps
        // whatever a recycled view last showed.
        final CartGInfo goodsInfo = (CartGInfo) getChild(groupPosition, childPosition);
        if (goodsInfo != null) {
            String pro_types = goodsInfo.pro_types;
            String proTypeName = "";
            // The pro_types code picks a label appended to the product name; codes other than "1"
            // to "4", including "0" and null, leave the suffix empty.
            if ("1".equals(pro_types)) {
                proTypeName = "多赢宝";
            } else if ("2".equals(pro_types)) {
                proTypeName = "多赢宝A1";
            } else if ("3".equals(pro_types)) {
                proTypeName = "多赢宝A2";
            } else if ("4".equals(pro_types)) {
                proTypeName = "多赢宝E";
            }
            String proPriceString = getPriceString(goodsInfo, pro_types);
            String attr = goodsInfo.attr;
            String numChar = goodsInfo.num;
            // The count is parsed only to decide the minus button's state; null or non-numeric
            // text throws, is caught, and leaves num at 0.
            int num = 0;
            try {
                num = Integer.valueOf(numChar);
            } catch (Exception e) {

            }

            // Both the normal and the edit-layout title fields get the same text, so switching
            // modes needs no rebind of the name.
            cholder.tvIntro.setText(goodsInfo.pro_name + " " + proTypeName);
            cholder.tv_intro_one.setText(goodsInfo.pro_name + " " + proTypeName);
            cholder.tvPrice.setText(proPriceString);
            //edit_number
            cholder.etNum.setText(goodsInfo.num);
            Glide.with(context).load(goodsInfo.picurl).into(cholder.ivAdapterListPic);
            cholder.tvColorSize.setText(attr);
            cholder.tv_color_size_one.setText(attr);
            // Shows the raw count string with a prefix, e.g. num "3" gives "x3".
            cholder.tvBuyNum.setText("x" + goodsInfo.num);
            cholder.checkBox.setChecked(goodsInfo.isChoosed);
            // For example num "1", "0" or unparsable text disables minus, while "2" enables it, so
            // a count can never be lowered below 1 from here.
            if (num <= 1) {// 数量不大于1,不能再减少
                cholder.btReduce.setEnabled(false);
            } else {//数量大于1,可以减少
                cholder.btReduce.setEnabled(true);
            }
            //checkbox本身状态改变
            cholder.checkBox.setOnClickListener(new View.OnClickListener() {//监听点击商品
                @Override
                public void onClick(View v) {
                    // The item's flag is written before the callback so totals computed there
                    // include this change.
                    goodsInfo.isChoosed = ((CheckBox) v).isChecked();
                    // Keeps the holder's checkbox in step with the clicked view, since recycled
                    // rows share the holder.
                    cholder.checkBox.setChecked(((CheckBox) v).isChecked());//让checkbox状态跟传来的状态一直,重要
                    //总价格改变
                    checkInterface.checkChild(groupPosition, childPosition, ((CheckBox) v)
                            .isChecked());// 暴露子选接口
                }
            });

            //点击加号
            cholder.btAdd.setOnClickListener(new View.OnClickListener() {
                // The EditText is passed so the callback can show the new count, and the checked
                // state tells it whether totals must change too.
                @Override
                public void onClick(View v) {
                    //在这里修改数量,点击之前如果没有选中,那么修改数量的同时那么要去改变总价和总计:
                    modifyCountInterface.doIncrease(groupPosition, childPosition, cholder.etNum,
                            cholder.checkBox.isChecked());

                }
            });
            //点击减号
            cholder.btReduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the plus handler; the callback decides the new count.
                    modifyCountInterface.doDecrease(groupPosition, childPosition, cholder.etNum,
                            cholder.checkBox.isChecked());
                }
            });
            // Edit mode disables the row tap; otherwise a tap reports type 2 with this item.
            if (groups.get(groupPosition).isEdtor) {
                convertView.setOnClickListener(null);
            } else {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != jump2Click) {
                            jump2Click.click(2, goodsInfo);
                        }
                    }
                });
            }
            cholder.tvGoodsDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casting the context requires the adapter to be built with an Activity, or
                    // this click throws ClassCastException.
                    final AlertCommDialog alertCommDialog = new AlertCommDialog((Activity) context);
                    alertCommDialog.setContent("确认删除此商品吗?");
                    alertCommDialog.setEventOk(new AlertCommDialog.OnclickOk() {
                        @Override
                        public void event() {
                            // Deletion runs only after the dialog's confirm button, and passes the
                            // item's _id along with its positions.
                            modifyCountInterface.childDelete(groupPosition, childPosition,goodsInfo._id);
                        }
                    });
                    alertCommDialog.show();
                }
            });
        }
        return convertView;
    }

    /**
     * Builds the price label from the type code: "0" gives the currency sign plus price; "1" and
     * "4" add dybe with a points suffix; every other code, including "2", "3" and null, shows only
     * dyb with a voucher suffix, e.g. price 10 and dybe 5 for "1" gives "￥10+5E点".
     */
    private String getPriceString(CartGInfo cartGInfo, String pro_types) {
        if ("0".equals(pro_types)) {
            return "￥" + cartGInfo.price;
        } else if ("1".equals(pro_types)) {
            return "￥" + cartGInfo.price + "+" + cartGInfo.dybe + "E点";
        } else if ("4".equals(pro_types)) {// E
            return "￥" + cartGInfo.price + "+" + cartGInfo.dybe + "E点";
        } else {
            return cartGInfo.dyb + "e券";
        }

    }

    @Override
    //返回给定位置的子元素是否可选择
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable by the list itself; all child interaction goes through the
        // listeners set on each row's views.
        return false;
    }

    /**
     * Holds the group row's views so a recycled row skips findViewById.
     */
    static class GroupViewHolder {
        TextView tvStoreEdtor;
        CheckBox determineChekbox;
        TextView tvSourceName;
        View view_cart1_shop_divider;
    }

    /**
     * Holds the child row's views, including the fields of both the normal and the edit layouts.
     */
    static class ChildViewHolder {
        CheckBox checkBox;
        ImageView ivAdapterListPic;      // 图片
        TextView tvIntro;        // 说明
        TextView tvColorSize;  //尺寸颜色分类
        TextView tvPrice;        //商品原价
        TextView tvDiscountPrice;    //商品折扣价
        TextView tvBuyNum;    //购买商品数量
        RelativeLayout rlNoEdtor;
        RelativeLayout rlEdtor; // 编辑布局
        ImageButton btReduce; //减少
        ImageButton btAdd; //添加
        EditText etNum;  //商品数量
        LinearLayout llChangeNum;
        TextView tvColorsize;   //商品属性
        TextView tvGoodsDelete;  //删除商品
        LinearLayout llEdtor;
        TextView tv_intro_one;
        TextView tv_color_size_one;
    }

    /**
     * Toggles one shop between normal and edit mode when its edit label is tapped.
     */
    class GroupViewClick implements View.OnClickListener {

        private int groupPosition;

        private TextView edtor;

        private CartGInfo group;

        public GroupViewClick(int groupPosition, TextView edtor, CartGInfo group) {
            this.groupPosition = groupPosition;
            this.edtor = edtor;
            this.group = group;
        }

        @Override
        public void onClick(View v) {
            // Acts only when the clicked view is the edit label this listener was built for.
            if (v.getId() == edtor.getId()) {
                if (group.isEdtor) {
                    group.isEdtor = false;
                } else {
                    group.isEdtor = true;
                }
                // Redraws every row, so the shop header and all its item rows read the new isEdtor
                // value together.
                notifyDataSetChanged();
            }

        }
    }

    /**
     * Called after the adapter has already written the new checked state into the model.
     */
    public interface CheckInterface {
        /**
         * 组选框状态改变触发的事件
         *
         * @param groupPosition 组元素位置
         * @param isChecked     组元素选中与否
         */
        public void checkGroup(int groupPosition, boolean isChecked);

        /**
         * 子选框状态改变时触发的事件
         *
         * @param groupPosition 组元素位置
         * @param childPosition 子元素位置
         * @param isChecked     子元素选中与否
         */
        public void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * Stored and returned by setmListener and getmListener, and not called anywhere in this
     * adapter.
     */
    public interface GroupEdtorListener {
        /**
         * 店铺编辑点击
         */
        public void groupEdit(int groupPosition);

    }

    /**
     * Implemented by the host to navigate; the adapter passes the group object for type 1 and the
     * item object for type 2.
     */
    public interface Jump2Click {
        /**
         * @param type 1  表示的是跳转到店铺,2 表示的是跳转到商品详情页面
         */
        public void click(int type, CartGInfo obj);
    }

    /**
     * Receives quantity and delete requests; the adapter expects it to update the data and refresh
     * the list, since no count or item is changed here.
     */
    public interface ModifyCountInterface {
        /**
         * @param groupPosition 组元素位置
         * @param childPosition 子元素位置
         * @param showCountView 用于展示商品数量的视图
         * @param isChecked     子元素选中与否
         */
        public void doIncrease(int groupPosition, int childPosition, View showCountView,
                               boolean isChecked);

        /**
         * @param groupPosition 组元素位置
         * @param childPosition 子元素位置
         * @param showCountView 用于展示商品数量的视图
         * @param isChecked     子元素选中与否
         */
        public void doDecrease(int groupPosition, int childPosition, View showCountView,
                               boolean isChecked);

        /**
         * 删除子item
         */
        public void childDelete(int groupPosition, int childPosition,int cartId);


    }

}
