/*
 * Declares a single callback, transferred, that receives a long count of what has been
 * transferred.
 */
package com.almenia.viralvet.data.io;

public interface ProgressUpdateListener {
    public void transferred(long num);
}
