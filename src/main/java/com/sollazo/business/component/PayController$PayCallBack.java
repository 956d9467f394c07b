package com.sollazo.business.component;

public interface PayController$PayCallBack
{
  void onResult(boolean flag, boolean success);
}
