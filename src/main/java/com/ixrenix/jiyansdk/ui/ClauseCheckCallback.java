package com.ixrenix.jiyansdk.ui;

/**
 * Told each change of the clause checkbox.
 */
public interface ClauseCheckCallback {
    void handler(boolean result);
}
