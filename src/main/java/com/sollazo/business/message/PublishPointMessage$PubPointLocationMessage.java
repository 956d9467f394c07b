package com.sollazo.business.message;

/**
 * Adds no fields and uses the base point-message conversion unchanged.
 */
public class PublishPointMessage$PubPointLocationMessage extends PublishPointMessage
{
}
