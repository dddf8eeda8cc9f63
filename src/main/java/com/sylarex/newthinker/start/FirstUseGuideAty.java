/*
 * Shows a first-run guide as a horizontal, page-snapping RecyclerView of full-screen pictures with
 * a row of indicator ImageViews, then goes on to the main or login screen. onCreate clears the
 * first-use flag. Only SYLAREX and ZONVE builds measure the screen and call initView, and other
 * company types go straight to goToNextPage. initView builds three pages, or four for ZONVE, and
 * the adapter decodes each picture down-sampled to the screen size. The last page shows a button
 * whose click reaches onClick and leaves the guide. Each page view attached to the window updates
 * the indicator, and so does the page a scroll settles on.
 */
package com.sylarex.newthinker.start;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.activity.MainActivity;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.loginandregister.SylaRexLoginActivity;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.gl.CompanyType;
import com.queeclink.home.R;

import java.util.ArrayList;

public class FirstUseGuideAty extends BaseActivity implements RecyclerView.OnChildAttachStateChangeListener {

    private ImageView page1Image;
    private ImageView page2Image;
    private ImageView page3Image;
    private ImageView page4Image;
    private RecyclerView pageList;
    private int screenWidth;
    private int screenHeight;
    /**
     * Holds the indicator views in page order, and its size sets how many indicators
     * updateIndicator walks.
     */
    private ArrayList pageViews = new ArrayList();
    /**
     * The adapter's items. Only their count and order matter, because convert picks each picture
     * by position from guideImageIds.
     */
    private ArrayList imageNames = new ArrayList();

    /**
     * These are indexed by adapter position, and non-ZONVE builds show only the first three.
     */
    private int[] guideImageIds = new int[]{R.drawable.c_yindao_one, R.drawable.c_yindao_two, R.drawable.c_yindao_three,
            R.drawable.c_yindao_four};

    /**
     * Returns the smaller of the rounded height and width ratios, or 1 when the image fits the
     * target. For example, a 1000x3000 image with a 500x1000 target gives widthRatio 2 and
     * heightRatio 3, so the result is 2. A 400x800 image with the same target gives 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    private Bitmap decodeSampledBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // 先只读取图片尺寸
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This flag has to be cleared before the second decode, or that call would again return
        // null with only the bounds filled in.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }


    private void updateIndicator(int currentPage) {
        // The page whose position equals currentPage gets the selected background, and every other
        // page gets the unselected one. A position of -1 (RecyclerView.NO_POSITION), or one of n
        // or more, leaves every page unselected.
        int n = pageViews.size();
        for (int i = 0; i < n; i++) {
            if (i == currentPage) {
                ((ImageView) pageViews.get(i)).setBackgroundDrawable(getResources().getDrawable(2131231467));
            } else {
                ((ImageView) pageViews.get(i)).setBackgroundDrawable(getResources().getDrawable(2131231466));
            }
        }
    }

    private void goToNextPage() {
        Intent intent = new Intent();
        // 已经登录过了，自动进入主界面
        if (GlobalData.soLib.api.hasLogin()) {
            // The current username is copied to GlobalData.lastUserName before MainActivity
            // starts.
            GlobalData.lastUserName = GlobalData.soLib.api.getCurUsername();
            intent.setClass(context, MainActivity.class);
        } else { // 没有登录，进入登录界面
            // The fromStart extra is set only on the login path.
            intent.putExtra("fromStart", true);
            intent.setClass(context, SylaRexLoginActivity.class);
        }
        startActivity(intent);
        // Finishing drops the guide from the back stack, so Back from the next screen does not
        // return to it.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Clicks reach here from the go_into_app button on the last page, and they always leave
        // the guide.
        goToNextPage();
    }

    @Override
    public void initView() {
        pageList = (RecyclerView) findViewById(R.id.recy_page);
        page1Image = (ImageView) findViewById(R.id.img_page1);
        pageViews.add(page1Image);
        page2Image = (ImageView) findViewById(R.id.img_page2);
        pageViews.add(page2Image);
        page3Image = (ImageView) findViewById(R.id.img_page3);
        pageViews.add(page3Image);
        // ZONVE builds get a fourth indicator and a fourth page name, and all other builds keep
        // three.
        if (OemUtils.getCompanyType() == CompanyType.ZONVE) {
            page4Image = (ImageView) findViewById(R.id.img_page4);
            pageViews.add(page4Image);

            String[] names = {"c_yindao_one", "c_yindao_two", "c_yindao_three", "c_yindao_four"};

            for (String name : names) {
                imageNames.add(name);
            }
        }else {
            String[] names = {"c_yindao_one", "c_yindao_two", "c_yindao_three"};

            for (String name : names) {
                imageNames.add(name);
            }
        }

        // 填充页面图片
        CommonAdapter adapter = new CommonAdapter<String>(context, R.layout.guide_img_layout, imageNames) {
            @Override
            public void convert(ViewHolder holder, String imageName, final int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.imageView);
                // Each bind decodes its picture again, sized to the screen. position indexes
                // guideImageIds, so imageNames must not grow past its four entries.
                imageView.setImageBitmap(decodeSampledBitmap(getResources(), guideImageIds[position],
                        screenWidth, screenHeight));
                // The enter button is shown only on the last page: position 3 for ZONVE and 2
                // otherwise. Its listener is this activity, so the click lands in onClick.
                if (OemUtils.getCompanyType() == CompanyType.ZONVE) {
                    if (position == 3) {
                        holder.getView(R.id.go_into_app).setVisibility(View.VISIBLE);
                        holder.getView(R.id.go_into_app).setOnClickListener((BaseActivity) FirstUseGuideAty.this.context);
                    }
                } else if (position == 2) {
                    holder.getView(R.id.go_into_app).setVisibility(View.VISIBLE);
                    holder.getView(R.id.go_into_app).setOnClickListener((BaseActivity) FirstUseGuideAty.this.context);
                }
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pageList.setLayoutManager(manager);
        pageList.setAdapter(adapter);
        // Snapping makes each fling settle on exactly one full page.
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(pageList);
        // Whenever a page view enters the window, its adapter position becomes the current page,
        // and once scrolling stops the snapped page sets the indicator again.
        pageList.addOnChildAttachStateChangeListener(this);
        pageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snapView = snapHelper.findSnapView(manager);
                    if (snapView != null) {
                        updateIndicator(recyclerView.getChildAdapterPosition(snapView));
                    }
                }
            }
        });
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        updateIndicator(pageList.getChildAdapterPosition(view));
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firstuse_aty);
        // The flag is cleared before the company check, so the guide is marked as seen even in
        // builds that skip it.
        SharePrefUtil.saveBoolean(context, "isfisttimeuse", false);
        if(OemUtils.getCompanyType() == CompanyType.SYLAREX|| OemUtils.getCompanyType() == CompanyType.ZONVE){
            initImmersionBar();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The screen size in pixels is the decode target for every page bitmap, so it is set
            // before initView lets pages bind.
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            initView();
        }else {
            goToNextPage();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mImmersionBar.statusBarDarkFont(true, 0.2f)
                .init();
    }
}
