/*
 * Opens the camera once the activity is resumed and the preview surface exists, then asks for one
 * preview frame at a time. Each frame goes to a background HandlerThread, where the ZXing QR
 * reader decodes it, and the outcome is posted back to the main handler. A failed frame re-arms
 * the one-shot callback so the next frame is requested. A success closes the camera and finishes
 * the activity with the text. openCamera and closeCamera are called from lifecycle, surface and
 * main-handler callbacks, while the reader is used from the decode thread.
 */
package com.ralsavio.platform.scancode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralsavio.platform.member.R;

/**
 * 二维码扫描. Preview frames are decoded one at a time on a decode thread; the text of the first
 * QR code found goes back to the caller under "result" with RESULT_OK. The messages of the two
 * handlers are the codes in {@link Ids}.
 */
public class ScanningActivity extends Activity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, Handler.Callback {

    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume opens the camera only when
     * it is true, because setPreviewDisplay needs a live surface.
     */
    private boolean hasSurface = false;
    /**
     * Read once the camera is open and sent with every frame as its width and height, so the
     * decode thread never reads camera parameters itself.
     */
    private Camera.Size mPreviewSize;

    /**
     * Used from the decode thread and reset after every attempt, so no state carries over from one
     * frame to the next.
     */
    private final QRCodeReader mReader = new QRCodeReader();

    /* 主线程: 解码结果 */
    private Handler mHandler;
    /* 解码线程 */
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);

        // Main-thread handler with this activity as its callback; it receives restart_preview,
        // decode_failed, decode_succeeded and return_scan_result.
        mHandler = new Handler(this);
        mDecodeThread = new HandlerThread("decode");
        mDecodeThread.start();
        // Frames are handled in order on the decode thread's looper; because the camera callback
        // is one-shot, at most one frame is requested at a time.
        mDecodeHandler = new Handler(mDecodeThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == Ids.decode) {
                    handleFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
                    return true;
                }
                return false;
            }
        });

        mSurfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        mSurfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops queued main-thread messages so no restart or result message runs after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        // Ends the decode looper; frames still queued on it are not decoded.
        mDecodeThread.quit();
        super.onDestroy();
    }

    private void openCamera() {
        // onResume and surfaceCreated can both call this, and the guard keeps a second call from
        // opening another camera.
        if (mCamera != null) return;
        try {
            mCamera = Camera.open();
            if (mCamera == null) throw new RuntimeException("no camera");
            // Rotates only what is shown, for portrait use; the frame bytes passed to
            // onPreviewFrame keep the sensor orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            Camera.Parameters parameters = mCamera.getParameters();
            // The preview size currently set on the camera, which later becomes the frame
            // dimensions passed to the decoder.
            mPreviewSize = parameters.getPreviewSize();
            // The supported-mode list can be null, so it is checked before switching to continuous
            // focus.
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // Starting the preview goes through the main handler, where restart_preview also arms
            // the first one-shot frame callback.
            mHandler.sendEmptyMessage(Ids.restart_preview);
        } catch (Exception e) {
            // 无法打开相机(没有相机或没有权限), 留在本页
            closeCamera();
            Toast.makeText(this, "无法打开相机,请检查相机权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopping and releasing, so no frame is delivered for
            // a released camera; mCamera is then nulled, which stops the decode_failed loop.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Width and height ride in arg1 and arg2 and the frame bytes in obj; handleFrame reads
        // them back in that order.
        mDecodeHandler.obtainMessage(Ids.decode, mPreviewSize.width, mPreviewSize.height, data).sendToTarget();
    }

    /**
     * Decodes one NV21/YUV preview frame (only its Y plane is read) and tells the main handler
     * decode_succeeded with the text, or decode_failed.
     */
    public void handleFrame(byte[] yuv, int width, int height) {
        Result result = null;
        // The crop covers the whole frame (left 0, top 0, full width and height) with no
        // horizontal flip; the source reads only the first width*height luminance bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height,
                0, 0, width, height, false);
        try {
            result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException ignore) {
            // 本帧没有二维码
        } finally {
            // Runs on success and on ReaderException alike, so the reader always starts the next
            // frame clean.
            mReader.reset();
        }
        if (result != null) {
            mHandler.obtainMessage(Ids.decode_succeeded, result.getText()).sendToTarget();
        } else {
            mHandler.sendEmptyMessage(Ids.decode_failed);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Ids.restart_preview:
                if (mCamera != null) {
                    // The preview must be running before arming the one-shot callback, so the
                    // first frame after a start is sent to decoding.
                    mCamera.startPreview();
                    mCamera.setOneShotPreviewCallback(this);
                }
                return true;
            case Ids.decode_failed:
                // 继续取下一帧
                if (mCamera != null) {
                    // Asks for the next frame; if onPause already closed the camera, nothing is
                    // armed and the loop stops.
                    mCamera.setOneShotPreviewCallback(this);
                }
                return true;
            case Ids.decode_succeeded:
                // Closing first stops any further frames before the result is sent back.
                closeCamera();
                // The text is passed on through a second message, so finishing happens on a later
                // turn of the main loop after the camera is closed.
                mHandler.obtainMessage(Ids.return_scan_result, msg.obj).sendToTarget();
                return true;
            case Ids.return_scan_result:
                Intent intent = new Intent();
                intent.putExtra("result", (String) msg.obj);
                setResult(RESULT_OK, intent);
                finish();
                return true;
        }
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation after a destroy opens the camera; later calls while the flag is
        // set do nothing.
        if (!hasSurface) {
            hasSurface = true;
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so onResume waits for the next surfaceCreated instead of opening a camera
        // without a surface.
        hasSurface = false;
    }
}
