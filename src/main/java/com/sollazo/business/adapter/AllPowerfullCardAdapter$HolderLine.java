/*
 * Empty tag object that marks a recycled divider row view.
 */
package com.sollazo.business.adapter;

public class AllPowerfullCardAdapter$HolderLine
{
}
