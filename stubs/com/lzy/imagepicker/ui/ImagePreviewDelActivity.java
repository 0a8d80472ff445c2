// Stand-in for lzy imagepicker's ImagePreviewDelActivity: shows the chosen pictures one at a time with a delete button;
// leaving returns what is left (RESULT_CODE_BACK with EXTRA_IMAGE_ITEMS).
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImagePreviewDelActivity extends Activity {
    private ArrayList<ImageItem> items;
    private int position;
    private ImageView image;
    private TextView title;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        if (items == null) items = new ArrayList<ImageItem>();
        position = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        image = new ImageView(this);
        Button delete = new Button(this);
        delete.setText("删除");
        // A tap removes the picture at once, while the library first asks in a confirmation
        // dialog. There is also no paging between pictures here.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < items.size()) items.remove(position);
                if (items.isEmpty()) {
                    onBackPressed();
                    return;
                }
                position = Math.min(position, items.size() - 1);
                show();
            }
        });
        root.addView(title);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(delete);
        setContentView(root);
        show();
    }

    private void show() {
        if (items.isEmpty()) return;
        title.setText((position + 1) + "/" + items.size());
        if (ImagePicker.getInstance().getImageLoader() != null) {
            // Width and height go to the loader as 0. The library's preview pager passes the
            // screen size.
            ImagePicker.getInstance().getImageLoader().displayImagePreview(this, items.get(position).path, image, 0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(ImagePicker.RESULT_CODE_BACK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, items));
        finish();
    }
}
