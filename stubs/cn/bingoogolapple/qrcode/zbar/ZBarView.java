// Stand-in for BGA's ZBarView (ZBar camera scanner): the served bga-zxing ZXingView does the camera and the decoding.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

public class ZBarView extends ZXingView {

    public ZBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ZBarView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
