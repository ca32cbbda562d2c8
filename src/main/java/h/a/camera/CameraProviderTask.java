/*
 * Finishes camera setup once the camera provider future is available. It blocks on the future,
 * then in order stores the provider, calls prepareCamera, builds a Preview, binds it with the
 * default back camera to the manager's lifecycle owner, and stores the camera, its control and the
 * flash availability through CameraManager's static accessors. Any throwable is wrapped as a
 * Kotlin Result failure and logged rather than rethrown.
 */
package h.a.camera;

import android.util.Log;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;

import app.util.AppUtils;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Future;

import lanterna.divina.R;

public final class CameraProviderTask implements Runnable {
    final CameraManager owner;

    CameraProviderTask(CameraManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Object result;
        CameraManager manager = this.owner;
        // the outcome is held as a Kotlin Result value
        attempt: {
            try {
                Future future = CameraManager.getCameraProviderFuture(manager);
                if (future != null) {
                    // get() blocks until the provider is ready; a failed or interrupted future
                    // throws and is caught below.
                    CameraManager.setCameraProvider(manager, (ProcessCameraProvider) future.get());
                    manager.prepareCamera();
                    Preview.Builder builder = new Preview.Builder();
                    Preview previewUseCase = builder.build();
                    CameraManager.setPreview(manager, previewUseCase);
                    ProcessCameraProvider provider = CameraManager.getCameraProvider(manager);
                    // With no provider stored, the camera and its control are set to null instead
                    // of being bound.
                    CameraManager.setCamera(manager, provider == null ? null
                            : provider.bindToLifecycle(CameraManager.getLifecycleOwner(manager), CameraSelector.DEFAULT_BACK_CAMERA, CameraManager.getPreview(manager)));
                    Camera camera = CameraManager.getCamera(manager);
                    CameraManager.setCameraControl(manager, camera == null ? null : camera.getCameraControl());
                    CameraManager.checkFlashUnit(manager);
                    boolean flashAvailable = false;
                    // Without a flash unit, the message callback, if set, receives the resource id
                    // of the unsupported-flash message, and flashAvailable stays false.
                    if (!CameraManager.hasFlashUnit(manager)) {
                        Function1 messageCallback = CameraManager.getMessageCallback(manager);
                        if (messageCallback != null) {
                            messageCallback.invoke(R.string.msg_flash_nao_suportado);
                        }
                    } else {
                        flashAvailable = true;
                    }
                    CameraManager.setFlashAvailable(manager, flashAvailable);
                    result = Unit.INSTANCE;
                    break attempt;
                }
                // A null future throws here, and the catch turns it into a failure that is then
                // logged.
                Intrinsics.throwUninitializedPropertyAccessException("cameraProviderFuture");
            } catch (Throwable th) {
                result = AppUtils.createFailure(th);
                break attempt;
            }
            throw null;
        }
        // Only a failure result carries an exception; a success leaves exception null and nothing
        // is logged.
        Throwable exception = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
        if (exception != null) {
            Log.e("CameraManager", exception.getMessage(), exception);
        }
    }
}
