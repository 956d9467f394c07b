/*
 * Observer contract notified with a new-version item as its download progresses and then
 * completes.
 */
package com.sollazo.business.task.afinal;

import com.sollazo.business.bean.NewVersionItem;

public interface DownloadNewVersionObserver {

	public void onProgress(NewVersionItem obserable);
	
	public void onComplete(NewVersionItem obserable);
}
