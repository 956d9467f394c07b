package com.sollazo.business.service;

import java.io.Serializable;

/**
 * Image server reply; file_url is used only when success is 1.
 */
public class PhotoUploadService$UploadImgResult implements Serializable {
    public int success;
    public String file_url;

    public PhotoUploadService$UploadImgResult() {
    }
}
