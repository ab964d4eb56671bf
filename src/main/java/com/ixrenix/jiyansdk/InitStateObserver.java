package com.ixrenix.jiyansdk;

/**
 * Holds the SDK's init state and tells each change to the listener.
 */
public class InitStateObserver {

    public interface Listener {
        void initStateChanged(InitState initState);
    }

    // Before any init the SDK can't log in, which reads as FAILED.
    private static InitState state = InitState.FAILED;
    private static Listener listener;

    public static void setState(InitState initState) {
        state = initState;
        if (listener != null) {
            listener.initStateChanged(initState);
        }
    }

    public static InitState getState() {
        return state;
    }

    public static void setListener(Listener l) {
        listener = l;
    }
}
