/*
 * Root base for activities. onCreate records each activity in the static activities list and
 * points context at itself. onDestroy removes it and calls destroy() on the ImmersionBar if one was
 * made. exitApp and exitUnnecessaryAty finish every listed activity, or all but the first.
 */
package com.sylarex.newthinker.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibaray.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public abstract class SuperBaseActivity extends AppCompatActivity {

    protected ImmersionBar mImmersionBar;
    public SuperBaseActivity context;
    /**
     * Static, so it holds every live activity of the process in creation order.
     */
    public static List<AppCompatActivity> activities = new ArrayList<>();

    //退出应用
    public void exitApp(){
        for(AppCompatActivity activity : activities){
            activity.finish();
        }
    }

    //退出多余的页面，保留第一个页面
    public void exitUnnecessaryAty(){
        // count only guards the first pass, so only the first listed activity, the oldest one
        // still alive, is kept.
        int count = 0;
        for(AppCompatActivity activity : activities){
            if(count == 0){
                count++;
                continue;
            }
            activity.finish();
        }
    }

    public abstract void initView();

    protected void initImmersionBar() {
        //设置共同沉浸式样式
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    protected void initTitleBar(View titleBar){
        //设置共同沉浸式样式
        mImmersionBar = ImmersionBar.with(context);
        mImmersionBar.titleBar(titleBar,false).init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        context = this;
    }

    protected void onDestroy() {
        super.onDestroy();
        if (null != mImmersionBar) {
            mImmersionBar.destroy();
        }

        activities.remove(this);
    }
}
