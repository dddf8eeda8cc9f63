/*
 * Lets the user switch each day of the week on or off and returns the choice to the caller as an
 * activity result. onCreate reads a boolean array from the "WeekSel" extra. initView copies it
 * into seven image views and wires their clicks. onClick flips a view's selected state and writes
 * it back into the same array slot. Every exit path (toolbar left, toolbar right, back key)
 * returns that array under "WeekSel" with RESULT_OK, so there is no cancel path and edits always
 * come back.
 */
package com.sylarex.newthinker.jdplay;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

public class JdWeekCheckActivity extends BaseActivity
{
    private CommonToolbar toolbar;
    private ImageView monView, tuesView, wedView, thurView, friView, satView, sunView;
    /**
     * Index 0 is Monday through index 6 for Sunday, matching the view order in initView and
     * onClick. The caller must supply at least seven entries, because initView reads slots 0 to 6
     * directly.
     */
    private boolean[] selectedDays;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_week_check);
        // The caller's array is the working state: each toggle writes into it directly, and the
        // same array is sent back on exit.
        selectedDays = getIntent().getBooleanArrayExtra("WeekSel");
        initView();
    }

    @Override
    public void initView()
    {
        toolbar = findViewById(com.wx.wheelview.R.id.title);
        monView = findViewById(R.id.iv_mon);
        tuesView = findViewById(R.id.iv_tues);
        wedView = findViewById(R.id.iv_wen);
        thurView = findViewById(R.id.iv_thur);
        friView = findViewById(R.id.iv_fri);
        satView = findViewById(R.id.iv_sautr);
        sunView = findViewById(R.id.iv_sun);

        // Both the icon and its enclosing row are clickable, and onClick handles the two ids of
        // each day in one case.
        monView.setOnClickListener(this);
        tuesView.setOnClickListener(this);
        wedView.setOnClickListener(this);
        thurView.setOnClickListener(this);
        friView.setOnClickListener(this);
        satView.setOnClickListener(this);
        sunView.setOnClickListener(this);

        findViewById(R.id.rl_mon).setOnClickListener(this);
        findViewById(R.id.rl_tues).setOnClickListener(this);
        findViewById(R.id.rl_wen).setOnClickListener(this);
        findViewById(R.id.rl_thur).setOnClickListener(this);
        findViewById(R.id.rl_fri).setOnClickListener(this);
        findViewById(R.id.rl_satur).setOnClickListener(this);
        findViewById(R.id.rl_sun).setOnClickListener(this);

        // The starting state comes from the caller's array; for example,
        // {true,false,false,false,false,false,false} shows only Monday selected.
        monView.setSelected(selectedDays[0]);
        tuesView.setSelected(selectedDays[1]);
        wedView.setSelected(selectedDays[2]);
        thurView.setSelected(selectedDays[3]);
        friView.setSelected(selectedDays[4]);
        satView.setSelected(selectedDays[5]);
        sunView.setSelected(selectedDays[6]);

        // The left and right toolbar buttons behave the same way: both return the current array
        // and close the screen.
        toolbar.setLeftClick(new CommonToolbar.LeftListener()
        {
            @Override
            public void leftClick()
            {
                Intent intent = new Intent();
                intent.putExtra("WeekSel", selectedDays);
                setResult(RESULT_OK, intent);
                JdWeekCheckActivity.this.finish();
            }
        });
        toolbar.setRightClick(new CommonToolbar.RightListener()
        {
            @Override
            public void rightClick()
            {
                Intent intent = new Intent();
                intent.putExtra("WeekSel", selectedDays);
                setResult(RESULT_OK, intent);
                JdWeekCheckActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // Each case flips the view first and then reads isSelected back into the array, so the
        // icon and the array cannot drift apart. Example: if Wednesday is off, a tap on rl_wen
        // selects iv_wen and sets selectedDays[2] to true.
        switch (v.getId())
        {
            case R.id.iv_mon:
            case R.id.rl_mon:
                monView.setSelected(!monView.isSelected());
                selectedDays[0] = monView.isSelected();
                break;
            case R.id.iv_tues:
            case R.id.rl_tues:
                tuesView.setSelected(!tuesView.isSelected());
                selectedDays[1] = tuesView.isSelected();
                break;
            case R.id.iv_wen:
            case R.id.rl_wen:
                wedView.setSelected(!wedView.isSelected());
                selectedDays[2] = wedView.isSelected();
                break;
            case R.id.iv_thur:
            case R.id.rl_thur:
                thurView.setSelected(!thurView.isSelected());
                selectedDays[3] = thurView.isSelected();
                break;
            case R.id.iv_fri:
            case R.id.rl_fri:
                friView.setSelected(!friView.isSelected());
                selectedDays[4] = friView.isSelected();
                break;
            case R.id.iv_sautr:
            case R.id.rl_satur:
                satView.setSelected(!satView.isSelected());
                selectedDays[5] = satView.isSelected();
                break;
            case R.id.iv_sun:
            case R.id.rl_sun:
                sunView.setSelected(!sunView.isSelected());
                selectedDays[6] = sunView.isSelected();
                break;
            default:
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is intercepted so the edited days are returned as a result. super is not called for
        // this key, so only this path runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Intent intent = new Intent();
            intent.putExtra("WeekSel", selectedDays);
            setResult(RESULT_OK, intent);
            JdWeekCheckActivity.this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
