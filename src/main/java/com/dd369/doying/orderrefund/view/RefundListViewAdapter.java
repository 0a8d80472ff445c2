/*
 * Backs the choice list in the refund popup, with CAdapterPresenter supplying row count and text.
 * setData stores the list type and asks the presenter for data; initCount then sets the row count
 * and refreshes the list. getView inflates or reuses a row, stores that row's views in fields,
 * then asks the presenter to bind the row. bindItemData writes into those fields, so it only fills
 * the intended row if it runs during that getView call. Which row is shown checked is remembered
 * separately for each list type through getItemStr.
 */
package com.dd369.doying.orderrefund.view;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dd369.doying.orderrefund.handler.RefundAdapterMainHandler;
import com.dd369.doying.orderrefund.presenter.CAdapterPresenter;
import com.example.doying.R;

public class RefundListViewAdapter extends BaseAdapter implements IAdapterView {
    private Context mContext;
    private final CAdapterPresenter mPresenter;
    private final RefundAdapterMainHandler mainHandler;
    private TextView itemStr;
    private CheckBox checkBox;
    private View line;
    private int mType;
    private int mCount = 0;
    /**
     * -1 means nothing is picked yet for list type 1 or 2, because no row position is ever -1.
     */
    private int checkBoxTagPosition1=-1,checkBoxTagPosition2=-1;

    public RefundListViewAdapter(Context context) {
        mContext = context;
        mPresenter = new CAdapterPresenter(this);
        mainHandler = new RefundAdapterMainHandler(this);
    }

    public void setData(int type, int orderLists) {
        this.mType = type;
        mPresenter.getData(type, orderLists);
    }


    @Override
    public int getCount() {
        // Stays 0, so the list is empty, until initCount supplies a count.
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder keeps only the row's root view, so the three findViewById lookups still run
        // on every call.
        class ViewHolder {
            public View view;

            public ViewHolder(View view) {
                this.view = view;
            }
        }
        int type = mType;
        ViewHolder viewHolder=null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.refundlistadapteritemlayout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        itemStr = viewHolder.view.findViewById(R.id.itemStr);
        checkBox = viewHolder.view.findViewById(R.id.checkBox);
        line=viewHolder.view.findViewById(R.id.line);
        // The row views are cached in the fields just before this call, so the binding step writes
        // into the row being returned.
        mPresenter.bindItemDate(type, position);
        return convertView;
    }

    @Override
    public void bindItemData(String itemStrs, int positions, int type) {
        itemStr.setText(itemStrs);
        boolean check = false;
        // Any type other than 1 or 2 leaves every row unchecked.
        switch (type) {
            case 1:
                check=checkBoxTagPosition1==positions;
                break;
            case 2:
                check=checkBoxTagPosition2==positions;
                break;
        }
        checkBox.setChecked(check);
        // Only the last row hides its divider; for example, with mCount 5, row 4 is INVISIBLE.
        // Other rows set VISIBLE so a recycled former last row gets its line back.
        if(positions==mCount-1){
            line.setVisibility(View.INVISIBLE);
        }else {
            line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initCount(int count) {
        this.mCount = count;
        // notifyDataSetChanged is only called on the main thread. From any other thread, a message
        // with arg1 200 goes to mainHandler instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyDataSetChanged();
        } else {
            Message message = new Message();
            message.arg1 = 200;
            mainHandler.sendMessage(message);
        }
    }

    /**
     * As a side effect, this stores the clicked position for the type, so the checkmark follows
     * the last pick when that list is shown again.
     */
    public String getItemStr(int type, int checkBoxTagPosition) {
        switch (type) {
            case 1:
                checkBoxTagPosition1=checkBoxTagPosition;
                break;
            case 2:
                checkBoxTagPosition2=checkBoxTagPosition;
                break;
        }
        return mPresenter.getItemData(type,checkBoxTagPosition);
    }

    /**
     * onItemClick reads this to tell which form field the chosen text belongs in.
     */
    protected int getType() {
        return mType;
    }
}
