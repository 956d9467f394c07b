/*
 * Identifiers for five boolean resources, numbered consecutively from 0x7f070000 to 0x7f070004 in
 * declaration order, each a compile-time constant.
 */
package com.sollazo.business;

public final class R$bool {
    public static final int load_mini_thumbnails = 0x7f070000;
    public static final int sample_mini_thumbnails = 0x7f070001;
    public static final int swipe_selected = 0x7f070002;
    public static final int promo_checked_default = 0x7f070003;
    public static final int blur_dialog_has_bottom_navigation_bar = 0x7f070004;
}
