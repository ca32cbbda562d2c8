/*
 * Controls the flash through the older android.hardware.Camera API. initialize releases any held
 * camera, opens the default camera, reads its supported flash modes, turns the flash off and
 * starts the preview, and the constructor runs it at once. flashOn and flashOff change the flash
 * mode through the cached parameters, and both reinitialize first if the error callback has marked
 * the camera as failed. Problems the user should see are shown as snackbars on the given view;
 * other failures are only logged.
 */
package h.a.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import app.util.AppUtils;

import java.util.List;

import lanterna.divina.R;

public class FlashController {

    protected Camera camera = null;
    protected Camera.Parameters parameters = null;
    protected List<String> supportedFlashModes = null;

    /**
     * Set by the camera error callback and reset by releaseCamera, which initialize calls first.
     */
    private boolean cameraError = false;
    private Context context;
    private View view;


    public void initialize() {
        boolean supported = false;

        // Releasing first keeps a repeated call from opening a second camera while one is still
        // held.
        releaseCamera();

        try {

            // Camera.open() returns null on devices without a back-facing camera and throws if the
            // camera cannot be opened, for example when it is in use.
            camera = Camera.open();

            supported = (camera != null);

            AppUtils.logD("CameraFeatures",
                    "isSupportedCamera",">>",
                    (supported) ? "O dispositivo oferece suporte à câmera" :
                            "O dispositivo não oferece suporte à câmera");

            if (supported) {
                // setup to receive potential camera errors
                camera.setErrorCallback((error, errorCamera) -> {
                    cameraError = true;
                    AppUtils.logD("CameraFeatures",
                            "isSupportedCamera",">>",
                            "A câmera foi desconectada com código de erro: " +
                                    error);
                });
            } else {
                showMessage(R.string.msg_flash_nao_suportado);
            }

        } catch (Exception e) {
            supported = false;
            showMessage(R.string.camera_em_uso);
        }

        if (supported) {
            // Reused from here on as the flash-mode result, so it starts false again.
            supported = false;

            try {

                parameters = camera.getParameters();

                supportedFlashModes = parameters.getSupportedFlashModes();

                // A null list means the camera reports no flash modes; parameters is still kept.
                supported = (supportedFlashModes != null);

                AppUtils.logD("CameraFeatures",
                        "isSupportedFlash",">>",
                        (supported) ? "O dispositivo oferece suporte à Modos de Flash" :
                                "O dispositivo não oferece suporte à Modos de Flash");

                if (!supported) {
                    showMessage(R.string.msg_flash_nao_suportado);
                }

            } catch (Exception e) {
                supported = false;
                AppUtils.logE("CameraFeatures",
                        "isSupportedFlash",
                        ">>",
                        e.getMessage(), e);
            }

            if (supported) {
                try {
                    // The preview starts only if the flash could be set to off; a camera without
                    // FLASH_MODE_OFF stays open without a preview.
                    boolean prepared = flashOff();

                    if (prepared) {
                        // Starts to capture frames.
                        camera.startPreview();
                    }

                    AppUtils.logD("CameraFeatures",
                            "preperarFlashCamera",">>",
                            (prepared) ? "A Câmera esta preparada para o acionamento do Flash" :
                                    "Falha ao preparar a Câmera para o acionamento do Flash");
                } catch (Exception e) {
                    AppUtils.logE("CameraFeatures",
                            "prepararFlashCamera",
                            ">>",
                            e.getMessage(), e);
                }
            }
        }
    }

    private void showMessage(int message) {

        // Messages are dropped when there is no view to anchor the snackbar.
        if (view != null) {
            Snackbar.make(view, context.getResources().getString(message),
                    Snackbar.LENGTH_LONG).show();
        }
    }

    public FlashController(Context context, View view) {
        this.context = context;
        this.view = view;
        this.initialize();
    }


    public void releaseCamera() {
        // Cleared even when no camera is held.
        cameraError = false;
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            // parameters and supportedFlashModes are cleared together with the camera, so after a
            // release flashOn does nothing and flashOff returns false.
            parameters = null;
            supportedFlashModes = null;
            AppUtils.logD("CameraFeatures",
                    "close",">>",
                    "Recursos da câmera liberados");
        }
    }


    public boolean flashOff() {

        if(cameraError) {
            // initialize calls flashOff itself, but releaseCamera has already cleared cameraError
            // by then, so this does not recurse further.
            initialize();
        }

        try {
            // supportedFlashModes is non-null only after getParameters succeeded, so parameters is
            // set whenever this check passes.
            if ((supportedFlashModes != null) &&
                    (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF))) {

                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                if (camera != null) {
                    camera.setParameters(parameters);
                }

                AppUtils.logD("CameraFeatures",
                        "flashOff",">>",
                        "Flash desligado com sucesso em modo \"FLASH_MODE_OFF\"");
                // True only when FLASH_MODE_OFF is supported and was applied; initialize uses this
                // to decide whether to start the preview.
                return true;
            }

            return false;

        } catch (Exception e) {
            AppUtils.logE("CameraFeatures",
                    "flashOff",
                    ">>",
                    e.getMessage(), e);
            return false;
        }
    }


    public void flashOn() {

        if(cameraError) {
            initialize();
        }

        try {
            if (supportedFlashModes != null) {
                String log = null;

                // Torch mode is preferred and FLASH_MODE_ON is the fallback; if neither is
                // supported, nothing changes and nothing is logged.
                if ((supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    if (camera != null) {
                        camera.setParameters(parameters);
                    }
                    log = "Flash ligado em modo \"FLASH_MODE_TORCH\"";

                } else if ((supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON))) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    if (camera != null) {
                        camera.setParameters(parameters);
                        // Autofocus is started with a callback that ignores its outcome.
                        camera.autoFocus(NoOpAutoFocusCallback.INSTANCE);
                    }
                    log = "Flash ligado em modo \"FLASH_MODE_ON\" com auto-foco ativado." +
                            "O dispositivo não suporta \"FLASH_MODE_TORCH\"";
                }

                if (log != null) {
                    AppUtils.logD("CameraFeatures",
                            "flashOn",">>", log);
                }
            }

        } catch (Exception e) {
            AppUtils.logE("CameraFeatures",
                    "flashOn",
                    ">>",
                    e.getMessage(), e);
        }
    }
}
