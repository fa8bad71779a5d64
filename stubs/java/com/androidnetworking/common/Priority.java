/*
 * Stand-in for the HTTP client library's request priority: it sets the worker thread's priority.
 */
package com.androidnetworking.common;

public enum Priority {
    LOW(Thread.MIN_PRIORITY), MEDIUM(Thread.NORM_PRIORITY), HIGH(Thread.MAX_PRIORITY - 1), IMMEDIATE(Thread.MAX_PRIORITY);

    final int threadPriority;

    Priority(int threadPriority) {
        this.threadPriority = threadPriority;
    }
}
