/*
 * Single-method interface that queues a Groundy task and returns its TaskHandler.
 */
package com.almenia.viralvet.utils;

import com.telly.groundy.Groundy;
import com.telly.groundy.TaskHandler;

public interface IGroundyAsync {
    TaskHandler test_queueGroundy(Groundy groundy);
}
