/*
 * Integer identifiers for custom attribute resources: 202 constants numbered without gaps from
 * 0x7f010000 for swipeOpenOnLongPress to 0x7f0100c9 for snap, so no two share a value. The order
 * is not alphabetical. Entries sit in runs whose names share a prefix, such as swipe, psts, ptr,
 * fab_, sriv_ and horn_, and each of those runs fills one contiguous block of values. Several
 * names differ only in spelling or suffix, yet each is a separate constant with its own value, so
 * an attribute set under one name is not found under another. As compile-time constants, the
 * values are inlined into the classes that read them and can serve as switch case labels.
 */
package com.sollazo.business;

public final class R$attr {
    /**
     * This is the first run, twelve swipe-prefixed attributes at 0x7f010000 through 0x7f01000b,
     * and swipeDrawableUnchecked closes it at offset 11.
     */
    public static final int swipeOpenOnLongPress = 0x7f010000;
    public static final int swipeAnimationTime = 0x7f010001;
    public static final int swipeOffsetLeft = 0x7f010002;
    public static final int swipeOffsetRight = 0x7f010003;
    public static final int swipeCloseAllItemsWhenMoveList = 0x7f010004;
    public static final int swipeFrontView = 0x7f010005;
    public static final int swipeBackView = 0x7f010006;
    public static final int swipeMode = 0x7f010007;
    public static final int swipeActionLeft = 0x7f010008;
    public static final int swipeActionRight = 0x7f010009;
    public static final int swipeDrawableChecked = 0x7f01000a;
    public static final int swipeDrawableUnchecked = 0x7f01000b;
    /**
     * labelerClass and labelerFormat take the next two slots, 0x7f01000c and 0x7f01000d.
     */
    public static final int labelerClass = 0x7f01000c;
    public static final int labelerFormat = 0x7f01000d;
    public static final int childWidth = 0x7f01000e;
    public static final int childHeight = 0x7f01000f;
    public static final int dividerWidth = 0x7f010010;
    /**
     * roundWidth (0x7f010011) is a different key from roundWidthp (0x7f010030) further down,
     * because the trailing p gives it a separate, unrelated value.
     */
    public static final int roundWidth = 0x7f010011;
    public static final int roundHeight = 0x7f010012;
    public static final int ratio = 0x7f010013;
    public static final int siArrowPosition = 0x7f010014;
    public static final int siBorderType = 0x7f010015;
    public static final int siStrokeCap = 0x7f010016;
    public static final int siStrokeJoin = 0x7f010017;
    /**
     * borderwidth and bordercolor sit inside the si-prefixed entries at 0x7f010018 and 0x7f010019,
     * which breaks that run in two. They are separate from siBorderWidth, siBorderColor,
     * border_width, border_color and sriv_border_width, and each of those has its own value.
     */
    public static final int borderwidth = 0x7f010018;
    public static final int bordercolor = 0x7f010019;
    public static final int siSquare = 0x7f01001a;
    public static final int siBorderColor = 0x7f01001b;
    public static final int siBorderWidth = 0x7f01001c;
    public static final int siBorderAlpha = 0x7f01001d;
    public static final int siForeground = 0x7f01001e;
    public static final int siRadius = 0x7f01001f;
    public static final int siTriangleHeight = 0x7f010020;
    public static final int siShape = 0x7f010021;
    public static final int siStrokeMiter = 0x7f010022;
    /**
     * The eleven psts attributes fill 0x7f010023 to 0x7f01002d, with no other names between them.
     */
    public static final int pstsIndicatorColor = 0x7f010023;
    public static final int pstsUnderlineColor = 0x7f010024;
    public static final int pstsDividerColor = 0x7f010025;
    public static final int pstsIndicatorHeight = 0x7f010026;
    public static final int pstsUnderlineHeight = 0x7f010027;
    public static final int pstsDividerPadding = 0x7f010028;
    public static final int pstsTabPaddingLeftRight = 0x7f010029;
    public static final int pstsScrollOffset = 0x7f01002a;
    public static final int pstsTabBackground = 0x7f01002b;
    public static final int pstsShouldExpand = 0x7f01002c;
    public static final int pstsTextAllCaps = 0x7f01002d;
    /**
     * roundColor begins a run that ends at style (0x7f010035). textColor here (0x7f010031) is not
     * the same key as textColor_n or textColor_p at 0x7f010081 and 0x7f010082.
     */
    public static final int roundColor = 0x7f01002e;
    public static final int roundProgressColor = 0x7f01002f;
    public static final int roundWidthp = 0x7f010030;
    public static final int textColor = 0x7f010031;
    public static final int textSize = 0x7f010032;
    public static final int max = 0x7f010033;
    public static final int textIsDisplayable = 0x7f010034;
    public static final int style = 0x7f010035;
    /**
     * gif, paused and gifViewStyle hold the consecutive values 0x7f010036 to 0x7f010038.
     */
    public static final int gif = 0x7f010036;
    public static final int paused = 0x7f010037;
    public static final int gifViewStyle = 0x7f010038;
    /**
     * corner_radius (0x7f010039) is one of several radius keys, alongside siRadius,
     * corner_radius_all, the sriv_ corner radii and roundedCornerRadius, and each has a different
     * value.
     */
    public static final int corner_radius = 0x7f010039;
    public static final int border_width = 0x7f01003a;
    public static final int border_color = 0x7f01003b;
    public static final int mutate_background = 0x7f01003c;
    public static final int oval = 0x7f01003d;
    public static final int is_add_loadheaderview_before = 0x7f01003e;
    /**
     * Nineteen camelCase ptr attributes run from 0x7f01003f to 0x7f010051, while the snake_case
     * ptr_ names further down form a separate block.
     */
    public static final int ptrRefreshableViewBackground = 0x7f01003f;
    public static final int ptrHeaderBackground = 0x7f010040;
    public static final int ptrHeaderTextColor = 0x7f010041;
    public static final int ptrHeaderSubTextColor = 0x7f010042;
    public static final int ptrMode = 0x7f010043;
    public static final int ptrShowIndicator = 0x7f010044;
    public static final int ptrDrawable = 0x7f010045;
    public static final int ptrDrawableStart = 0x7f010046;
    public static final int ptrDrawableEnd = 0x7f010047;
    public static final int ptrOverScroll = 0x7f010048;
    public static final int ptrHeaderTextAppearance = 0x7f010049;
    public static final int ptrSubHeaderTextAppearance = 0x7f01004a;
    public static final int ptrAnimationStyle = 0x7f01004b;
    public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01004c;
    public static final int ptrListViewExtrasEnabled = 0x7f01004d;
    public static final int ptrRotateDrawableWhilePulling = 0x7f01004e;
    public static final int ptrAdapterViewBackground = 0x7f01004f;
    public static final int ptrDrawableTop = 0x7f010050;
    public static final int ptrDrawableBottom = 0x7f010051;
    /**
     * themeColor, isOpen and shape take 0x7f010052 to 0x7f010054, between the ptr and fab_ runs.
     */
    public static final int themeColor = 0x7f010052;
    public static final int isOpen = 0x7f010053;
    public static final int shape = 0x7f010054;
    /**
     * Seventeen fab_ attributes occupy 0x7f010055 to 0x7f010065, since 0x65 - 0x55 = 16, plus one
     * for the first entry.
     */
    public static final int fab_colorPressed = 0x7f010055;
    public static final int fab_colorDisabled = 0x7f010056;
    public static final int fab_colorNormal = 0x7f010057;
    public static final int fab_icon = 0x7f010058;
    public static final int fab_size = 0x7f010059;
    public static final int fab_title = 0x7f01005a;
    public static final int fab_stroke_visible = 0x7f01005b;
    public static final int fab_plusIconColor = 0x7f01005c;
    public static final int fab_addButtonColorPressed = 0x7f01005d;
    public static final int fab_addButtonColorNormal = 0x7f01005e;
    public static final int fab_addButtonSize = 0x7f01005f;
    public static final int fab_addButtonPlusIconColor = 0x7f010060;
    public static final int fab_addButtonStrokeVisible = 0x7f010061;
    public static final int fab_labelStyle = 0x7f010062;
    public static final int fab_labelsPosition = 0x7f010063;
    public static final int fab_expandDirection = 0x7f010064;
    public static final int fab_visibleStyle = 0x7f010065;
    /**
     * Seven sriv_ attributes span 0x7f010066 through 0x7f01006c, and sriv_oval is a separate key
     * from oval at 0x7f01003d.
     */
    public static final int sriv_left_top_corner_radius = 0x7f010066;
    public static final int sriv_right_top_corner_radius = 0x7f010067;
    public static final int sriv_left_bottom_corner_radius = 0x7f010068;
    public static final int sriv_right_bottom_corner_radius = 0x7f010069;
    public static final int sriv_border_width = 0x7f01006a;
    public static final int sriv_border_color = 0x7f01006b;
    public static final int sriv_oval = 0x7f01006c;
    public static final int indicator_drawable = 0x7f01006d;
    public static final int indicator_margin = 0x7f01006e;
    /**
     * rl_aspectRatio (0x7f01006f) is independent of viewAspectRatio (0x7f0100a4) and ratio
     * (0x7f010013), as each has its own value.
     */
    public static final int rl_aspectRatio = 0x7f01006f;
    public static final int rl_adjustWidth = 0x7f010070;
    public static final int init_lazy_item_offset = 0x7f010071;
    /**
     * corner_radius_all and the four per-corner keys take 0x7f010072 to 0x7f010076, and the two
     * layout_stroke attributes follow at 0x7f010077 and 0x7f010078.
     */
    public static final int corner_radius_all = 0x7f010072;
    public static final int corner_radius_topleft = 0x7f010073;
    public static final int corner_radius_topright = 0x7f010074;
    public static final int corner_radius_bottomright = 0x7f010075;
    public static final int corner_radius_bottomleft = 0x7f010076;
    public static final int layout_stroke_width = 0x7f010077;
    public static final int layout_stroke_color = 0x7f010078;
    /**
     * Seven horn_ attributes span 0x7f010079 to 0x7f01007f, ending just before backgroundColor at
     * 0x7f010080.
     */
    public static final int horn_direction = 0x7f010079;
    public static final int horn_position_offsize_left = 0x7f01007a;
    public static final int horn_position_offsize_top = 0x7f01007b;
    public static final int horn_position_offsize_right = 0x7f01007c;
    public static final int horn_position_offsize_bottom = 0x7f01007d;
    public static final int horn_width = 0x7f01007e;
    public static final int horn_height = 0x7f01007f;
    public static final int backgroundColor = 0x7f010080;
    public static final int textColor_n = 0x7f010081;
    public static final int textColor_p = 0x7f010082;
    public static final int divide_horizontal = 0x7f010083;
    public static final int divide_vertical = 0x7f010084;
    public static final int cell_layout_id = 0x7f010085;
    public static final int cell_is_center = 0x7f010086;
    public static final int singleline = 0x7f010087;
    /**
     * Nine snake_case ptr_ attributes span 0x7f010088 to 0x7f010090, and none of them shares a
     * value with the camelCase ptr run above.
     */
    public static final int ptr_header = 0x7f010088;
    public static final int ptr_content = 0x7f010089;
    public static final int ptr_resistance = 0x7f01008a;
    public static final int ptr_ratio_of_header_height_to_refresh = 0x7f01008b;
    public static final int ptr_duration_to_close = 0x7f01008c;
    public static final int ptr_duration_to_close_header = 0x7f01008d;
    public static final int ptr_pull_to_fresh = 0x7f01008e;
    public static final int ptr_keep_header_when_refresh = 0x7f01008f;
    public static final int ptr_rotate_ani_time = 0x7f010090;
    /**
     * Eighteen attributes, from collapsed_height to use_default_controller, fill 0x7f010091
     * through 0x7f0100a2, since 0xa2 - 0x91 = 17, plus one.
     */
    public static final int collapsed_height = 0x7f010091;
    public static final int drag_scroll_start = 0x7f010092;
    public static final int max_drag_scroll_speed = 0x7f010093;
    public static final int float_background_color = 0x7f010094;
    public static final int remove_mode = 0x7f010095;
    public static final int track_drag_sort = 0x7f010096;
    public static final int float_alpha = 0x7f010097;
    public static final int slide_shuffle_speed = 0x7f010098;
    public static final int remove_animation_duration = 0x7f010099;
    public static final int drop_animation_duration = 0x7f01009a;
    public static final int drag_enabled = 0x7f01009b;
    public static final int sort_enabled = 0x7f01009c;
    public static final int remove_enabled = 0x7f01009d;
    public static final int drag_start_mode = 0x7f01009e;
    public static final int drag_handle_id = 0x7f01009f;
    public static final int fling_handle_id = 0x7f0100a0;
    public static final int click_remove_id = 0x7f0100a1;
    public static final int use_default_controller = 0x7f0100a2;
    /**
     * Twenty-five attributes, from fadeDuration to roundingBorderPadding, fill 0x7f0100a3 through
     * 0x7f0100bb. roundTopLeft and its siblings are distinct from the corner_radius_ and sriv_
     * corner keys.
     */
    public static final int fadeDuration = 0x7f0100a3;
    public static final int viewAspectRatio = 0x7f0100a4;
    public static final int placeholderImage = 0x7f0100a5;
    public static final int placeholderImageScaleType = 0x7f0100a6;
    public static final int retryImage = 0x7f0100a7;
    public static final int retryImageScaleType = 0x7f0100a8;
    public static final int failureImage = 0x7f0100a9;
    public static final int failureImageScaleType = 0x7f0100aa;
    public static final int progressBarImage = 0x7f0100ab;
    public static final int progressBarImageScaleType = 0x7f0100ac;
    public static final int progressBarAutoRotateInterval = 0x7f0100ad;
    public static final int actualImageScaleType = 0x7f0100ae;
    public static final int backgroundImage = 0x7f0100af;
    public static final int overlayImage = 0x7f0100b0;
    public static final int pressedStateOverlayImage = 0x7f0100b1;
    public static final int roundAsCircle = 0x7f0100b2;
    public static final int roundedCornerRadius = 0x7f0100b3;
    public static final int roundTopLeft = 0x7f0100b4;
    public static final int roundTopRight = 0x7f0100b5;
    public static final int roundBottomRight = 0x7f0100b6;
    public static final int roundBottomLeft = 0x7f0100b7;
    public static final int roundWithOverlayColor = 0x7f0100b8;
    public static final int roundingBorderWidth = 0x7f0100b9;
    public static final int roundingBorderColor = 0x7f0100ba;
    public static final int roundingBorderPadding = 0x7f0100bb;
    /**
     * layoutManager, spanCount, reverseLayout and stackFromEnd take 0x7f0100bc to 0x7f0100bf.
     */
    public static final int layoutManager = 0x7f0100bc;
    public static final int spanCount = 0x7f0100bd;
    public static final int reverseLayout = 0x7f0100be;
    public static final int stackFromEnd = 0x7f0100bf;
    public static final int sidebuffer = 0x7f0100c0;
    /**
     * The final run, activeColor through snap, covers the nine values 0x7f0100c1 to 0x7f0100c9.
     * radius here is separate from siRadius and roundedCornerRadius.
     */
    public static final int activeColor = 0x7f0100c1;
    public static final int inactiveColor = 0x7f0100c2;
    public static final int radius = 0x7f0100c3;
    public static final int spacing = 0x7f0100c4;
    public static final int centered = 0x7f0100c5;
    public static final int fadeOut = 0x7f0100c6;
    public static final int inactiveType = 0x7f0100c7;
    public static final int activeType = 0x7f0100c8;
    /**
     * snap holds the highest value, 0x7f0100c9, which is 201 above the first, giving 202 constants
     * in all.
     */
    public static final int snap = 0x7f0100c9;
}
