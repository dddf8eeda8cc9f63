/*
 * Installs the app's infrared code databases on a background thread. It deletes four older library
 * files and copies the current library from a raw resource when it is missing. It also copies the
 * TV and IPTV libraries listed in DbCodeDevData when their marker files are absent. Once a target
 * file exists, later runs skip that copy.
 */
package app.fetch;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sylarex.newthinker.data.DbCodeDevData;
import com.queeclink.home.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DatabaseCopyTask extends AsyncTask<String, Void, Void> {
    private Context context;

    public DatabaseCopyTask(Context ctx){
        context=ctx.getApplicationContext();

    }


    /**
     * Streams the raw resource into to_path through an 8 KB buffer until read returns no more
     * bytes. Any exception is caught here, so doInBackground carries on with the next file.
     */
    private void copyRawResource(Context context,int raw_id,String to_path){
        InputStream is = null;
        FileOutputStream fs = null;
        try{
            is = context.getResources().openRawResource(raw_id);
            fs = new FileOutputStream(to_path);
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = is.read(buffer)) > 0) {
                fs.write(buffer, 0, count);
            }
            fs.close();
            is.close();

        }catch(Exception e){
            Log.e("DataBaseCopyUtil"," copy failed:"+to_path, e);
            closeQuietly(fs);
            closeQuietly(is);
            new File(to_path).delete();
        }

    }

    private static void closeQuietly(Closeable c){
        if(c == null) return;
        try{
            c.close();
        }catch(Exception ignored){
        }
    }

    @Override
    protected Void doInBackground(String... params) {

        File path1 = context.getDatabasePath("irlib_2018.db");
        File path2 = context.getDatabasePath("irlib_20180903_se.db");
        File path3 = context.getDatabasePath("irlib_20181213.db");
        File path4 = context.getDatabasePath("irlib_20190719.db");
        File newPath = context.getDatabasePath("irlib_20190828v12.db");

        File path_tv3000 = context.getDatabasePath("tv_3000.db");
        File path_iptv001 = context.getDatabasePath("iptv_001.db");

        if(path1.exists() && path1.isFile()){
            path1.delete();
        }
        if(path2.exists() && path2.isFile()){
            path2.delete();
        }
        if(path3.exists() && path3.isFile()){
            path3.delete();
        }
        if(path4.exists() && path4.isFile()){
            path4.delete();
        }

        Log.e("DataBaseCopyUtil"," newPath:"+newPath.getPath());

        if (!newPath.exists()) {

            // mkdirs creates the database folder but also a directory at the file's own path;
            // delete removes that directory so FileOutputStream can create the file there.
            newPath.mkdirs();
            newPath.delete();
            copyRawResource(context,R.raw.irlib_20190828v12,newPath.toString());

        }
        DbCodeDevData devData = null;

        // tv_3000.db stands for the whole TV set: if it is absent, every entry is copied.
        // tvLibsNumber[i] gives the resource and tvLibsStrings[i] the file name, so the two arrays
        // must line up.
        if (!path_tv3000.exists()) {
            //遥控库
            devData = new DbCodeDevData();
            for(int i=0;i< devData.tvLibsNumber.length;i++){
                int res_id = devData.tvLibsNumber[i];
                String db_name = devData.tvLibsStrings[i];

                newPath = context.getDatabasePath(db_name);
                copyRawResource(context,res_id,newPath.toString());
            }

        }
        if (!path_iptv001.exists()) {

            //遥控库
            Log.e("DataBaseCopyUtil"," copyIPTV");
            // DbCodeDevData is built at most once and shared when both sets are copied.
            if(null == devData)
                devData = new DbCodeDevData();
            for(int i=0;i< devData.ipTvLibsNumber.length;i++){
                int res_id = devData.ipTvLibsNumber[i];
                String db_name = devData.iptvLibsStrings[i];

                newPath = context.getDatabasePath(db_name);
                copyRawResource(context,res_id,newPath.toString());
            }

        }

        return null;
    }

}
