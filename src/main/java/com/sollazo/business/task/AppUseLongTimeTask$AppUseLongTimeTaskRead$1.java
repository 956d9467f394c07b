package com.sollazo.business.task;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclassing TypeToken keeps List<KVOperation> at runtime, so Gson builds KVOperation elements
 * instead of generic maps.
 */
class AppUseLongTimeTask$AppUseLongTimeTaskRead$1
  extends TypeToken<List<AppUseLongTimeTask$KVOperation>>
{
  final AppUseLongTimeTask$AppUseLongTimeTaskRead task;

  AppUseLongTimeTask$AppUseLongTimeTaskRead$1(AppUseLongTimeTask$AppUseLongTimeTaskRead task) {
    this.task = task;
  }
}
