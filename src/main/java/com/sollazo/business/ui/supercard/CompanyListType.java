package com.sollazo.business.ui.supercard;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.bean.SuperCardFirstResult;

import java.util.List;

/**
 * Gson type token, so the companies list deserialises into SuperCardFirstResult.Companys elements.
 */
class CompanyListType
  extends TypeToken<List<SuperCardFirstResult.Companys>>
{
  final SaveCardCallback callback;
  
  CompanyListType(SaveCardCallback callback)
  {
    this.callback = callback;
  }
}
