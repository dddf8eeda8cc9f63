/*
 * QR scanner. The camera preview runs in a SurfaceView and each preview frame is handed to ZXing
 * until one decodes. The "SCAN_TYPE" extra (a ScanType ordinal) decides where the text goes:
 * INVITE opens MemberInviteActivity with it as "SCAN_RESULT"; TUTK returns it as "QR_STR" to a
 * caller waiting for a result, or else opens AddCameraActivity with it; EZ_CAMERA opens the
 * serial search screen with it as "SerialNo". Without the camera permission nothing is scanned
 * and the screen closes.
 */
package com.videogo.scan.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sylarex.newthinker.activity.MemberInviteActivity;
import com.sylarex.newthinker.camera.AddCameraActivity;
import com.sylarex.newthinker.enumdata.ScanType;
import com.queeclink.home.R;
import com.videogo.ui.devicelist.SeriesNumSearchActivity;

import java.io.IOException;

/**
 * The camera opens only when surface, permission and foreground all hold. startCamera() is called
 * from each of those three events and does nothing until the last one arrives.
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int REQUEST_CAMERA = 1;

    private ScanType scanType;
    private SurfaceHolder surfaceHolder;
    /**
     * Null whenever the camera is closed; startCamera and stopCamera both key on it.
     */
    private Camera camera;
    /**
     * One reader is reused for every frame and reset after each decode attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // The extra holds an ordinal; when it is absent, 0 selects the first ScanType constant. An
        // out-of-range value throws here.
        scanType = ScanType.values()[getIntent().getIntExtra("SCAN_TYPE", 0)];
        findViewById(R.id.capture_back).setOnClickListener(v -> finish());
        SurfaceView preview = findViewById(R.id.capture_preview);
        preview.getHolder().addCallback(this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Until the user answers, startCamera refuses to open; the answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty result array, as when the request is interrupted, counts as a denial and
            // closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                finish();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared first so a later onResume can't open the camera onto a destroyed surface.
        surfaceHolder = null;
        stopCamera();
    }

    @Override
    protected void onPause() {
        // Released on pause so other apps can use the camera; onResume opens it again.
        stopCamera();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCamera();
    }

    /**
     * Opens the back camera once both the surface and the permission are there.
     */
    private void startCamera() {
        // The camera != null check makes repeated calls harmless, since surfaceCreated, onResume
        // and the permission result can all fire.
        if (camera != null || surfaceHolder == null
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Camera.open() without an argument opens the first back-facing camera.
            camera = Camera.open();
            // Rotates only the on-screen preview for portrait; the frame bytes passed to
            // onPreviewFrame keep the sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            // A one-shot callback delivers a single frame and then clears itself, so frames are
            // decoded one at a time and each failure re-arms it.
            camera.setOneShotPreviewCallback(this);
        } catch (IOException | RuntimeException e) {
            Log.e("CaptureActivity", "startCamera: " + e);
            // Releases a camera that opened but failed later in setup, so a later call can try
            // again.
            stopCamera();
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is cleared before release so no frame arrives for a released camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Decodes the luminance plane of one NV21 frame; a frame without a readable code asks for the
     * next one.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        Camera.Size size = cam.getParameters().getPreviewSize();
        // NV21 stores the Y plane first, width*height bytes; for example, 640x480 reads the first
        // 307200 bytes. The crop covers the whole frame and nothing is mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // On success the callback is not re-armed, and onScanned closes the screen.
            onScanned(result.getText());
        } catch (ReaderException e) {
            // ReaderException covers "no code found" as well as checksum and format errors; all of
            // them just wait for the next frame.
            cam.setOneShotPreviewCallback(this);
        } finally {
            // In finally, so the reader is reset after both success and failure.
            reader.reset();
        }
    }

    private void onScanned(String text) {
        Intent intent;
        switch (scanType) {
            case INVITE:
                intent = new Intent(this, MemberInviteActivity.class);
                intent.putExtra("SCAN_RESULT", text);
                startActivity(intent);
                break;
            case TUTK:
                // getCallingActivity is non-null only when this screen was started for a result.
                if (getCallingActivity() != null) {
                    intent = new Intent();
                    intent.putExtra("QR_STR", text);
                    setResult(RESULT_OK, intent);
                } else {
                    intent = new Intent(this, AddCameraActivity.class);
                    intent.putExtra("QR_STR", text);
                    // CLEAR_TOP with SINGLE_TOP closes any screens above an existing
                    // AddCameraActivity and hands it the text through onNewIntent instead of
                    // stacking a new instance.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                break;
            case EZ_CAMERA:
                intent = new Intent(this, SeriesNumSearchActivity.class);
                intent.putExtra("SerialNo", text);
                startActivity(intent);
                break;
        }
        // Runs in every case; in the result branch it also delivers the result set above to the
        // caller.
        finish();
    }
}
