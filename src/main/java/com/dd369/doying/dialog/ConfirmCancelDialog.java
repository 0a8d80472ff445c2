/*
 * Centred confirmation dialog that the back key cannot cancel, with two buttons. One button closes
 * it and leaves stored state unchanged; the other writes false under Constant.KEY_AGREEN_PRIVACY
 * and then closes.
 */
package com.dd369.doying.dialog;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.dd369.doying.utils.Constant;
import com.dd369.doying.utils.PreferenceUtil;
import com.example.doying.R;

public class ConfirmCancelDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvNoUse, tvUse, tvContent;

    public ConfirmCancelDialog(FragmentActivity activity) {
        super(activity);

        setContentView(R.layout.dialog_confirm_cancel_layout);
        // Called after setContentView, so it applies on top of BaseDialog's window setup.
        setCancelable(false);

        tvNoUse = findViewById(R.id.tv_no_use);
        tvUse = findViewById(R.id.tv_use);
        tvContent = findViewById(R.id.tv_content);
        tvNoUse.setOnClickListener(this);
        tvUse.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no_use:
                dismiss();
                break;
            case R.id.tv_use:
                //重新显示协议
                PreferenceUtil.putBoolean(Constant.KEY_AGREEN_PRIVACY, false);
                dismiss();
                break;
        }
    }

}
