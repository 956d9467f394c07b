/*
 * Integer identifiers for the app's animation resources, one public static final int per name, in
 * a final class that serves only as a namespace. The forty values run without gaps from 0x7f040000
 * for activity_alpha_in to 0x7f040027 for voice_anim_r, in the same alphabetical order as the
 * names, so no two share a value. Each field is a compile-time constant, so javac copies its value
 * into every class that reads it, and a changed value reaches those callers only after they are
 * recompiled.
 */
package com.sollazo.business;

public final class R$anim {
    /**
     * This is the lowest value in the class, and each later field adds one, so voice_anim_r ends
     * at 0x7f040000 + 39 = 0x7f040027.
     */
    public static final int activity_alpha_in = 0x7f040000;
    public static final int activity_alpha_out = 0x7f040001;
    public static final int activity_bottom_to_up = 0x7f040002;
    public static final int activity_up_to_bottom = 0x7f040003;
    public static final int default_dialog_in = 0x7f040004;
    public static final int default_dialog_out = 0x7f040005;
    public static final int dialog_push_down_out = 0x7f040006;
    public static final int dialog_push_up_in = 0x7f040007;
    public static final int insert_dialog_enter_anim = 0x7f040008;
    public static final int insert_dialog_exit_anim = 0x7f040009;
    public static final int invitecode_loading = 0x7f04000a;
    public static final int loading_big_anim = 0x7f04000b;
    public static final int loading_mid_anim = 0x7f04000c;
    public static final int loading_small_anim = 0x7f04000d;
    public static final int lr_push_bottom_in = 0x7f04000e;
    public static final int lr_push_bottom_out = 0x7f04000f;
    public static final int photo_selection_added = 0x7f040010;
    public static final int photo_selection_removed = 0x7f040011;
    public static final int pop_in = 0x7f040012;
    public static final int pop_out = 0x7f040013;
    public static final int push_left_in = 0x7f040014;
    public static final int push_left_out = 0x7f040015;
    public static final int push_right_in = 0x7f040016;
    public static final int push_right_out = 0x7f040017;
    public static final int push_top_in = 0x7f040018;
    public static final int push_top_out = 0x7f040019;
    public static final int push_up_in = 0x7f04001a;
    public static final int push_up_out = 0x7f04001b;
    public static final int share_dialog_enter_anim = 0x7f04001c;
    public static final int share_dialog_exit_anim = 0x7f04001d;
    public static final int slide_in_from_bottom = 0x7f04001e;
    public static final int slide_in_from_top = 0x7f04001f;
    public static final int slide_out_to_bottom = 0x7f040020;
    public static final int slide_out_to_top = 0x7f040021;
    public static final int square_popup_appear = 0x7f040022;
    public static final int square_popup_disappear = 0x7f040023;
    public static final int translucent_zoom_exit = 0x7f040024;
    public static final int translucent_zoom_out = 0x7f040025;
    /**
     * The two voice_anim entries differ only in their l and r suffix and hold the adjacent values
     * 0x7f040026 and 0x7f040027.
     */
    public static final int voice_anim_l = 0x7f040026;
    public static final int voice_anim_r = 0x7f040027;
}
