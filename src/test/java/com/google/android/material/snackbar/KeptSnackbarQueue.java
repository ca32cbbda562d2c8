package com.google.android.material.snackbar;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test shadow of Material's snackbar queue, which holds a waiting snackbar only weakly: a GC before
 * its turn drops it, and under a test's stepped clock that turn can span a pause of the test thread.
 * The shadow also keeps the latest snackbar asked for, then queues it as Material does.
 */
@Implements(value = SnackbarManager.class, isInAndroidSdk = false)
public class KeptSnackbarQueue {

    private static SnackbarManager.Callback latest;

    @RealObject
    private SnackbarManager manager;

    @Implementation
    protected void show(int duration, SnackbarManager.Callback callback) {
        latest = callback;
        reflector(Queue.class, manager).show(duration, callback);
    }

    @ForType(SnackbarManager.class)
    interface Queue {

        @Direct
        void show(int duration, SnackbarManager.Callback callback);
    }
}
