package org.brametra.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the camera, runs its preview and hands single preview frames to the decoder. The framing
 * rectangle is a centered square on the screen that the viewfinder draws.
 */
public final class CameraManager {

  private final Context context;
  private final OpenCameraInterface openCameraInterface = new DefaultOpenCameraInterface();
  private Camera camera;
  private Rect framingRect;
  private boolean previewing;

  public CameraManager(Context context) {
    this.context = context;
  }

  public synchronized void openDriver(SurfaceHolder holder) throws IOException {
    if (camera == null) {
      camera = openCameraInterface.openCamera();
      if (camera == null) {
        throw new IOException("no camera");
      }
    }
    camera.setPreviewDisplay(holder);
  }

  public synchronized void closeDriver() {
    if (camera != null) {
      camera.release();
      camera = null;
    }
  }

  public synchronized void startPreview() {
    if (camera != null && !previewing) {
      camera.startPreview();
      previewing = true;
    }
  }

  public synchronized void stopPreview() {
    if (camera != null && previewing) {
      camera.setOneShotPreviewCallback(null);
      camera.stopPreview();
      previewing = false;
    }
  }

  /** The next preview frame goes to callback once. */
  public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
    if (camera != null && previewing) {
      camera.setOneShotPreviewCallback(callback);
    }
  }

  /** A centered square, 5/8 of the screen's shorter side. */
  public synchronized Rect getFramingRect() {
    if (framingRect == null) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
      int left = (metrics.widthPixels - size) / 2;
      int top = (metrics.heightPixels - size) / 2;
      framingRect = new Rect(left, top, left + size, top + size);
    }
    return framingRect;
  }

  /** The whole preview frame (YUV, luminance first) as decoder input. */
  public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
    return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
  }
}
