/*
 * Camera autofocus callback that ignores every result; one shared instance serves
 * FlashController.flashOn.
 */
package h.a.camera;

import android.hardware.Camera;

public final class NoOpAutoFocusCallback implements Camera.AutoFocusCallback {

    public static final NoOpAutoFocusCallback INSTANCE = new NoOpAutoFocusCallback();

    private NoOpAutoFocusCallback() {
    }

    @Override
    public final void onAutoFocus(boolean success, Camera camera) {}
}
