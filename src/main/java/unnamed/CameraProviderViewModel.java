/*
 * Asks for the process-wide CameraX provider when created and publishes it through LiveData once
 * the future completes. The listener runs on the main executor, which is why setValue, which must
 * be called on the main thread, is used here.
 */
package unnamed;

import android.app.Application;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

/**
 * Holds the camera provider for the screens; it is null when the camera cannot be had.
 */
public final class CameraProviderViewModel extends AndroidViewModel {
    private final MutableLiveData<ProcessCameraProvider> cameraProvider = new MutableLiveData<>();

    public CameraProviderViewModel(Application application) {
        super(application);
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(application);
        future.addListener(() -> {
            try {
                // get does not block here because the listener only fires once the future is done.
                this.cameraProvider.setValue(future.get());
            } catch (ExecutionException | InterruptedException e) {
                // A failure or interrupt publishes null, so observers learn that no camera
                // provider is available.
                this.cameraProvider.setValue(null);
            }
        }, ContextCompat.getMainExecutor(application));
    }

    /**
     * Exposed as read-only LiveData, so only this class sets values; observers get nothing until
     * the future finishes.
     */
    public final LiveData<ProcessCameraProvider> getCameraProvider() {
        return this.cameraProvider;
    }
}
