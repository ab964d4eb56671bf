package com.ixrenix.jiyansdk.ui;

/**
 * Called with a clause's name and address when its link is tapped.
 */
public interface ClauseClickedCallback {
    void handler(String name, String url);
}
