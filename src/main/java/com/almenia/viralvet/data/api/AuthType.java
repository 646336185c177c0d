/*
 * Two sign-in kinds passed as a hint; Api dispatches on runtime class instead.
 */
package com.almenia.viralvet.data.api;

public enum AuthType {
    App,
    Social,
}
