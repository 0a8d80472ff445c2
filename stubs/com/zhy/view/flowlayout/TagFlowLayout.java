// Stand-in for zhy flowlayout's TagFlowLayout: a FlowLayout of checkable tags from a TagAdapter; a click checks or
// unchecks a tag within the maximum count (-1: no limit; 1: a click moves the single check), then tells the listeners.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private int maxSelect = -1;
    private final Set<Integer> selected = new HashSet<>();
    private OnTagClickListener tagClickListener;
    private OnSelectListener selectListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public TagFlowLayout(Context context) { super(context); }

    public TagFlowLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnTagClickListener(OnTagClickListener l) { tagClickListener = l; }

    public void setOnSelectListener(OnSelectListener l) { selectListener = l; }

    public void setMaxSelectCount(int count) {
        if (selected.size() > count && count >= 0) selected.clear();
        maxSelect = count;
    }

    public TagAdapter getAdapter() { return adapter; }

    public Set<Integer> getSelectedList() { return new HashSet<>(selected); }

    public void setAdapter(TagAdapter a) {
        adapter = a;
        adapter.setOnDataChanged(new Runnable() {
            @Override public void run() { changeAdapter(); }
        });
        selected.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        selected.clear();
        Set<Integer> pre = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            final TagView box = new TagView(getContext());
            tag.setDuplicateParentStateEnabled(true);
            box.setLayoutParams(tag.getLayoutParams() != null ? generateLayoutParams(tag.getLayoutParams())
                    : generateDefaultLayoutParams());
            box.addView(tag, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(box);
            if (pre.contains(i)) {
                box.setChecked(true);
                selected.add(i);
            }
            final int position = i;
            box.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    doSelect(box, position);
                    if (tagClickListener != null) tagClickListener.onTagClick(box.getTagView(), position, TagFlowLayout.this);
                }
            });
        }
    }

    private void doSelect(TagView box, int position) {
        if (!box.isChecked()) {
            if (maxSelect == 1 && selected.size() == 1) {
                int pre = selected.iterator().next();
                ((TagView) getChildAt(pre)).setChecked(false);
                selected.remove(pre);
            } else if (maxSelect > 0 && selected.size() >= maxSelect) {
                return;
            }
            box.setChecked(true);
            selected.add(position);
        } else {
            box.setChecked(false);
            selected.remove(position);
        }
        if (selectListener != null) selectListener.onSelected(new HashSet<>(selected));
    }
}
