package com.ixrenix.jiyansdk.utils;

/**
 * Result of an SDK call: data on success, or the error that ended it.
 */
public interface CompletionCallback {
    <T> void handler(T data, JiYanException e);
}
