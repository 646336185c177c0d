package com.telnonia.support.actions;

/**
 * An action without arguments.
 */
public interface Action {
    void run();
}
