/*
 * Replacement of OkGo (com.lzy.okgo, not served by any registry): how far a download is.
 */
package com.lzy.okgo.model;

public class Progress {
    public String fileName;
    public long currentSize;
    public long totalSize;
    /** Done part, 0 to 1. */
    public float fraction;
}
