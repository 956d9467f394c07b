/*
 * Callback interface reporting total and current progress with a force-update flag.
 */
package com.sollazo.business.task.afinal;

public interface EntityCallBack {
	void callBack(long total, long current, boolean forceUpdate);
}
