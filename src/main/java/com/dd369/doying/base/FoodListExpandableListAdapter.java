/*
 * Feeds an ExpandableListView from a list of category beans (the groups) and a map from each
 * group's KIND_ID to that group's child beans, so every child lookup first takes the group at the
 * given position and then fetches its list by KIND_ID. The row views show each bean's KIND_NAME.
 * They paint one group index and one child index as selected, using the indexes set through
 * setPos, and draw every other row white with black text. setPos only changes fields, so rows
 * already drawn keep their old colors until the list binds them again.
 */
package com.dd369.doying.base;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd369.doying.domain.FenLeiBean;
import com.example.doying.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class FoodListExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Empty defaults let the count methods return 0 when the constructor receives null;
	 * setGroupList and setChildList replace these references with the caller's objects.
	 */
	private ArrayList<FenLeiBean> groupList = new ArrayList<FenLeiBean>();
	private LinkedHashMap<String, ArrayList<FenLeiBean>> childList = new LinkedHashMap<String, ArrayList<FenLeiBean>>();

	/**
	 * Selected group and child indexes are both 0 until setPos runs, so the first group and every
	 * group's first child start highlighted; tempPos holds the group index that was selected
	 * before the latest setPos.
	 */
	private int groupPos = 0;
	private int childPos = 0;
	private int tempPos = 0;

	private LayoutInflater mChildInflater;
	private LayoutInflater mGroupInflater;

	public FoodListExpandableListAdapter(Context context, ArrayList<FenLeiBean> groupList,
			LinkedHashMap<String, ArrayList<FenLeiBean>> childList) {
		if (childList != null)
			this.childList = childList;
		if (groupList != null)
			this.groupList = groupList;

		// LayoutInflater 用于将 XML 布局实例化为对应的 View 对象
		mChildInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mGroupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getGroupCount() {
		return groupList == null ? 0 : groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose KIND_ID has no entry in childList reports 0 children instead of failing;
		// groupPosition itself must be a valid index into groupList.
		return childList == null || childList.get(groupList.get(groupPosition).KIND_ID) == null ? 0 : childList.get(
				groupList.get(groupPosition).KIND_ID).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList == null ? null : groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList == null || childList.get(groupList.get(groupPosition).KIND_ID) == null ? null : childList.get(
				groupList.get(groupPosition).KIND_ID).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	class GroupHolder {
		LinearLayout linear;
		TextView title;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		// Inflates the group layout only when no recycled view is offered, and caches its two
		// views in a GroupHolder tag so reused rows skip findViewById.
		if (convertView == null) {
			convertView = mGroupInflater.inflate(R.layout.item_food_list_fl, null);
			holder = new GroupHolder();
			holder.title = (TextView) convertView.findViewById(R.id.food_bsj_list_title);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.food_bsj_list_root_linear);
			convertView.setTag(holder);
		} else
			holder = (GroupHolder) convertView.getTag();

		String name = groupList.get(groupPosition).KIND_NAME;
		holder.title.setText(name);
		// The selected group gets the #f4f4f4 background and red text; the else branch resets both
		// colors because a recycled view may still carry the selected look.
		if (groupPos == groupPosition) {
			holder.linear.setBackgroundColor(Color.parseColor("#f4f4f4"));
			holder.title.setTextColor(Color.RED);
		} else {
			holder.linear.setBackgroundColor(Color.WHITE);
			holder.title.setTextColor(Color.BLACK);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		TextView view = null;
		if (convertView == null)
			view = (TextView) mChildInflater.inflate(R.layout.item_food_fl_sj, parent, false);
		else
			view = (TextView) convertView;
		view.setText(childList.get(groupList.get(groupPosition).KIND_ID).get(childPosition).KIND_NAME);
		// Only childPosition is compared, so the child at index childPos is painted as selected in
		// every expanded group.
		if (childPos == childPosition) {
			view.setBackgroundColor(Color.parseColor("#f4f4f4"));
			view.setTextColor(Color.RED);
		} else {
			view.setBackgroundColor(Color.WHITE);
			view.setTextColor(Color.BLACK);
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	private void initData() {
		FenLeiBean temp = new FenLeiBean();
		temp.KIND_ID = "123";
		temp.KIND_NAME = "测试one";

		FenLeiBean temp1 = new FenLeiBean();
		temp1.KIND_ID = "1234";
		temp1.KIND_NAME = "测试2";

		FenLeiBean temp2 = new FenLeiBean();
		temp2.KIND_ID = "12345";
		temp2.KIND_NAME = "测试3";

		groupList.add(temp);
		groupList.add(temp1);
		groupList.add(temp2);
		childList.put("123", groupList);
		childList.put("12345", groupList);
	}

	public void setPos(int groupPos, int childPos) {
		// tempPos must be read before groupPos is overwritten: with groupPos 2, setPos(5, 1)
		// leaves tempPos 2, groupPos 5 and childPos 1.
		tempPos = this.groupPos;
		this.groupPos = groupPos;
		this.childPos = childPos;
	}

	public int getTempPos() {
		return tempPos;
	}

	public int getGroupPos() {
		return groupPos;
	}

	public int getChildPos() {
		return childPos;
	}

	public ArrayList<FenLeiBean> getGroupList() {
		return groupList;
	}

	public void setGroupList(ArrayList<FenLeiBean> groupList) {
		this.groupList = groupList;
	}

	public HashMap<String, ArrayList<FenLeiBean>> getChildList() {
		return childList;
	}

	public void setChildList(LinkedHashMap<String, ArrayList<FenLeiBean>> childList) {
		this.childList = childList;
	}

}
