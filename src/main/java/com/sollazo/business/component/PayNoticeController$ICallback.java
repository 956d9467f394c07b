package com.sollazo.business.component;

public interface PayNoticeController$ICallback
{
  void onSuccess();

  void onFailure();
}
