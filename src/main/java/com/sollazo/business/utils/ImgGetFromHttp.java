package com.sollazo.business.utils;

/**
 * Declares no fields or methods.
 */
public class ImgGetFromHttp
{

}
