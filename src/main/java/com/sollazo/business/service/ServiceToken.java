/*
 * Holds one ContextWrapper given at construction in a public, mutable field.
 */
package com.sollazo.business.service;

import android.content.ContextWrapper;

public class ServiceToken {
    public ContextWrapper mWrappedContext;

    public ServiceToken(ContextWrapper context) {
        mWrappedContext = context;
    }
}
