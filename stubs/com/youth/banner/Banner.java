// Stand-in for youth banner 1.4's Banner: a ViewPager of images loaded through the given ImageLoader,
// with a dot or number indicator, click listener and auto play on a Handler.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    public static final int NOT_INDICATOR = 0, CIRCLE_INDICATOR = 1, NUM_INDICATOR = 2;
    private final ViewPager pager;
    private final LinearLayout dots;
    private final TextView number;
    private final List<Object> images = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoader loader;
    private OnBannerListener listener;
    private int delay = 2000, style = CIRCLE_INDICATOR;
    private boolean autoPlay = true;
    private final Runnable task = new Runnable() {
        @Override public void run() {
            int n = images.size();
            if (n > 1 && autoPlay) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % n, true);
                handler.postDelayed(this, delay);
            }
        }
    };

    public Banner(Context context) { this(context, null); }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        number = new TextView(context);
        number.setTextColor(Color.WHITE);
        number.setBackgroundColor(0x66000000);
        addView(number, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) { showIndicator(position); }
        });
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) images.addAll(imageUrls);
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) { loader = imageLoader; return this; }

    public Banner setOnBannerListener(OnBannerListener l) { listener = l; return this; }

    public Banner setDelayTime(int delayTime) { delay = delayTime; return this; }

    public Banner isAutoPlay(boolean isAutoPlay) { autoPlay = isAutoPlay; return this; }

    public Banner setBannerStyle(int bannerStyle) { style = bannerStyle; return this; }

    public Banner start() {
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return images.size(); }
            @Override public boolean isViewFromObject(View view, Object o) { return view == o; }
            @Override public Object instantiateItem(ViewGroup container, final int position) {
                ImageView iv = loader != null ? loader.createImageView(getContext()) : new ImageView(getContext());
                if (loader != null) loader.displayImage(getContext(), images.get(position), iv);
                iv.setOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) { if (listener != null) listener.OnBannerClick(position); }
                });
                container.addView(iv);
                return iv;
            }
            @Override public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
        });
        dots.removeAllViews();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, size / 2, size / 2, size / 2);
            dots.addView(dot, lp);
        }
        showIndicator(0);
        startAutoPlay();
        return this;
    }

    private void showIndicator(int position) {
        dots.setVisibility(style == CIRCLE_INDICATOR && images.size() > 1 ? VISIBLE : GONE);
        number.setVisibility(style == NUM_INDICATOR && images.size() > 0 ? VISIBLE : GONE);
        number.setText((position + 1) + "/" + images.size());
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? Color.WHITE : 0x88888888);
            dots.getChildAt(i).setBackground(d);
        }
    }

    public void startAutoPlay() {
        handler.removeCallbacks(task);
        if (autoPlay && images.size() > 1) handler.postDelayed(task, delay);
    }

    public void stopAutoPlay() { handler.removeCallbacks(task); }
}
