package com.sollazo.business.message;

/**
 * Adds no fields and uses the base group-message conversion unchanged.
 */
public class PublishCircleMessage$PubCircleRecommendMessage extends PublishCircleMessage
{
}
