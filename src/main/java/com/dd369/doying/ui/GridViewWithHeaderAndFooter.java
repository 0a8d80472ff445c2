/*
 * The caller's adapter is wrapped in HeaderFooterAdapter, which spreads each header and footer
 * across a whole row. The fixed view takes the row's first cell, and Spacer cells fill the other
 * columns at the same height. Positions the GridView sees include those cells, so
 * setOnItemClickListener shifts them back to data positions. The column count is read during
 * measuring, so onMeasure updates the adapter and measures again. layoutChildren makes spacers
 * re-measure so they follow their row's current height.
 */
package com.dd369.doying.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可添加头部、尾部视图的GridView。头尾各占整行（与ListView一样），
 * 点击回调里的position是数据适配器中的位置（不含头部行），点击头尾不回调。
 */
public class GridViewWithHeaderAndFooter extends GridView {

	/** 滚动时回调，参数为大致的已滚动距离。 */
	public interface OnScrollChangedlis {
		void onChangedlis(int y);
	}

	/**
	 * One header or footer: its full-width container, the item returned for its first cell, and
	 * whether that cell is enabled.
	 */
	private static class FixedViewInfo {
		FrameLayout container;
		Object data;
		boolean isSelectable;
	}

	/**
	 * List order is row order: index 0 is the topmost header row and the first footer row below
	 * the data.
	 */
	private final ArrayList<FixedViewInfo> mHeaders = new ArrayList<FixedViewInfo>();
	private final ArrayList<FixedViewInfo> mFooters = new ArrayList<FixedViewInfo>();
	private HeaderFooterAdapter mAdapter;
	private OnScrollChangedlis mScrollChangedLis;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addHeaderView(View v) {
		addHeaderView(v, null, true);
	}

	public void addHeaderView(View v, Object data, boolean isSelectable) {
		mHeaders.add(newInfo(v, data, isSelectable));
		// The adapter reads the header list on each call, so a notify is enough to add the row;
		// before setAdapter, no notify is needed.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void addFooterView(View v) {
		addFooterView(v, null, true);
	}

