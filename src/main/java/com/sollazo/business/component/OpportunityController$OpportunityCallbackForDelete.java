package com.sollazo.business.component;

public interface OpportunityController$OpportunityCallbackForDelete
{
  void onSuccess();

  void onFailure();
}
