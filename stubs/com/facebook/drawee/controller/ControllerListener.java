// Stand-in for Fresco's ControllerListener: told when a view's image is set or failed.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public interface ControllerListener<INFO> {

	void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);

	void onFailure(String id, Throwable throwable);
}
