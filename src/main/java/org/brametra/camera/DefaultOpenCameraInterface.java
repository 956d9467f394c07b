/*
 * Opens the device's default camera through Camera.open().
 */
package org.brametra.camera;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {

  @Override
  public Camera openCamera() {
    return Camera.open();
  }

}
