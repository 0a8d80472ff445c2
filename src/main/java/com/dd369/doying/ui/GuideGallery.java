package com.dd369.doying.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

import com.dd369.doying.fragment.ScFragment;

/**
 * Banner gallery of ScFragment; keeps the fragment whose page dots follow the shown image.
 */
@SuppressWarnings("deprecation")
public class GuideGallery extends Gallery {
    private ScFragment imageActivity;

    public GuideGallery(Context context) {
        super(context);
    }

    public GuideGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageActivity(ScFragment imageActivity) {
        this.imageActivity = imageActivity;
    }
}
