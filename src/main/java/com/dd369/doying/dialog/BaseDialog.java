/*
 * Centres a dialog at 80% of the screen width and gives subclasses a hook that runs once their
 * layout is inflated. Each setContentView overload inflates first, then calls initSetting and then
 * initView. Subclasses that call setContentView in their constructor therefore get window sizing
 * and view setup before the rest of the constructor runs. showDialog and dismissDialog act only
 * when the dialog's visibility would actually change.
 */
package com.dd369.doying.dialog;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.example.doying.R;

public class BaseDialog extends Dialog {


    /**
     * Kept so subclasses can start activities and build further dialogs from the same host.
     */
    FragmentActivity activity;

    public BaseDialog(FragmentActivity activity) {
        super(activity, R.style.dialog_style);
        this.activity = activity;
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after inflation so an overridden initSetting or initView sees the inflated layout;
        // all three overloads keep this same order.
        initSetting();
        initView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initSetting();
        initView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initSetting();
        initView();
    }

    public void initSetting() {
        Window mWindow = getWindow();
        activity.getWindowManager();
        mWindow.setGravity(Gravity.CENTER);// 设置居中显示
        // 获取窗口布局参数
        WindowManager.LayoutParams params = mWindow.getAttributes();

        // The cast truncates: a 1080-pixel-wide screen gives 864, and the height is not touched
        // here.
        params.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        // 设置窗口宽度为屏幕宽度的80%
        mWindow.setAttributes(params);
    }


    protected void initView() {

    }


    public void showDialog(){
        // Skips show when the dialog is already visible; dismissDialog mirrors this by skipping
        // dismiss when it is hidden.
        if (!isShowing()){
            show();
        }
    }

    public void dismissDialog(){
        if (isShowing()){
            dismiss();
        }
    }


}