	public void addFooterView(View v, Object data, boolean isSelectable) {
		mFooters.add(newInfo(v, data, isSelectable));
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * v goes into a FullWidthLayout, keeping its own layout params or else taking full width and
	 * its own height; as with any addView, v must not already have a parent.
	 */
	private FixedViewInfo newInfo(View v, Object data, boolean isSelectable) {
		FixedViewInfo info = new FixedViewInfo();
		info.container = new FullWidthLayout(getContext());
		if (v.getLayoutParams() == null) {
			info.container.addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		} else {
			info.container.addView(v);
		}
		info.data = data;
		info.isSelectable = isSelectable;
		return info;
	}

	public void setOnScrollChangedlis(OnScrollChangedlis lis) {
		mScrollChangedLis = lis;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregisters from the previous adapter so its changes no longer refresh this grid.
		if (mAdapter != null) {
			mAdapter.release();
		}
		mAdapter = adapter == null ? null : new HeaderFooterAdapter(adapter);
		super.setAdapter(mAdapter);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		// Example with 3 columns and one header: cells 0 to 2 are the header, so grid position 4
		// reaches the listener as data position 1. Header, spacer and footer cells are dropped,
		// and id is passed on unchanged.
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int p = position - mAdapter.headerCells();
				if (p >= 0 && p < mAdapter.dataCount()) {
					listener.onItemClick(parent, view, p, id);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The column count is only known after measuring; the cell layout depends on it.
		if (mAdapter != null && mAdapter.columns != Math.max(1, getNumColumns())) {
			// A second super.onMeasure follows because the cell count changed: going from 1 to 3
			// columns, one header grows from 1 cell to 3.
			mAdapter.columns = Math.max(1, getNumColumns());
			mAdapter.notifyDataSetChanged();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void layoutChildren() {
		// Spacer cells copy the height of their row's real view, which may have changed.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Spacer) {
				// Marks the spacer so the coming layout pass runs its onMeasure again and copies
				// the current row height.
				getChildAt(i).forceLayout();
			}
		}
		super.layoutChildren();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		View first = getChildAt(0);
		if (mScrollChangedLis != null && first != null) {
			// An estimate that assumes rows of equal height: first visible item 6 in 3 columns is
			// 2 rows down, so height 100 and top -30 give 230.
			int rows = getFirstVisiblePosition() / Math.max(1, getNumColumns());
			mScrollChangedLis.onChangedlis(rows * first.getHeight() - first.getTop());
		}
	}

	/** 头尾视图的容器，宽度撑满整个GridView。 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
			// The space inside the grid's padding: a 1080 grid with 20 on each side gives 1040.
			// Before the grid has a width, the given spec is kept.
			int w = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			if (w > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** 空白占位格，高度与同一行的实际视图相同，使下一行从正确位置开始。 */
	private static class Spacer extends View {
		/**
		 * The view whose height this spacer copies: a header or footer container, or the last data
		 * item's view.
		 */
		View rowView;

		Spacer(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Width comes from the cell spec, and height is 0 while there is no row view.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					rowView == null ? 0 : rowView.getMeasuredHeight());
		}
	}

	/**
	 * Cells in order: each header row (container + spacers), the data items, spacers filling the
	 * last data row when footers follow, then each footer row.
	 */
	private class HeaderFooterAdapter extends BaseAdapter {
		private final ListAdapter wrapped;
		/**
		 * At least 1 so the divisions and remainders by columns stay valid; onMeasure keeps it in
		 * step with the grid.
		 */
		int columns = Math.max(1, getNumColumns());
		/**
		 * The view built for the last data item, copied by the spacers that pad out the last data
		 * row.
		 */
		private View lastDataView;
		/**
		 * Passes the wrapped adapter's changes on as this adapter's own, so the grid refreshes
		 * when the data changes.
		 */
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		HeaderFooterAdapter(ListAdapter wrapped) {
			this.wrapped = wrapped;
			wrapped.registerDataSetObserver(observer);
		}

		void release() {
			wrapped.unregisterDataSetObserver(observer);
		}

		int headerCells() {
			return mHeaders.size() * columns;
		}

		int dataCount() {
			return wrapped.getCount();
		}

		/**
		 * Data rows are padded only when footers follow: 7 items in 3 columns take 9 cells with
		 * footers and 7 without.
		 */
		private int dataCells() {
			int d = dataCount();
			return mFooters.isEmpty() ? d : (d + columns - 1) / columns * columns;
		}

		@Override
		public int getCount() {
			// One header, 7 items, one footer and 3 columns give 3 + 9 + 3 = 15 cells.
			return headerCells() + dataCells() + mFooters.size() * columns;
		}

		/** The header/footer row holding this cell, or null for data and padding cells. */
		private FixedViewInfo fixedRow(int position) {
			// Header cells map to header row position / columns. In the 15-cell example, position
			// 13 is 1 past the 12 header and data cells, so it falls in footer 0.
			if (position < headerCells()) {
				return mHeaders.get(position / columns);
			}
			int p = position - headerCells() - dataCells();
			return p >= 0 ? mFooters.get(p / columns) : null;
		}

		private boolean isFixedView(int position) {
			// Only the first cell of a fixed row shows the fixed view; the rest are spacers.
			return fixedRow(position) != null && position % columns == 0;
		}

		private int dataPosition(int position) {
			return position - headerCells();
		}

		@Override
		public Object getItem(int position) {
			FixedViewInfo info = fixedRow(position);
			if (info != null) {
				return position % columns == 0 ? info.data : null;
			}
			int p = dataPosition(position);
			// Padding cells after the data return null.
			return p < dataCount() ? wrapped.getItem(p) : null;
		}

		@Override
		public long getItemId(int position) {
			int p = dataPosition(position);
			// Any cell that is not a data item gets id -1.
			return fixedRow(position) == null && p < dataCount() ? wrapped.getItemId(p) : -1;
		}

		@Override
		public boolean hasStableIds() {
			return wrapped.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Any fixed row brings spacer cells, which are never enabled, so this is true only
			// without headers and footers.
			return mHeaders.isEmpty() && mFooters.isEmpty() && wrapped.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			FixedViewInfo info = fixedRow(position);
			if (info != null) {
				return position % columns == 0 && info.isSelectable;
			}
			int p = dataPosition(position);
			return p < dataCount() && wrapped.isEnabled(p);
		}

		@Override
		public int getViewTypeCount() {
			// The wrapped types keep their numbers, and one more type, equal to the wrapped type
			// count, is added for spacers.
			return wrapped.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			if (isFixedView(position)) {
				// The platform type for headers and footers, which list views do not recycle, so
				// each container stays with its row.
				return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
			}
			int p = dataPosition(position);
			if (fixedRow(position) == null && p < dataCount()) {
				return wrapped.getItemViewType(p);
			}
			// Spacers in fixed rows and in the last data row all share the extra type, so they
			// recycle only as spacers.
			return wrapped.getViewTypeCount();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FixedViewInfo info = fixedRow(position);
			if (info != null) {
				// The first cell always returns the same container object; the other cells become
				// spacers sized to it.
				return position % columns == 0 ? info.container : spacer(info.container, convertView);
			}
			int p = dataPosition(position);
			if (p < dataCount()) {
				View v = wrapped.getView(p, convertView, parent);
				if (p == dataCount() - 1) {
					// Remembered so the padding cells of this last row can copy its height.
					lastDataView = v;
				}
				return v;
			}
			return spacer(lastDataView, convertView);
		}

		private View spacer(View rowView, View convertView) {
			// Reuses a recycled spacer when the grid offers one, and points it at the current row.
			Spacer s = convertView instanceof Spacer ? (Spacer) convertView : new Spacer(getContext());
			s.rowView = rowView;
			return s;
		}
	}
}
