package com.sollazo.business.task;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class AppUseLongTimeTask$AppUseLongTimeTaskWrite$1
  extends TypeToken<List<AppUseLongTimeTask$KVOperation>>
{
  final AppUseLongTimeTask$AppUseLongTimeTaskWrite task;

  AppUseLongTimeTask$AppUseLongTimeTaskWrite$1(AppUseLongTimeTask$AppUseLongTimeTaskWrite task) {
    this.task = task;
  }
}
