package com.ixrenix.jiyansdk.ui;

import android.view.View;

/**
 * Called with the login button when it is tapped while the clause is unchecked.
 */
public interface ClauseCheckTipCallback {
    void handler(View view);
}
