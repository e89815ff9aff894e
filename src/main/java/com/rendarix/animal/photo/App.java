/*
 * Holds a static reference to the running Application, set in onCreate, so classes without a
 * Context can reach it through getInstance; PermissionCallback and FailureRunnable use it this
 * way. onCreate starts the bundled libraries, opens and closes the bundled database once, and
 * pre-initialises UMConfigure last. The four path getters each build "<public dir>/<app_name>"
 * from a public external directory. They only build and log the string; creating the folder is
 * left to callers such as PermissionCallback.
 */
package com.rendarix.animal.photo;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.rendarix.animal.photo.ad.AdConfig;
import com.rendarix.animal.photo.data.BaikeDatabase;
import com.rendarix.animal.photo.data.FileUtil;
import com.rendarix.animal.photo.data.SdkInitializer;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;
import com.identification.everything.photo.R;

import java.io.File;

public class App extends Application {

    /**
     * Assigned only in onCreate, so getInstance returns null if called before the Application has
     * been created.
     */
    @SuppressLint("StaticFieldLeak")
    private static App instance;

    private static final String TAG = App.class.getSimpleName();

    public static App getInstance() {
        return instance;
    }

    /**
     * Joins the arguments with no separator, so logAll("a", "b") logs "ab"; null or no arguments
     * log an empty message.
     */
    private void logAll(String... args) {
        StringBuilder sb = new StringBuilder();
        if (args != null && args.length > 0) {
            for (String s : args) {
                sb.append(s);
            }
        }
        Log.d(TAG, sb.toString());
    }

    /**
     * 复制文字到剪切板
     *
     * @param content 要复制的文字
     */
    public void copyToClipboard(String content) {
        // The Toast below has to be shown from a thread with a Looper, so this method is meant to
        // be called from the main thread.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // 将文本content放到系统剪贴板里。
        ClipData clip = ClipData.newPlainText("text", content);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "复制成功~", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so that classes in the secondary dex
        // files can be loaded by everything onCreate initialises.
        MultiDex.install(this);
    }

    /**
     * 音乐目录
     */
    public String getMusicPath() {
        File externalFilesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // For example, the public Music directory plus the app_name string gives
        // ".../Music/<app_name>", with no trailing slash.
        String path = externalFilesDir.getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtil.describe(path));
        return path;
    }

    public String getDocumentsPath() {
        File externalFilesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        String path = externalFilesDir.getAbsolutePath() + "/" + getText(R.string.app_name);
        // Unlike the other three getters, this one logs the path together with
        // FileUtil.getFileInfo through logAll instead of printing to stdout.
        logAll("getDocumentsPath(): ", path, FileUtil.getFileInfo(path));
        return path;
    }

    public String getDownloadsPath() {
        File externalFilesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String path = externalFilesDir.getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtil.describe(path));
        return path;
    }

    public String getPicturesPath() {
        File externalFilesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String path = externalFilesDir.getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtil.describe(path));
        return path;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other initialisation, so getInstance returns null only until this line
        // has run.
        instance = this;
        LitePal.initialize(this);
        QMUISwipeBackActivityManager.init(this);
        SdkInitializer.init(this);

        // Copies the bundled database into place; the handle is not needed here.
        BaikeDatabase baikeDatabase = new BaikeDatabase();
        SQLiteDatabase database = baikeDatabase.openDatabase(instance);
        // openDatabase may return null; only a non-null handle is closed.
        if (database != null) database.close();
        // Runs last, with the app key from AdConfig and the channel name read from a string
        // resource.
        UMConfigure.preInit(this, AdConfig.umengAppKey, getString(R.string.channel));
    }
}
