// Stand-in for the shizhefei indicator library's Indicator: a row of tabs from an adapter, a scroll bar under the selected one.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.LinkedHashSet;
import java.util.Set;

public interface Indicator {
    void setAdapter(IndicatorAdapter adapter);

    void setScrollBar(ScrollBar scrollBar);

    void setOnTransitionListener(OnTransitionListener listener);

    void setCurrentItem(int item);

    void setCurrentItem(int item, boolean anim);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    interface OnTransitionListener {
        /**
         * Only a selected flag arrives here, while the library's listener gets a float share of
         * selection so that a tab's look can blend during a swipe.
         */
        void onTransition(View view, int position, boolean selected);
    }

    abstract class IndicatorAdapter {
        private final Set<Runnable> observers = new LinkedHashSet<>();

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public void notifyDataSetChanged() {
            for (Runnable r : observers) r.run();
        }

        void registerObserver(Runnable r) { observers.add(r); }

        void unregisterObserver(Runnable r) { observers.remove(r); }
    }
}
