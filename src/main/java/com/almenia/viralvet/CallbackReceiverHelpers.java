/*
 * Fetches a callback object of a requested type from any source that implements
 * ICallbacksReceiver. tryReceive returns null when the source lacks the interface or the
 * callbacks, while receive turns both cases into a ClassCastException.
 */
package com.almenia.viralvet;

public class CallbackReceiverHelpers
{
    public static <T> T tryReceive(Object source, Class<T> callbackClass)
    {
        if (source instanceof ICallbacksReceiver)
        {
            return ((ICallbacksReceiver) source).getCallbacks(callbackClass);
        }
        else
        {
            return null;
        }
    }

    public static <T> T receive(Object source, Class<T> callbackClass)
    {
        if (source instanceof ICallbacksReceiver)
        {
            // Because the instanceof check has already passed, a null here means the receiver had
            // no callbacks of this class.
            T result = tryReceive(source, callbackClass);
            if (result == null)
            {
                throw new ClassCastException("Source must have " + callbackClass.getName() + " callbacks");
            }
            else
            {
                return result;
            }
        }
        else
        {
            throw new ClassCastException("Source must implement interface ICallbacksReceiver");
        }
    }
}
