/*
 * Shows the privacy notice as a centred dialog that the back key cannot cancel, with text that
 * embeds a tappable link opening WebActivity. It records the user's choice in preferences under
 * key_agreen_privacy. Declining writes false, dismisses and ends the process. Agreeing writes
 * true, calls the optional listener set through setClickConfirmListener, and then dismisses.
 * Callers that must react to agreement have to register that listener before the user taps.
 */
package com.dd369.doying.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.dd369.doying.activity.WebActivity;
import com.dd369.doying.utils.PreferenceUtil;
import com.example.doying.R;

public class PrivacyDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvNoUse, tvUse,  tvContent;
    /**
     * Preference key written by both buttons in onClick.
     */
    public static String key_agreen_privacy="key_agreen_privacy";
    private View.OnClickListener onConfirmListener =null;

    public PrivacyDialog(FragmentActivity activity) {
        super(activity);

        setContentView(R.layout.dialog_privacy_layout);
        setCancelable(false);

        tvNoUse = findViewById(R.id.tv_no_use);
        tvUse = findViewById(R.id.tv_use);
         tvContent = findViewById(R.id.tv_content);
        tvNoUse.setOnClickListener(this);
        tvUse.setOnClickListener(this);

                // The text is built in order: this plain prefix, a coloured opening bracket, the
                // clickable title span, a coloured closing bracket, then a plain suffix.
                SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder("为了提供更好的服务，我们可能会对您的个人信息进行收集、使用和保护。请您在使用前，务必审慎阅读、充分理解以下\"隐私政策\"各条款，您可以通过阅读");
            spannableStringBuilder.append( SpanUtils
                    .with(tvContent)
                    .append("《")
                    .setForegroundColor(Color.parseColor("#0090FF"))
                    .create());

                // setClickSpan colours the title, underlines it through the true flag, and routes
                // taps to click().
                spannableStringBuilder.append( SpanUtils
                        .with(tvContent)
                        .append("隐私协议")
                        .setClickSpan(Color.parseColor("#2FA4FF"), true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                click();
                            }
                        })
                        .create());
                spannableStringBuilder.append( SpanUtils
                        .with(tvContent)
                        .append("》")
                        .setForegroundColor(Color.parseColor("#0090FF"))
                        .create());
                spannableStringBuilder.append("了解详细信息。如您同意，请点击\"同意\"开始接受我们的服务。");
        // Only the combined builder is set on the view; the appended spans keep their colours and
        // click handling inside it.
        tvContent.setText(spannableStringBuilder);

    }

    private void click() {

        //跳转展示界面
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("title", "隐私协议");
        intent.putExtra("data", "http://www.app-host.example/foot/about/yssm-app.html");

        activity.startActivity(intent);

    }




    public void setClickConfirmListener( View.OnClickListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no_use:
                // The flag is written before dismissal, and System.exit(0) then stops the whole
                // process, so nothing after this branch runs.
                PreferenceUtil.putBoolean(key_agreen_privacy, false);
                dismiss();
                System.exit(0);
                break;
            case R.id.tv_use:
                PreferenceUtil.putBoolean(key_agreen_privacy, true);
                // The listener receives null instead of a View, so it must not use its argument;
                // it runs after the flag is set to true and before the dialog closes.
                if (onConfirmListener!=null){
                    onConfirmListener.onClick(null);
                }
                dismiss();

                break;
        }
    }
}
