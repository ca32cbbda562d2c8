package h.a.camera;

import android.util.Log;

import c.d.a.c1;
import c.d.a.j1;
import c.d.a.t1;

import g.j.a.a;
import g.j.b.c_2;

import java.util.concurrent.Future;

import lanterna.divina.R;

/**
 * Runs once the camera provider future is ready. It binds a preview use case, keeps the camera
 * control and records whether a flash unit exists. Failures are logged, not rethrown.
 */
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
                    // The provider is stored first because the binding below reads it back through
                    // getCameraProvider.
                    CameraManager.setCameraProvider(manager, (androidx.camera.lifecycle.f_2) future.get());
                    manager.prepareCamera();
                    t1.e_2 builder = new t1.e_2();
                    t1 previewUseCase = builder.c();
                    CameraManager.setPreview(manager, previewUseCase);
                    androidx.camera.lifecycle.f_2 provider = CameraManager.getCameraProvider(manager);
                    // A null provider leaves both the camera and the camera control null.
                    CameraManager.setCamera(manager, provider == null ? null
                            : provider.a(CameraManager.getLifecycleOwner(manager), j1.c, CameraManager.getPreview(manager)));
                    c1 camera = CameraManager.getCamera(manager);
                    CameraManager.setCameraControl(manager, camera == null ? null : camera.a());
                    CameraManager.checkFlashUnit(manager);
                    boolean flashAvailable = false;
                    // Without a flash unit the user is told, and flashAvailable stays false.
                    if (!CameraManager.hasFlashUnit(manager)) {
                        a messageCallback = CameraManager.getMessageCallback(manager);
                        if (messageCallback != null) {
                            messageCallback.c(R.string.msg_flash_nao_suportado);
                        }
                    } else {
                        flashAvailable = true;
                    }
                    CameraManager.setFlashAvailable(manager, flashAvailable);
                    result = g.f_2.a;
                    break attempt;
                }
                c_2.j("cameraProviderFuture");
            } catch (Throwable th) {
                result = d.b.a.b.a.e(th);
                break attempt;
            }
            throw null;
        }
        Throwable exception = g.d_2.a(result);
        if (exception != null) {
            Log.e("CameraManager", exception.getMessage(), exception);
        }
    }
}
