/*
 * Identifiers for four array resources, valued 0x7f060000 through 0x7f060003 in declaration order.
 */
package com.sollazo.business;

public final class R$array {
    public static final int app_share_items = 0x7f060000;
    public static final int hobby_content = 0x7f060001;
    public static final int schoollist = 0x7f060002;
    public static final int default_smiley_texts = 0x7f060003;
}
