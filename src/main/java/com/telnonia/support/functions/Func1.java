package com.telnonia.support.functions;

/**
 * A function of one argument.
 */
public interface Func1<T, R> {
    R run(T value);
}
