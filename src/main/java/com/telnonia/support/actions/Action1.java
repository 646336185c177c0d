package com.telnonia.support.actions;

/**
 * An action taking one argument.
 */
public interface Action1<T> {
    void run(T value);
}
