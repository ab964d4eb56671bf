package com.ixrenix.jiyansdk;

import com.ixrenix.jiyansdk.utils.JiYanException;

public enum InitState {
    INITING, SUCCESSED, FAILED;

    /** Why the last init failed, when it did. */
    public JiYanException exp;
}
