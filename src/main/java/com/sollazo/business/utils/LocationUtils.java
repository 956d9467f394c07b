package com.sollazo.business.utils;

public class LocationUtils {
}
