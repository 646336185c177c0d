package com.telnonia.support.helpers.others;

/**
 * Thrown by code paths that are not written yet; unchecked so any method may throw it.
 */
public class NotImplementedError extends RuntimeException {
    public NotImplementedError() {
        super("Not implemented");
    }
}
