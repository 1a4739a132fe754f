/*
 * Downloads a file in the background from the URL, file name and directory given in the start
 * intent. Once the progress callback reports 100 or more, it opens the system package installer on
 * a fixed APK path under CommUtil.BASEPATH, so the download must have written there. On N and
 * later the APK is handed over as a FileProvider content URI; earlier versions go through
 * PackageUtils.installNormal.
 */
package com.ralvanix.search;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.ralvanix.search.download.DownloadProgressListener;
import com.ralvanix.search.download.FileDownloader;
import com.ralvanix.search.util.CommUtil;
import com.ralvanix.search.util.PackageUtils;

import java.io.File;

public class DownloadService extends IntentService {

    public DownloadService() {
        super("");
    }
    int CORES;
    /**
     * Builds a FileDownloader and starts it. The listener may fire many times, and every report of
     * 100 or more calls prepareInstall.
     */
    private void download(String path, String name, File dir) throws Exception{
        FileDownloader ft=null;
        try {
            ft=new FileDownloader(getApplicationContext(),path,name,dir,3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ft.download(new DownloadProgressListener() {
            @Override
            public void onDownloadSize(int size) {
                if (size>=100){
                    prepareInstall();
                }
            }
        });
    }
    private void prepareInstall(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            install(this);
        }else {
            PackageUtils.installNormal(this,new File(CommUtil.BASEPATH,"doff.apk"));
        }
    }
    /**
     * Starts the installer from a service context, which is why FLAG_ACTIVITY_NEW_TASK is needed.
     * The read-grant flag lets the installer open the content URI, and the authority string must
     * match a provider declared in the manifest.
     */
    public void install(Context context) {
        File file = new File(CommUtil.BASEPATH,"doff.apk");
        // 7.0适配
        Uri uri = FileProvider.getUriForFile(context, "deepsearch.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
    /**
     * Runs on the IntentService worker thread, one intent at a time. A missing fileSaveDir extra
     * makes new File throw, and the catch below absorbs it.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        CORES=Runtime.getRuntime().availableProcessors();
        try {
            String url=intent.getStringExtra("downloadUrl");
            String name=intent.getStringExtra("filename");
            File file=new File(intent.getStringExtra("fileSaveDir"));
            download(url,name,file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
