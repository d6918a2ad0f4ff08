/*
 * Shows the back camera preview and turns preview frames into rotated bitmaps, which go to an
 * image listener and to a full-frame scan and a cropped scan. The camera is built in startCamera,
 * either right after onViewCreated or after the permission is granted, and started and stopped in
 * onResume and onPause. Each scan kind runs at most once at a time, guarded by volatile flags that
 * onPostExecute clears. Only the first result the optional filter accepts is delivered;
 * resultDelivered then blocks all further delivery until onResume resets it.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.farazpardazan.accubin.IImageAcquiredListener;
import com.farazpardazan.accubin.core.scanResult.ScanResult;
import com.farazpardazan.accubin.core.scanResultFilter.IScanResultFilter;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.preview.Frame;
import io.fotoapparat.preview.FrameProcessor;
import io.fotoapparat.selector.FlashSelectorsKt;
import io.fotoapparat.selector.FocusModeSelectorsKt;
import io.fotoapparat.selector.LensPositionSelectorsKt;
import io.fotoapparat.selector.ResolutionSelectorsKt;
import io.fotoapparat.selector.SelectorsKt;
import io.fotoapparat.view.CameraView;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class ScannerFragment extends Fragment{

    public static ScannerFragment newInstance(){
        return new ScannerFragment();
    }

    public Fotoapparat fotoapparat;
    public CameraView cameraView;
    public ScanResultListener scanResultListener = null;
    public IImageAcquiredListener imageListener = null;

    public View rootView;

    public IScanResultFilter resultFilter = null;

    /**
     * Written in process and in onPostExecute, read in process; a set flag makes later frames skip
     * that scan kind.
     */
    public volatile boolean basicScanRunning = false;
    public volatile boolean advancedScanRunning = false;
    /**
     * Checked under the fragment's lock by both deliver methods.
     */
    public volatile boolean resultDelivered = false;

    /**
     * Crop bounds handed to scanCropped together with the camera view's size; all are 0 until
     * setCropRegion is called.
     */
    public float cropLeft  = 0;
    public float cropBottom = 0;
    public float cropRight = 0;
    public float cropTop = 0;

    /**
     * Ten threads per pool; both pools are shut down in onDestroy.
     */
    public ExecutorService scanExecutor = Executors.newFixedThreadPool(10);
    public ExecutorService processExecutor = Executors.newFixedThreadPool(10);



    /**
     * Rotates counter-clockwise by angle degrees; createBitmap shifts the rotated result back to
     * the origin, so a 640x480 frame with angle 90 becomes 480x640.
     */
    public final Bitmap rotateBitmap(Bitmap source, int angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(-angle, source.getWidth(),source.getHeight());
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public long lastFrameTime = 0;

    public final FrameProcessor frameProcessor = new FrameProcessor() {
        @Override
        public void process(Frame frame) {
            // Frames that arrive less than 1000 ms after lastFrameTime, which only startCamera
            // sets, are dropped.
            if(System.currentTimeMillis() - lastFrameTime < 1000)
                return;

            long startTime = System.currentTimeMillis();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The NV21 preview bytes are encoded to JPEG at quality 100 and decoded again to get a
            // Bitmap; this round trip runs on the frame callback's thread.
            YuvImage yuv = new YuvImage(frame.getImage(), ImageFormat.NV21, frame.getSize().width, frame.getSize().height, null);
            yuv.compressToJpeg(new Rect(0, 0, frame.getSize().width, frame.getSize().height), 100, out);
            byte[] imageBytes = out.toByteArray();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 keeps full resolution.
            options.inSampleSize = 1;
            final Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
            final Bitmap rotatedBitmap = rotateBitmap(bitmap, frame.getRotation());
            // createBitmap hands back the source itself when no rotation is needed
            if(rotatedBitmap != bitmap)
                bitmap.recycle();
            // The raw YuvImage goes to the image listener along with the rotated bitmap.
            final YuvImage yuvImage = yuv;

            //start pipeline processing
            new AsyncTask<Void, Void, Void>(){
                @Override
                protected Void doInBackground(Void... voids) {
                    deliverBitmap(rotatedBitmap, yuvImage);
                    return null;
                }
            }.executeOnExecutor(processExecutor);

            // With both scans busy, this frame only reaches the image listener.
            if(basicScanRunning && advancedScanRunning)
                return;

            if(!basicScanRunning){
                // Set before the task is queued, so a frame arriving meanwhile sees this scan as
                // busy.
                basicScanRunning = true;
                new AsyncTask<Void, Void, ScanResult>(){
                    @Override
                    protected ScanResult doInBackground(Void... voids) {
                        return scanner.scan(rotatedBitmap);
                    }

                    @Override
                    protected void onPostExecute(ScanResult result) {
                        // Cleared even when nothing was found, so the next frame can start a new
                        // full-frame scan; null results are dropped.
                        basicScanRunning = false;
                        if(result != null)
                            deliverScanResult(result);
                    }
                }.executeOnExecutor(scanExecutor);
            }

            if(!advancedScanRunning){
                advancedScanRunning = true;
                new AsyncTask<Void, Void, ScanResult>(){
                    @Override
                    protected ScanResult doInBackground(Void... voids) {
                        // Reads the crop fields and the view size when the task runs, so
                        // setCropRegion affects any scan not yet started.
                        return scanner.scanCropped(rotatedBitmap,
                                cropBottom, cropLeft, cropTop, cropRight, cameraView.getWidth(), cameraView.getHeight());
                    }

                    @Override
                    protected void onPostExecute(ScanResult result) {
                        advancedScanRunning = false;
                        if(result != null)
                            deliverScanResult(result);
                    }
                }.executeOnExecutor(scanExecutor);
            }
        }
    };

    /**
     * Uses a single-thread executor and a scheduled pool of five threads; onDestroy shuts both
     * down.
     */
    public Scanner scanner = new Scanner.Builder()
            .executor(Executors.newSingleThreadExecutor())
            .scheduledExecutor(new ScheduledThreadPoolExecutor(5))
            .build();

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // With no activity attached the license check is skipped.
        if(getActivity() == null) return;

        // A failed license check finishes the hosting activity.
        if (!scanner.checkLicense(getActivity(), "MyLicenseKey"))
            getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pools are this fragment's own; scans already queued still finish.
        scanExecutor.shutdown();
        processExecutor.shutdown();
        // The scanner's own executors are stopped too.
        scanner.executor.shutdown();
        scanner.scheduledExecutor.shutdown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scanner, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // fotoapparat is still null until startCamera runs, for example while the permission
            // is pending; the catch absorbs that as well.
            fotoapparat.stop();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera is started only once it is granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startCamera();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Lets a fresh result be delivered each time the fragment comes back to the foreground.
        resultDelivered = false;

        try {
            fotoapparat.start();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.CAMERA},3);
        else {
            startCamera();
        }
    }

    /**
     * Needs rootView, so it must run after onViewCreated; it builds the camera but does not start
     * it, since onResume does that.
     */
    public final void startCamera() {
        cameraView = rootView.findViewById(R.id.cameraView);

        // Back lens, highest resolution for preview and photos, focus falling back from continuous
        // to auto to fixed; every preview frame goes to frameProcessor.
        fotoapparat = Fotoapparat.with(getContext())
                .into(cameraView)
                .previewScaleType(ScaleType.CenterCrop)
                .lensPosition(LensPositionSelectorsKt.back())
                .photoResolution(ResolutionSelectorsKt.highestResolution())
                .previewResolution(ResolutionSelectorsKt.highestResolution())
                .focusMode(SelectorsKt.firstAvailable(FocusModeSelectorsKt.continuousFocusPicture(), FocusModeSelectorsKt.autoFocus(), FocusModeSelectorsKt.fixed()))
                .frameProcessor(frameProcessor)
                .build();


        // Starts the 1000 ms window that process checks.
        lastFrameTime = System.currentTimeMillis();

        cameraView.setKeepScreenOn(true);
    }


    /**
     * Stored here as left, top, right, bottom, but scanCropped receives them as bottom, left, top,
     * right.
     */
    public void setCropRegion(float left, float top, float right, float bottom){
        this.cropLeft = left;
        this.cropTop = top;
        this.cropRight = right;
        this.cropBottom = bottom;
    }

    /**
     * Shares the fragment's lock with deliverScanResult, so once a result is delivered, no later
     * bitmap reaches the image listener.
     */
    public final synchronized void deliverBitmap(Bitmap bitmap, YuvImage yuv){
        if(imageListener != null && !resultDelivered)
            imageListener.resultAcquired(bitmap, yuv);
    }

    public void setResultListener(ScanResultListener listener){
        scanResultListener = listener;
    }

    public void setImageListener(IImageAcquiredListener listener){
        imageListener = listener;
    }

    public final synchronized void deliverScanResult(ScanResult result){
        if(scanResultListener != null && !resultDelivered){
            // A null filter accepts every result; a rejected result leaves resultDelivered false,
            // so later scans keep trying.
            if(resultFilter == null || resultFilter.shouldAcceptAndReturn(result)){
                scanResultListener.onScanResult(result);
                resultDelivered = true;
            }
        }
    }

    public void setResultFilter(IScanResultFilter filter){
        resultFilter = filter;
    }

    public void setFlashEnabled(boolean enabled){
        // Does nothing before startCamera; otherwise it switches the flash between torch and off.
        if(fotoapparat != null){
            if(enabled)
                fotoapparat.updateConfiguration(UpdateConfiguration
                        .builder()
                        .flash(FlashSelectorsKt.torch())
                        .build());
            else
                fotoapparat.updateConfiguration(UpdateConfiguration
                        .builder()
                        .flash(FlashSelectorsKt.off())
                        .build());
        }
    }
}
