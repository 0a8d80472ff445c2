// Stand-in for lzy imagepicker's ImageGridActivity: a plain picker that hands the choice to the device's own gallery
// (ACTION_GET_CONTENT), copies the chosen pictures to the cache and returns them as ImageItems (RESULT_CODE_ITEMS).
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageGridActivity extends Activity {
    public static final String EXTRAS_IMAGES = "IMAGES";
    private static final int REQUEST_GALLERY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, ImagePicker.getInstance().isMultiMode());
        startActivityForResult(Intent.createChooser(pick, null), REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_GALLERY) return;
        ArrayList<Uri> uris = new ArrayList<Uri>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        int limit = ImagePicker.getInstance().isMultiMode() ? ImagePicker.getInstance().getSelectLimit() : 1;
        for (Uri uri : uris) {
            // Pictures past the limit are dropped silently, whereas in lzy imagepicker the grid
            // stops the user from picking more than the limit.
            if (items.size() >= limit) break;
            ImageItem item = copy(uri);
            if (item != null) items.add(item);
        }
        if (items.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        }
        finish();
    }

    private ImageItem copy(Uri uri) {
        try {
            String type = getContentResolver().getType(uri);
            File file = new File(getCacheDir(), "pick_" + System.nanoTime() + (type != null && type.endsWith("png") ? ".png" : ".jpg"));
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            out.close();
            ImageItem item = new ImageItem();
            item.name = file.getName();
            // The path names the copy in the app's cache, not the picture's own file as in lzy
            // imagepicker, which reads paths from the media store.
            item.path = file.getAbsolutePath();
            item.size = file.length();
            item.mimeType = type != null ? type : "image/jpeg";
            return item;
        } catch (Exception e) {
            return null;
        }
    }
}
