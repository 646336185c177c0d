/*
 * Handler that holds back messages while no activity is attached. While paused, handleMessage
 * copies each incoming message into a buffer. resume then re-sends the buffered copies in arrival
 * order once an activity is set. Subclasses do the work in processMessage, which is only called
 * with a non-null activity.
 */
package com.almenia.viralvet.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PauseHandler extends Handler {

    private Activity activity;
    private final List<Message> messageQueueBuffer = Collections.synchronizedList(new ArrayList<Message>());

    public final synchronized void resume(Activity activity) {
        this.activity = activity;
        while (messageQueueBuffer.size() > 0) {
            Message msg = messageQueueBuffer.get(0);
            messageQueueBuffer.remove(0);
            // Buffered messages go back through the queue, so if pause is called before they
            // arrive, they are buffered again.
            sendMessage(msg);
        }
    }

    public final synchronized void pause() {
        activity = null;
    }


    @Override
    public final synchronized void handleMessage(Message msg) {
        if (activity == null) {
            // Buffer a copy until the handler is resumed
            Message msgCopy = new Message();
            // The copy is needed because the looper recycles the original message once
            // handleMessage returns.
            msgCopy.copyFrom(msg);
            messageQueueBuffer.add(msgCopy);
        } else {
            processMessage(activity, msg);
        }
    }

    protected abstract void processMessage(Activity activity, Message msg);
}
