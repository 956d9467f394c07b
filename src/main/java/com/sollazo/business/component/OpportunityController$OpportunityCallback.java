package com.sollazo.business.component;

public interface OpportunityController$OpportunityCallback
{
  void onComplete();
}
