package com.sollazo.business.bean;

public class SuperPhotoResult {
	
	public String id;
	public PhotoInfo result;
	
	/**
	 * PhotoInfo is non-static, so it needs an enclosing SuperPhotoResult.
	 */
	public class PhotoInfo{
		public String url;
	}
}
