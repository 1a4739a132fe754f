package com.ralvanix.search.download;

public interface DownloadProgressListener {
    /** How much of the file is downloaded, in percent; 100 once it is whole. */
    void onDownloadSize(int size);
}
