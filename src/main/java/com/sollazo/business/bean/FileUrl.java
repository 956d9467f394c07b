/*
 * Holds the address returned for an uploaded file in a single public string.
 */
package com.sollazo.business.bean;

import java.io.Serializable;

/**
 * 
 * <p> * 文件上传表示 * </p> 
 */
public class FileUrl implements Serializable {
	public String file_url;
}
