// Stand-in for lzy imagepicker's CropImageView: only the crop frame shapes the callers name (this picker does not crop).
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
