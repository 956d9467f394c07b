package com.sollazo.business.utils;

public class UniversalImageLoadTool {
}
