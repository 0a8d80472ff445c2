/*
 * onCreate asks urls() for the picture addresses and hands them, with the start page, to show().
 * show() builds a pager whose pages are ImageViews created on demand. ImagePagerDFActivity
 * overrides only urls(), so both screens share the paging, the "n/total" indicator and
 * tap-to-close. A missing extra yields an empty list and a blank indicator.
 */
package com.dd369.doying.showphoto;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd369.doying.domain.DingfangInfo;
import com.example.doying.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/** Full-screen photos of the restaurant rooms ("dfbean"), opened at "position"; a tap closes it. */
public class ImagePagerActivity extends Activity {
    /**
     * Created in onCreate before show() runs, and used by every page to load its picture.
     */
    protected BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        bitmapUtils = new BitmapUtils(this);
        // Without a "position" extra the pager opens on the first picture.
        show(urls(), getIntent().getIntExtra("position", 0));
    }

    @SuppressWarnings("unchecked")
    protected List<String> urls() {
        List<String> urls = new ArrayList<String>();
        // A missing extra gives null, which leaves the list empty.
        ArrayList<DingfangInfo> rooms = (ArrayList<DingfangInfo>) getIntent().getSerializableExtra("dfbean");
        if (rooms != null) for (DingfangInfo room : rooms) urls.add(room.picurl);
        return urls;
    }

    protected void show(final List<String> urls, int position) {
        final TextView indicator = (TextView) findViewById(R.id.image_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int i) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The page has to be in the container before it is returned, because the adapter,
                // not the pager, adds page views.
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Each page loads its URL when it is created; pages destroyed by scrolling load
                // again when they come back.
                bitmapUtils.display(image, urls.get(i));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int i, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // The indicator is 1-based: page index 2 of 5 shows "3/5".
                indicator.setText((i + 1) + "/" + urls.size());
            }
        });
        // An out-of-range position is ignored, and the pager stays on page 0.
        if (position >= 0 && position < urls.size()) pager.setCurrentItem(position);
        // Set directly because staying on page 0 fires no onPageSelected; an empty list shows
        // nothing.
        indicator.setText(urls.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + urls.size());
    }
}
