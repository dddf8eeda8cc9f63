/*
 * Shows one local picture and lets the user delete it. The path comes from the "filename" extra.
 * initView loads it with Glide and turns the toolbar's right-hand text into a delete action that
 * removes the file, logs whether that worked and closes the screen.
 */
package com.sylarex.newthinker.camera;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

import java.io.File;

/** 
 * @ClassName: PhotoViewerActivity 
 * @Description：查看本地图片 
 */
public class PhotoViewerActivity extends BaseActivity {
	// 文件路径
	private String mFilePath;

	@Override
	public void onMyReceive(Intent intent) {

	}

	@Override
	public void initView() {
		Bundle bundle = getIntent().getExtras();
		mFilePath = bundle.getString("filename");

		// 控件显示
		ImageView imageView = (ImageView) findViewById(R.id.iv_image);
		String uri = "file://" + mFilePath;
		Glide.with(context).load(uri).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
		CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.security_title);
		toolbar.setRightImgVisible(false);
		toolbar.setRightText(getResources().getString(R.string.text_delete));
		toolbar.setRightClick(new CommonToolbar.RightListener() {
			@Override
			public void rightClick() {
				File file = new File(mFilePath);
				// A file that is already gone is not treated as an error; the screen closes either
				// way.
				if(file.exists()){
					Log.e("PhotoViewerActivity", "Delete Picture:"+file.delete());
				}
				finish();
			}
		});
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because its findViewById calls need it.
		setContentView(R.layout.photo_viewer);
		initView();
	}
}
