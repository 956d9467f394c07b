/*
 * Publish result for group messages, adding cid to the shared result fields.
 */
package com.sollazo.business.message;

public class PublishResultCircleMessage extends PublishResultMessage
{
    public String cid;

    public PublishResultCircleMessage()
    {
    }
}
