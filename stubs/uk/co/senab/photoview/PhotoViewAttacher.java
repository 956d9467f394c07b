// Stand-in for PhotoView's PhotoViewAttacher: here only its listener for changes of the shown image rectangle.
package uk.co.senab.photoview;

import android.graphics.RectF;

public class PhotoViewAttacher {

	public interface OnMatrixChangedListener {
		void onMatrixChanged(RectF rect);
	}
}
