/*
 * Holds the ruid from a point publish response, with nested picture and audio result types that
 * each add the uploaded file_url.
 */
package com.sollazo.business.message;

/**
 * 点注册时候返回
 */
public class PublishPointResultMessage extends PublishResultMessage {
    public static class PubPointPicResultMsg extends PublishResultCircleMessage {
        public String file_url;
    }

    public static class PubPointAudioResultMsg extends PublishResultCircleMessage {
        public String file_url;
    }

    public String ruid;
}
