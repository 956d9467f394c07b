package com.sollazo.business.task;

import java.io.Serializable;

/**
 * One usage event: its name and the time in epoch milliseconds. Gson stores a list of these as
 * JSON under the shared cache key.
 */
public class AppUseLongTimeTask$KVOperation implements Serializable
{
  public String oper;
  public Long timestamp;
}
