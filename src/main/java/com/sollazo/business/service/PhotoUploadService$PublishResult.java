/*
 * Parsed publish reply: success 1 means accepted, and topic_id becomes the item's id.
 */
package com.sollazo.business.service;

import java.io.Serializable;

public class PhotoUploadService$PublishResult implements Serializable {
    public int success;
    public int topic_id;
    public PhotoUploadService$Error error;

    public PhotoUploadService$PublishResult() {
    }
}
