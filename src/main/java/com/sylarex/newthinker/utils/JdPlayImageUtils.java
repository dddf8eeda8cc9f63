/*
 * The image loader of the music speaker screens (cover art): set up once by the application, then
 * loads a picture from its address into an ImageView, caching it in memory and on disk.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class JdPlayImageUtils {

    private static final JdPlayImageUtils instance = new JdPlayImageUtils();

    public static JdPlayImageUtils getInstance() {
        return instance;
    }

    public void init(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    public void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }
}
