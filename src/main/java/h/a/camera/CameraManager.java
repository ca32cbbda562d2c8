package h.a.camera;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The CameraX torch. start gets the camera provider, and CameraProviderTask binds the back camera
 * once it is ready; the torch is switched only when that camera has a flash unit.
 */
public class CameraManager {

    private final Context context;
    private final LifecycleOwner lifecycleOwner;
    private final Function1<Integer, Unit> messageCallback;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    private ProcessCameraProvider cameraProvider;
    private Preview preview;
    private Camera camera;
    private CameraControl cameraControl;
    private boolean hasFlashUnit = false;
    private boolean flashAvailable = false;

    public CameraManager(Context context, LifecycleOwner lifecycleOwner, Function1<Integer, Unit> messageCallback) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.messageCallback = messageCallback;
    }

    public void start() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(context);
        cameraProviderFuture.addListener(new CameraProviderTask(this), ContextCompat.getMainExecutor(context));
    }

    /**
     * Unbinds the use cases of an earlier binding.
     */
    public void prepareCamera() {
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
    }

    public boolean isFlashAvailable() {
        return flashAvailable;
    }

    public void enableTorch(boolean on) {
        if (flashAvailable && cameraControl != null) {
            cameraControl.enableTorch(on);
        }
    }

    public void release() {
        prepareCamera();
        camera = null;
        cameraControl = null;
        flashAvailable = false;
    }

    static Future getCameraProviderFuture(CameraManager manager) {
        return manager.cameraProviderFuture;
    }

    static void setCameraProvider(CameraManager manager, ProcessCameraProvider provider) {
        manager.cameraProvider = provider;
    }

    static ProcessCameraProvider getCameraProvider(CameraManager manager) {
        return manager.cameraProvider;
    }

    static void setPreview(CameraManager manager, Preview preview) {
        manager.preview = preview;
    }

    static Preview getPreview(CameraManager manager) {
        return manager.preview;
    }

    static LifecycleOwner getLifecycleOwner(CameraManager manager) {
        return manager.lifecycleOwner;
    }

    static void setCamera(CameraManager manager, Camera camera) {
        manager.camera = camera;
    }

    static Camera getCamera(CameraManager manager) {
        return manager.camera;
    }

    static void setCameraControl(CameraManager manager, CameraControl cameraControl) {
        manager.cameraControl = cameraControl;
    }

    static void checkFlashUnit(CameraManager manager) {
        manager.hasFlashUnit = manager.camera != null && manager.camera.getCameraInfo().hasFlashUnit();
    }

    static boolean hasFlashUnit(CameraManager manager) {
        return manager.hasFlashUnit;
    }

    static Function1<Integer, Unit> getMessageCallback(CameraManager manager) {
        return manager.messageCallback;
    }

    static void setFlashAvailable(CameraManager manager, boolean flashAvailable) {
        manager.flashAvailable = flashAvailable;
    }
}
