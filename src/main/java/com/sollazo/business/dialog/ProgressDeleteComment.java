package com.sollazo.business.dialog;

/**
 * 异步执行类实现
 */
public abstract class ProgressDeleteComment extends BaseLoadingDialog<String, String> {

	/**
	 * Subclasses take String input and return a String. A null return makes the base class show
	 * its error toast.
	 */
	protected ProgressDeleteComment() {
		super(null, 0, 0);
	}
}
