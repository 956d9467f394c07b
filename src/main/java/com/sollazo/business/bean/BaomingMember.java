/*
 * Declares an empty class with no fields or methods.
 */
package com.sollazo.business.bean;

public class BaomingMember{

}
