/*
 * Error part of a publish reply, carrying the server's message text.
 */
package com.sollazo.business.service;

import java.io.Serializable;

/**
 * Target of the nested "error" object when a publish reply is parsed into
 * PhotoUploadService$PublishResult.
 */
public class PhotoUploadService$Error implements Serializable {
    public String message;
}
