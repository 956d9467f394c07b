package com.sollazo.business.ui.main;

/**
 * 
 *    数据回调
 * 
 */

public interface BaseActivity$DataCallback<T> {
	/**
	 * isCache is true when obj comes from the local cache; a network result may still follow.
	 */
	public void onResult(T obj, boolean isCache);
}
