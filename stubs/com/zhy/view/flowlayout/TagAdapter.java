// Stand-in for zhy flowlayout's TagAdapter: the tags' data, their views, and the positions to show checked.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> datas;
    private final Set<Integer> checked = new HashSet<>();
    private Runnable onChanged;

    public TagAdapter(List<T> datas) { this.datas = datas == null ? new ArrayList<T>() : datas; }

    public TagAdapter(T[] datas) { this(new ArrayList<>(Arrays.asList(datas))); }

    public int getCount() { return datas.size(); }

    public T getItem(int position) { return datas.get(position); }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setSelectedList(int... poses) {
        Set<Integer> set = new HashSet<>();
        for (int p : poses) set.add(p);
        setSelectedList(set);
    }

    public void setSelectedList(Set<Integer> set) {
        checked.clear();
        if (set != null) checked.addAll(set);
        notifyDataChanged();
    }

    Set<Integer> getPreCheckedList() { return checked; }

    void setOnDataChanged(Runnable r) { onChanged = r; }

    public void notifyDataChanged() { if (onChanged != null) onChanged.run(); }
}
