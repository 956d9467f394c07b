package com.sollazo.business.utils;

public class SharedPreferencesUtil {
}
