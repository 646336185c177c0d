package com.telnonia.support.loaders;

/**
 * Outcome of a load: either a value or the error that stopped it.
 */
public class LoaderResult<T> {
    public final T value;
    public final Exception error;

    private LoaderResult(T value, Exception error) {
        this.value = value;
        this.error = error;
    }

    public static <T> LoaderResult<T> create(T value) {
        return new LoaderResult<T>(value, null);
    }

    public static <T> LoaderResult<T> create(Exception error) {
        return new LoaderResult<T>(null, error);
    }
}
