/*
 * Lets an object hand out its implementation of a requested callback class.
 */
package com.almenia.viralvet;

public interface ICallbacksReceiver
{
    <T> T getCallbacks(Class<T> callbackClass);
}
