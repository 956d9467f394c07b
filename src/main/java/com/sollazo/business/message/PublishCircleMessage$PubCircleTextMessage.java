package com.sollazo.business.message;

/**
 * Only this group type sends the extra list with the request.
 */
public class PublishCircleMessage$PubCircleTextMessage extends PublishCircleMessage
{
}
