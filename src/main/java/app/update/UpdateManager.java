/*
 * Checks a server for a newer app version, then offers to download or install it. checkUpdate
 * starts VersionCheckTask, which fetches JSON from a locale-specific endpoint in the background
 * and stores the parsed fields on this instance. Back on the main thread it compares the server
 * version code with the installed one and with the stored "NewestVersion". It then does one of
 * three things: runs ApkExistCheckTask to pick an install prompt or a download prompt, starts a
 * silent Wi-Fi download through ApkDownloadTask, or shows a "newest" tip. Every task reads the
 * same parsed fields, so parsing must finish before any file lookup or download.
 */
package app.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.NetWortUtil;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.CompanyType;
import com.queeclink.home.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateManager {

    private AppCompatActivity activity;
    /**
     * When true, the download loop stops at its next pass and reports "" instead of "yes".
     */
    private boolean                 cancelled       = false;
    /**
     * Server's latest version code, filled by parseUpdateInfo. It is compared with the installed
     * versionCode and with the stored "NewestVersion".
     */
    private int                     versionCode;

    /**
     * Receives the download percentage only when showProgress is true.
     */
    private ProgressBar             progressBar;


    // 进度对话框
    private AlertDialog progressDialog;
    /**
     * Set by download(). It picks between the progress-dialog path and the silent path in
     * onDownloadFinished.
     */
    private boolean         showProgress    = false;
    /**
     * Together with showNoUpdateTip and a false persistVersion, allows the "already newest" tip.
     */
    private boolean         manualCheck; // 手动检查
    /**
     * When true, the announced version and change log are saved to preferences, and a repeat of
     * that version skips the dialogs.
     */
    private boolean         persistVersion; // 是否需要进行版本号的保持
    private boolean         showNoUpdateTip;
    /**
     * While true, a finished version check is dropped before any preference or dialog work.
     */
    private boolean paused = false;
    private String appName;

    /**
     * Also names the local apk file, so every file lookup depends on a completed parse.
     */
    private String versionName;
    private String changeLog;
    private String apkUrl;
    private String updateTips;

    /**
     * Only stores flags; nothing runs until checkUpdate is called.
     */
    public UpdateManager(AppCompatActivity activity,boolean showNoUpdateTip, boolean manualCheck, boolean persistVersion) {
        this.activity = new WeakReference<AppCompatActivity>(activity).get();
        this.showNoUpdateTip = showNoUpdateTip;
        this.manualCheck = manualCheck;
        this.persistVersion = persistVersion;
        paused = false;
    }

    /**
     * Standalone dialog whose single button opens a fixed download page through ACTION_VIEW; it
     * does not touch the update state.
     */
    public void showNetworkConfigDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.text_network_config_app_title);
        builder.setMessage(R.string.text_network_config_app_content);
        builder.setPositiveButton(R.string.text_arm64_ito_cam_alert_app_download, (dialog, which) -> openDownloadPage(context, dialog, which));
        builder.create();
        builder.show();
    }

    /**
     * The dialog and button index are ignored; only the context is used to start the view intent.
     */
    private static void openDownloadPage(Context context, DialogInterface dialog, int which) {
        context.startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse("https://download.example/app/network-config.apk")));
    }

    /**
     * AsyncTask.execute must be called on the main thread, and a task runs once, so each check
     * builds a new task; the "" argument is not read.
     */
    public void checkUpdate() {
        new VersionCheckTask().execute("");
    }

    // 检测版本更新的异步任务
    private class VersionCheckTask extends AsyncTask<String, Integer, String> {

        /**
         * Runs on the background thread and returns "" on every path; results travel only through
         * the fields. Fields are assigned in order, so a missing key stops part way: if "apkUrl"
         * is absent, versionCode and versionName are set but changeLog stays unset, and
         * showUpdateResult then drops the result.
         */
        protected String parseUpdateInfo(String... url) {
            String result = requestUpdateInfo();
            Log.e("UpdateManager", "doInBackground: result = " + result);
            // Null means requestUpdateInfo hit an IOException.
            if (result == null) {
                return "";
            }
            Log.e("UpdateManager", "doInBackground: 解析result");
            try {
                // A body that is not a JSON object throws ClassCastException here, which the catch
                // below absorbs.
                JSONObject updateInfo = (JSONObject) new JSONTokener(result).nextValue();
                versionCode = updateInfo.getInt("versionCode");
                versionName = updateInfo.getString("versionName");
                JSONArray log = updateInfo.getJSONArray("changeLog");
                apkUrl = updateInfo.getString("apkUrl");
                updateTips = updateInfo.getString("updateTips");
                appName = updateInfo.getString("appName");

                // Each entry is followed by CRLF, so ["a","b"] becomes "a\r\nb\r\n".
                changeLog = "";
                for (int i = 0; i < log.length(); i++) {
                    changeLog += log.get(i) + "\r\n";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Main-thread handler that decides which prompt, if any, follows the check.
         */
        protected void showUpdateResult(String result){
            Log.e("UpdateManager", "onPostExecute: result = " + result);
            if (paused) {
                return;
            }

            // Any missing field means parsing failed, and the check ends silently.
            if (versionName == null || changeLog == null || apkUrl == null || updateTips == null || appName == null) {
                super.onPostExecute(result);
                return;
            }

            // Last version already announced; 0 when none has been stored.
            int oldNewestVersion = SharePrefUtil.getInt(activity, "NewestVersion", 0);
            // The same version was already announced, so no dialog is shown. For example, with
            // stored 42, server 42, installed 41, the Wi-Fi preference on and Wi-Fi connected, a
            // silent download starts.
            if (persistVersion && oldNewestVersion == versionCode) {
                if (SharePrefUtil.getBoolean(activity, "WIFI_AUTO_DOWNLOAD", false)) { // 允许在wifi环境自动下载
                    if (versionCode > getCurrentPackageInfo().versionCode && NetWortUtil.isWifiConnected(activity)) {
                        // 下载任务会按已下载的大小续传，已下载完成时直接返回
                        download(apkUrl, false);
                    }
                }
                // Ends the repeat-version path whether or not a download started.
                return;
            } else {

                // Newer than the installed build: record it if persisting, then check for an
                // existing download.
                if (versionCode > getCurrentPackageInfo().versionCode) {
                    // 更新日志
                    if (persistVersion) {
                        // Saving here makes the next automatic check take the silent
                        // repeat-version branch.
                        SharePrefUtil.putInt(activity, "NewestVersion", versionCode);
                        SharePrefUtil.putString(activity, "VersionUpdateLog", changeLog);
                    }
                    // Avoids starting dialog work for an activity that is closing.
                    if (!activity.isFinishing()) {
                        new ApkExistCheckTask().execute();
                    }
                } else {
                    // The "newest" tip appears only for a manual check, with the tip enabled and
                    // persistence off.
                    if (!activity.isFinishing() && showNoUpdateTip && manualCheck && !persistVersion) {
                        //  没有更新时的提示信息
                        DialogUtils.showWarningOrTipDialog(activity, R.string.text_upgrade_app_newest, DialogType.Common,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The confirm button only closes the tip.
                                        dialog.cancel();
                                    }
                                }, null, false, R.string.text_confirm, R.string.text_cancel);
                    }
                }
            }
            super.onPostExecute(result);
        }

        /**
         * AsyncTask hook; the work is in parseUpdateInfo.
         */
        @Override
        protected String doInBackground(String... params) {
            return parseUpdateInfo(params);
        }

        /**
         * AsyncTask hook; the decision logic is in showUpdateResult.
         */
        @Override
        protected void onPostExecute(String result) {
            showUpdateResult(result);
        }
    }

    /**
     * Title is updateTips and message is changeLog. Download hands apkUrl to openUpdateLink for an
     * external viewer, and the later button just closes.
     */
    private void showUpdateDialog(Context context, String apkUrl) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context).setTitle(updateTips).setMessage(changeLog)
                .setPositiveButton(R.string.text_download, ((dialog, which) -> openUpdateLink(context, dialog, which)))
                .setNegativeButton(R.string.text_upgrade_later, null).create().show();
    }

    /**
     * showProgress is set before execute because onDownloadFinished reads it when the task ends.
     */
    private void download(String urlStr, boolean isShowProgress) {
        showProgress = isShowProgress;
        new ApkDownloadTask().execute(urlStr);
    }

    // 下载最新版本的异步任务
    private class ApkDownloadTask extends AsyncTask<String, Integer, String> {

        /**
         * Returns "yes" on success, "" when cancelled or on an unhandled HTTP code, "MEDIA_MOUNTED
         * Failed", "Error = 416", or "Error " plus an exception message. Partial files are resumed
         * with a Range request.
         */
        protected String downloadInBackground(String... urlStrings) {
            HttpURLConnection connection;
            Log.e("UpdateManager", "doInBackground:  下载地址：" + urlStrings[0]);
            try {
                URL url = new URL(urlStrings[0]);

                // A separate connection learns the full size; it is -1 when unknown or on failure.
                int fileTotalLength = fetchContentLength(url);

                // 判断外部存储是否可用
                String sExternalState = Environment.getExternalStorageState();
                if (!sExternalState.equals(Environment.MEDIA_MOUNTED)) {
                    return "MEDIA_MOUNTED Failed";
                }

                File file = getApkFile();
                String result = "";

                // Bytes already on disk from an earlier attempt; 0 when the file is absent.
                long alreadySize = file.length();
                Log.e("UpdateManager", "alreadySize:" + alreadySize + " ; fileTotalLength = " + fileTotalLength);
                // A file whose size matches the server size counts as complete: 5,000,000 on disk
                // and 5,000,000 reported returns "yes" without downloading.
                if (alreadySize == fileTotalLength) {
                    return "yes";
                }

                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(3000);
                // Asks only for the missing tail; with 2,000,000 bytes on disk this sends
                // "bytes=2000000-".
                connection.addRequestProperty("range", "bytes=" + alreadySize + "-");

                connection.connect();

                FileOutputStream outStream = null;
                InputStream inputStream = null;

                int code = connection.getResponseCode();
                Log.e("UpdateManager", "code:" + code);
                try {
                // 206 means the server honoured the range, so the file is appended to. 200 means a
                // full body, so the file is rewritten.
                if (code == HttpURLConnection.HTTP_PARTIAL || code == HttpURLConnection.HTTP_OK) {

                    inputStream = connection.getInputStream();

                    // 打开文件输出流
                    outStream = new FileOutputStream(file, code == HttpURLConnection.HTTP_PARTIAL);

                    // 开始下载文件
                    byte[] buffer = new byte[1024];
                    // A resumed download counts from bytes already held, so 2,000,000 of 5,000,000
                    // starts progress at 40.
                    int total = code == HttpURLConnection.HTTP_PARTIAL ? (int) alreadySize : 0;
                    int count = 0;
                    // Assumed successful unless the cancel check breaks out.
                    result = "yes";
                    while (true) {
                        if (cancelled) {
                            // 没有下载完成退出
                            result = "";
                            break;
                        }
                        count = inputStream.read(buffer);
                        total += count;
                        // Percentage of the whole file, truncated: 2,500,000 of 5,000,000 gives
                        // 50.
                        publishProgress((int) (((float) total / fileTotalLength) * 100));
                        // read returns -1 at end of stream, which ends the loop.
                        if (count <= 0) {
                            break;
                        }
                        // 写入文件
                        outStream.write(buffer, 0, count);
                    }
                    outStream.close();
                    inputStream.close();
                    return result;
                } else if (code == 416) {
                    result = "Error = 416";
                }
                } finally {
                    if (outStream != null) {
                        outStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    connection.disconnect();
                }

                return result;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("UpdateManager", " msg:" + e.getMessage());
                return "Error " + e.getMessage();
            }
        }

        /**
         * With progress shown, a failure raises a toast. In the silent path only success prompts
         * the user, and failures stay quiet.
         */
        protected void onDownloadFinished(String result) {

            if (showProgress) {
                progressDialog.dismiss();

                if (result.equals("yes")) {
                    installApkFile(getApkFile());
                } else {
                    ToastUtils.show(activity, "Download failed: " + result);
                }
            } else {
                // The title is formatted with the server version name.
                String title = String.format(activity.getString(R.string.text_already_download_update_title), versionName);
                String content = activity.getString(R.string.text_already_download_update_under_wifi);
                if ("yes".equals(result) && activity != null && !activity.isFinishing()) {
                    DialogUtils.showConfirmDialog(activity, title, content, new OnDialogBtnClickListenerImp() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                    installApkFile(getApkFile());
                                }
                            }, null, true,
                            R.string.text_install, R.string.cancel);
                }
            }
        }

        /**
         * Percent updates are ignored in the silent path.
         */
        protected void updateProgress(Integer... values) {
            if (showProgress) {
                progressBar.setProgress(values[0].intValue());
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... params) {
            return downloadInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadFinished(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }
    }
    
    /**
     * Chooses between an install prompt and a download prompt, depending on whether the apk is
     * already fully on disk.
     */
    private class ApkExistCheckTask extends AsyncTask<String, Integer, Boolean>{

        @Override
        protected Boolean doInBackground(String... params) {
            return checkDownloadComplete(params);
        }

        /**
         * Parameters are ignored; it reads apkUrl and the versionName-based file. Complete means
         * the file exists and its size equals the server size, so 3,000,000 against 5,000,000
         * gives false.
         */
        protected Boolean checkDownloadComplete(String... urlStrings){
            URL url = null;
            try {
                url = new URL(apkUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            int fileTotalLength = fetchContentLength(url);

            File file = getApkFile();

            // No file means nothing downloaded, whatever the server reports.
            if (file.exists()) {
                long alreadySize = file.length();
                Log.e("UpdateManager", "alreadySize:" + alreadySize + " ; fileTotalLength = " + fileTotalLength);
                return alreadySize == fileTotalLength;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            onCheckComplete(downloaded);
            super.onPostExecute(downloaded);
        }

        /**
         * true shows the install prompt; false shows the external-download prompt.
         */
        protected void onCheckComplete(Boolean downloaded) {
            if (downloaded) {
                showAlreadyDownloadedDialog();
            } else {
                showUpdateDialog(activity, apkUrl);
            }
        }
    }

    /**
     * Content is the "already downloaded" text, a blank line, then the change log; confirming
     * installs the file.
     */
    private void showAlreadyDownloadedDialog() {
        String title = String.format(activity.getString(R.string.text_already_download_update_title), versionName);
        String content = activity.getString(R.string.text_already_downloaded) + "\n\n" + changeLog;
        DialogUtils.showConfirmDialog(activity, title, content, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The file is looked up again at click time, so a file deleted meanwhile triggers
                // the not-found toast.
                File file = getApkFile();
                installApkFile(file);
            }
        }, null, true, R.string.text_install, R.string.cancel);
    }

    /**
     * Opens apkUrl with ACTION_VIEW, so any app that handles the link takes over the download.
     */
    private void openUpdateLink(Context context, DialogInterface dialog, int which) {
        if (activity.isFinishing()) {
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
    }

    /**
     * Opens a plain connection only to read the Content-Length header. It returns -1 when the
     * server sends no length or an IOException occurs.
     */
    private int fetchContentLength(URL url) {

        int fileTotalLength = -1;
        try {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(3000);
            connection.connect();
            fileTotalLength = connection.getContentLength();

            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileTotalLength;
    }

    /**
     * Null when the activity is null or the package lookup fails.
     */
    private PackageInfo getCurrentPackageInfo() {
        if (activity != null) {
            try {
                return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Depends on versionName, so it must run after a successful parse.
     */
    private File getApkFile() {
        return getApkFileByName(versionName);
    }

    /**
     * Files go in the app-specific external files directory.
     */
    private File getApkFileByName(String name) {
        String fileName = buildApkFileName(name);
        return new File(activity.getExternalFilesDir(null), fileName);
    }

    /**
     * The prefix depends on OemUtils.getCompanyType(); the version is added as-is before ".apk",
     * e.g. "2.1.0" ends the name in "_2.1.0.apk".
     */
    private String buildApkFileName(String version) {
        if(OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION){
            return "AmazingHome_" + version + ".apk";
        } else if (OemUtils.getCompanyType() == CompanyType.SYLAREX_OEM_VERSION) {
            return "HomeLife_" + version + ".apk";
        }
        return "HomeApp_" + version + ".apk";
    }

    /**
     * The endpoint depends on the company type. The locale is "zht" for Chinese in Taiwan or Hong
     * Kong and "zhs" for other Chinese. Any other language gives its lowercase code: zh_TW gives
     * zht, zh_CN gives zhs, en_US gives en.
     */
    private String buildUpdateUrl() {
        String baseUrl;
        if(OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION){
            baseUrl = "https://update.example/store/np/updatenewapk.php";
        } else if (OemUtils.getCompanyType() == CompanyType.SYLAREX_OEM_VERSION){
            baseUrl = "https://update.example/oem/np/updateoemapk.php";
        } else {
            baseUrl = "https://update.example/default/np/updatenewapk.php";
        }
        String locale;
        if ("zh".equals(Locale.getDefault().getLanguage().toLowerCase())) {
            String country = Locale.getDefault().getCountry().toLowerCase();
            switch (country) {
                case ("tw"):
                case ("hk"):
                    locale = "zht";
                    break;
                default:
                    locale = "zhs";
                    break;
            }
        } else {
            locale = Locale.getDefault().getLanguage().toLowerCase();
        }
        String url = baseUrl + "?locale=" + locale;
        return url;
    }

    /**
     * OkHttp's execute is synchronous, so this must run off the main thread. It returns the raw
     * body even for non-2xx replies, and null on IOException.
     */
    private String requestUpdateInfo() {
        Log.e("UpdateManager", "getUpdateContext: ");

        String url = buildUpdateUrl();

        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder().url(url).get().build();
        String result;
        try {
            result = client.newCall(request).execute().body().string();
            Log.e("UpdateManager", "getUpdateContext: result = "+ result);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Checks existence only, not whether the file is complete.
     */
    private boolean isUpdateApkDownloaded(String versionName) {
        Log.e("UpdateManager", " isUpdateApkAlreadyDownloaded:  tempVersionName = " + versionName);
        File file = getApkFileByName(versionName);
        return file.exists();
    }

    /**
     * A missing file raises a toast. From Android N a FileProvider content URI with a read grant
     * is used, because file URIs shared with other apps are rejected there. The provider authority
     * depends on the company type.
     */
    private void installApkFile(File file) {
        if (!file.exists()) {
            ToastUtils.show(activity, R.string.text_apk_no_found);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri;
            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                apkUri = FileProvider.getUriForFile(activity, "com.sylarex.store.fileprovider", file);
            } else if (OemUtils.getCompanyType() == CompanyType.SYLAREX_OEM_VERSION) {
                apkUri = FileProvider.getUriForFile(activity, "com.jiajiazhineng.home.fileprovider", file);
            } else {
                apkUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            // Needed because the installer is started as a separate task.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            activity.startActivity(install);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Only affects version checks that finish later; running downloads continue.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
