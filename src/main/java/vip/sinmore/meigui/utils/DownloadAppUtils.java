/*
 * Downloads a file through the system DownloadManager to a path under external storage, and falls
 * back to opening the URL in another app when anything throws. The manager and the current
 * download id live in static fields, so cancel works only after downloadForAutoInstall has
 * enqueued something, and each new download replaces the previous id.
 */
package vip.sinmore.meigui.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

/**
 * 下载
 */
public class DownloadAppUtils {
    private static DownloadManager downloadManager;

    /**
     * 实际下载路径
     */
    public static String downloadUpdateApkFilePath;

    /**
     * 下载任务id
     */
    public static long downloadUpdateApkId = -1;

    private static final String TAG = "DownloadAppUtils";


    /**
     * 自行下载，自行安装
     * @param context  
     * @param url  
     */
    public static void downloadForWebView(Context context,String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Needed because context may not be an Activity; starting an activity from a non-Activity
        // context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }


    /**
     * 下载并自动安装apk
     * @param context 
     * @param url  下载地址 
     * @param savePath 实际下载路径 
     * @param message 消息 
     */
    public static void downloadForAutoInstall(Context context, String url, String savePath,String message) {
        // An empty or null URL returns with no toast and no fallback.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Toast.makeText(context,"开始下载",Toast.LENGTH_SHORT).show();
            Uri uri = Uri.parse(url);
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setVisibleInDownloadsUi(true);
            request.setTitle(message);
            // The request is already built, but nothing is enqueued when storage is not mounted.
            if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                return;
            }


            downloadUpdateApkFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + savePath;
            // Removes any file already at the target path before enqueueing; whether the delete
            // succeeded is ignored.
            deleteFile(downloadUpdateApkFilePath);
            request.setDestinationUri(Uri.parse("file://" + downloadUpdateApkFilePath));

            // This id is what query and cancel look up.
            downloadUpdateApkId= downloadManager.enqueue(request);

            query(context);
        } catch (Exception e) {
            e.printStackTrace();
            downloadForWebView(context,url);
        }
    }





    private static boolean deleteFile(String path) {
        File file = new File(path);
        return file.delete();
    }




    public static void cancel() {
        downloadManager.remove(downloadUpdateApkId);

    }
    private static void query(Context context) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadUpdateApkId);
        //执行查询
        Cursor cursor = downloadManager.query(query);
        // Runs once, right after enqueueing, so it logs the state at that moment rather than
        // tracking progress.
        if (cursor != null && cursor.moveToFirst()) {
            int fileNameIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
            int uriIdx = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
            String fileName = cursor.getString(fileNameIdx);
            String fileUri = cursor.getString(uriIdx);
            //总字节数和已经下载的字节数
            int byteSizeIdx = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
            int bytesDLIdx = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
            int size = cursor.getInt(byteSizeIdx);
            int dl = cursor.getInt(bytesDLIdx);

            // The percentage uses a long product so large files do not overflow: 30,000,000 bytes
            // times 100 exceeds the int range, and 500,000 of 2,000,000 gives 25. A size of 0 or
            // less, as when the total is not yet known, logs 0.
            Log.d(context.getClass().getName(), "from " + fileUri + " 下载到本地 " + fileName + " 文件总大小:" + size + " 已经下载:" + dl + " 已经下载百分比:" + (size > 0 ? dl * 100L / size : 0));
            cursor.close();
        }
    }
    
}
