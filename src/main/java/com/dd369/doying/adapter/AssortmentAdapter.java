/*
 * Supplies a pager with one IndexCateFragment per inner list of CateBean: the page count is the
 * number of inner lists in content, and page i is built from the i-th list.
 */
package com.dd369.doying.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dd369.doying.domain.CateBean;
import com.dd369.doying.fragment.IndexCateFragment;

import java.util.ArrayList;

public class AssortmentAdapter extends FragmentPagerAdapter {
	private ArrayList<ArrayList<CateBean>> content = new ArrayList<ArrayList<CateBean>>();
	
	public AssortmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return IndexCateFragment.newInstance(content.get(position));
	}
	
	@Override
	public int getCount() {
		return content.size();
	}
	
	public ArrayList getContent() {
		return content;
	}
	
	/**
	 * Swaps the whole page list by reference and does not call notifyDataSetChanged, so the caller
	 * does that after a change.
	 */
	public void setContent(ArrayList content) {
		this.content = content;
	}
}
