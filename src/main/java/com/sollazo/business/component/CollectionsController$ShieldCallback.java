package com.sollazo.business.component;

public class CollectionsController$ShieldCallback {

    public void onSuccess(String data) {

    }

}
