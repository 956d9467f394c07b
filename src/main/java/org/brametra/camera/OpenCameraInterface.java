package org.brametra.camera;

import android.hardware.Camera;

/**
 * <p>Interface for the proxy which obtains and opens the camera.
 * </p>
 */
public interface OpenCameraInterface {

  /**
   * Opens the requested camera with {@link Camera#open()}, if one exists.
   */
  Camera openCamera();
}
