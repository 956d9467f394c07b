/*
 * Draft post data: submit parameters, an image count and local image paths.
 */
package com.sollazo.business.bean;

import java.util.ArrayList;

/**
 * 待发布的动态：提交参数、图片数与本地图片，存于草稿文件
 */
public class PublishBrafFile {
	public int num;
	public String[] params;
	public ArrayList<String> urls;
}
