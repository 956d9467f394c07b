/*
 * Wraps the error details returned when an image upload fails.
 */
package com.sollazo.business.bean;

/**
 * 上传图片失败的返回
 */
public class PotoError {
	public ErrorBean error;
}
