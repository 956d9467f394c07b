// Stand-in for Fresco's DraweeController: the URI a view shows and who hears when it is set.
package com.facebook.drawee.interfaces;

import android.net.Uri;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

public class DraweeController {

	private final Uri uri;
	private final ControllerListener<? super ImageInfo> listener;

	public DraweeController(Uri uri, ControllerListener<? super ImageInfo> listener) {
		this.uri = uri;
		this.listener = listener;
	}

	public Uri getUri() {
		return uri;
	}

	public ControllerListener<? super ImageInfo> getControllerListener() {
		return listener;
	}
}
