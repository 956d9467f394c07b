package com.sollazo.business.ui.supercard;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.bean.SuperCardFirstResult;

import java.util.List;

/**
 * Gson type token, so the companies list deserialises into SuperCardFirstResult.Companys elements.
 */
class InfoMethod$2$1
  extends TypeToken<List<SuperCardFirstResult.Companys>>
{
  final InfoMethod$2 this$0;
  
  InfoMethod$2$1(InfoMethod$2 callback)
  {
    this.this$0 = callback;
  }
}
