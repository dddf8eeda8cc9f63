/*
 * Shows the files of one folder as a grid of rounded thumbnails; the folder path arrives in the
 * launching intent's "images_path" extra. initView lists the folder, sorts the names and reverses
 * them, drops files BitmapFactory cannot decode, then binds a GridAdapter that reads the shared
 * imagePaths list. A tap opens PhotoViewerActivity for that file with request code 7, and the
 * whole grid is rebuilt on return. A long press asks for confirmation, then deletes the file both
 * from disk and from the list.
 */
package com.sylarex.newthinker.camera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylarex.newthinker.base.BaseActivity;
import com.queeclink.home.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GridViewGalleryActivity extends BaseActivity {

    private String folderPath;

    private GridAdapter adapter;
    /**
     * Shared by the adapter and the activity: holds full file paths in display order, and grid
     * positions index directly into it.
     */
    final List imagePaths = new ArrayList(20);

    public class GridAdapter extends BaseAdapter {
        private Context context;

        /**
         * The file is deleted before its path is removed, while the position still points at the
         * right entry; notifyDataSetChanged then redraws the grid from the shorter list.
         */
        final void deleteImage(int position) {
            new File((String) imagePaths.get(position)).delete();
            imagePaths.remove(position);
            notifyDataSetChanged();
        }

        GridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A recycled cell is reused as it is; only a new cell gets the 160-pixel height,
            // centre-inside scaling and 8-pixel padding.
            if (convertView == null) {
                imageView = new ImageView(context);
                imageView.setLayoutParams(new GridView.LayoutParams(
                    GridView.LayoutParams.MATCH_PARENT, 160));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setPadding(8, 8, 8, 8);
            }
            else {
                imageView = (ImageView) convertView;
            }
            final String uri="file://" + imagePaths.get(position);
            Glide.with(GridViewGalleryActivity.this.context)
                    .load(uri)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new RoundedCornersTransformation(20, 0))
                    .into(imageView);
            return imageView;
        }

    }

    /**
     * Each file is fully decoded, and any path for which BitmapFactory returns null is dropped,
     * such as a non-image file in the folder; removing through the iterator keeps the loop valid
     * while the list shrinks.
     */
    public final void removeUndecodableImages() {
        Iterator iterator = imagePaths.iterator();
        while (iterator.hasNext()) {
            if(BitmapFactory.decodeFile((String) iterator.next()) == null){
                iterator.remove();
            }
        }
    }

    /**
     * Refills the same list object in place, so an adapter bound to it sees the new contents. If
     * the path is not a listable directory, list() returns null and the list stays empty. Names
     * are sorted ascending and then reversed: "a.jpg", "b.jpg", "c.jpg" show as c, b, a.
     */
    public final synchronized void loadImages(String path) {
        imagePaths.clear();
        File folder = new File(path);
        String[] fileNames = folder.list();
        if (fileNames != null && fileNames.length > 0) {
            Arrays.sort(fileNames);
            for (String name : fileNames) {
                imagePaths.add(path + "/" + name);
            }
            // newest files first
            Collections.reverse(imagePaths);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 is the one used to open PhotoViewerActivity, so returning from the viewer
        // reloads the folder and builds a fresh adapter.
        if (requestCode == 7) {
            initView();
        }
    }

    @Override
    public void onMyReceive(Intent intent) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gridviewgalleryactivity);
        // getExtras() is used without a null check, so the activity must be started with the
        // "images_path" extra.
        folderPath = getIntent().getExtras().getString("images_path");
        initView();
    }

    @Override
    public void initView() {
        loadImages(folderPath);
        removeUndecodableImages();
        adapter = new GridAdapter(this);
        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                Intent intent = new Intent(context, PhotoViewerActivity.class);
                intent.putExtra("filename", (String) imagePaths.get(position));
                startActivityForResult(intent, 7);
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
                // Only the positive button deletes; the cancel button shares this listener and
                // matches no case in the switch.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // position is the one captured at the long press; the delete
                                // changes adapter data and notifies the grid, so it is posted to
                                // the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.deleteImage(position);
                                    }
                                });
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(getResources().getString(R.string.text_sure_del_snapshot));
                builder.setPositiveButton(getResources().getString(R.string.text_confirm), dialogClickListener)
                    .setNegativeButton(getResources().getString(R.string.text_cancel), dialogClickListener).show();
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });
    }

}
