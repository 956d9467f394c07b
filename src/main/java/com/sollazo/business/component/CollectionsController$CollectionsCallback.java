package com.sollazo.business.component;

public class CollectionsController$CollectionsCallback {

    public void onSuccess(String data) {

    }

    public void onFailure(String result) {

    }
}
