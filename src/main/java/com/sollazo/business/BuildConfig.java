package com.sollazo.business;

public final class BuildConfig {
}
