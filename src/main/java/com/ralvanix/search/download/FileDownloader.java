/*
 * The constructor makes a HEAD request to learn the length, so it blocks and can throw before any
 * file is written. download then sizes the file, gives each DownloadThread one contiguous byte
 * range, and waits on the threads in turn. Each thread writes its range at the same offset through
 * its own RandomAccessFile, so the parts never overlap. The AtomicInteger downloadSize is the one
 * state all threads update, and the waiting thread turns it into the percent it reports.
 */
package com.ralvanix.search.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads an address into a file over HTTP with several threads, each fetching its own byte
 * range, and reports the percent done.
 */
public class FileDownloader {
    private final String downloadUrl;
    private final File saveFile;
    private final int threadNum;
    private final int fileSize;
    private final AtomicInteger downloadSize = new AtomicInteger();

    /**
     * Asks the address for its length; throws when the address fails or gives none.
     */
    public FileDownloader(Context context, String downloadUrl, String fileName, File fileSaveDir, int threadNum) throws IOException {
        this.downloadUrl = downloadUrl;
        this.threadNum = threadNum;
        if (!fileSaveDir.exists()) {
            fileSaveDir.mkdirs();
        }
        this.saveFile = new File(fileSaveDir, fileName);
        HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
        try {
            conn.setRequestMethod("HEAD");
            // A length of 0, or -1 when none is given, is refused here, since the ranges below
            // need a positive size.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || conn.getContentLength() <= 0) {
                throw new IOException("no file at " + downloadUrl);
            }
            fileSize = conn.getContentLength();
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Downloads the file and returns when it is whole, reporting the percent to the listener on
     * this thread; throws when a part fails.
     */
    public void download(DownloadProgressListener listener) throws Exception {
        RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
        // The file is given its full length first, so each thread can seek to its own offset and
        // write there in any order.
        file.setLength(fileSize);
        file.close();
        // This is ceiling division, so the last range takes what is left. For example, 10 bytes
        // over 3 threads gives block 4 and the inclusive ranges 0-3, 4-7 and 8-9.
        int block = (fileSize + threadNum - 1) / threadNum;
        DownloadThread[] threads = new DownloadThread[threadNum];
        for (int i = 0; i < threadNum; i++) {
            threads[i] = new DownloadThread(i * block, Math.min(fileSize, (i + 1) * block) - 1);
            threads[i].start();
        }
        int reported = -1;
        for (DownloadThread thread : threads) {
            while (thread.isAlive()) {
                thread.join(100);
                // Long math keeps bytes × 100 from overflowing int; 457 of 1000 bytes gives 45.
                // Values of 100 are held back, so 100 is reported exactly once, after every part
                // has ended.
                int percent = (int) (downloadSize.get() * 100L / fileSize);
                if (percent != reported && percent < 100) {
                    reported = percent;
                    listener.onDownloadSize(percent);
                }
            }
            // Threads are awaited in start order, and the first error found is rethrown; threads
            // after it are not stopped.
            if (thread.error != null) {
                throw thread.error;
            }
        }
        listener.onDownloadSize(100);
    }

    private class DownloadThread extends Thread {
        private final int start;
        private final int end;
        private Exception error;

        DownloadThread(int start, int end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile file = null;
            try {
                conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
                conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
                // Only 206 Partial Content is accepted. A plain 200 would carry the whole file
                // from byte 0, which would then land at this range's offset.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("range " + start + "-" + end + " answered " + conn.getResponseCode());
                }
                file = new RandomAccessFile(saveFile, "rw");
                file.seek(start);
                InputStream in = conn.getInputStream();
                byte[] buffer = new byte[8192];
                int left = end - start + 1;
                int len;
                while (left > 0 && (len = in.read(buffer, 0, Math.min(buffer.length, left))) != -1) {
                    file.write(buffer, 0, len);
                    left -= len;
                    downloadSize.addAndGet(len);
                }
                if (left > 0) {
                    throw new IOException("range " + start + "-" + end + " ended early");
                }
            } catch (Exception e) {
                error = e;
            } finally {
                try {
                    if (file != null) {
                        file.close();
                    }
                } catch (IOException ignored) {
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
