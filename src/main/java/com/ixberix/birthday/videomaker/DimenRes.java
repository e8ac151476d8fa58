/*
 * Holds dimension resource ids in public static, non-final ints: a block of fixed literals, then
 * fields that copy ids from R when the class initializes, grouped under the existing section
 * comments. Because any code may reassign them, none is a compile-time constant, so none can be a
 * switch case label.
 */
package com.ixberix.birthday.videomaker;

/*
 * Resource ids.
 * */

@SuppressWarnings("SpellCheckingInspection")
public abstract class DimenRes {

    /**
     * The literal fields are declared in neither name nor value order, and no two of them share a
     * value, so find one by its name rather than by its position.
     */
    public static int dimenFourteenth = 0x7F070637;

    public static int dimenThirteenth = 0x7F070636;

    public static int dimenTwentyFirst = 0x7F07064E;

    public static int dimenTwentyThird = 0x7F070653;

    public static int dimenSeventeenth = 0x7F07063D;

    public static int dimenSixth = 0x7F070376;

    public static int dimenFifth = 0x7F070375;

    public static int dimenEighth = 0x7F070618;

    public static int dimenSeventh = 0x7F070378;

    public static int dimenTwelfth = 0x7F070635;

    public static int dimenEighteenth = 0x7F070641;

    public static int dimenNineteenth = 0x7F070642;

    public static int dimenTwentySecond = 0x7F070651;

    public static int dimenNinth = 0x7F07062B;

    public static int dimenFifteenth = 0x7F07063A;

    public static int dimenTwentieth = 0x7F070643;

    public static int dimenThird = 0x7F070372;

    public static int dimenFourth = 0x7F070374;

    public static int dimenWordToolbarIconText = 0x7F07034B;

    public static int dimenSpaceToolbarIconText = 0x7F07063B;

    public static int dimenTenth = 0x7F07062F;

    public static int dimenFirst = 0x7F070347;

    public static int dimenEleventh = 0x7F070633;

    /**
     * From here each field reads its id from R, so it follows whatever value the build assigns
     * there, unlike the literals above, which stay fixed.
     */
    public static int itemSpacing = R.dimen.itemSpacing;
    public static int grid_spacing = R.dimen.grid_spacing;
    /**
     * Reads abc_list_item_height_material, a dimension that the AppCompat library defines and that
     * is reached through the app's R.
     */
    public static int dimenItemHeight = R.dimen.abc_list_item_height_material;
    // Video templates
    public static int dimen20 = R.dimen.vtemplates_thumb_height;

    // photo templates
    public static int statusBarHeight = R.dimen.template_status_bar;
    public static int toolbarHeight = R.dimen.template_toolbar;
    public static int thumbnailHeight = R.dimen.template_thumb_height;
    public static int thumbnailWidth = R.dimen.template_thumb_width;
    public static int itemHeightOffset = R.dimen.template_item_offset;
    /**
     * Of the ordinal-named fields from dimenFirst to dimenTwentyThird, this is the only one that
     * reads from R rather than holding a literal.
     */
    public static int dimenSixteenth = R.dimen.editor_thumb;
    public static int colorDotSize = R.dimen.editor_color_dot;
    public static int stickerSpacing = R.dimen.editor_sticker_spacing;
    /**
     * seekBarSizePrimary reads editor_seek_text and seekBarSizeSecondary reads
     * editor_seek_spacing, two separate dimensions.
     */
    public static int seekBarSizePrimary = R.dimen.editor_seek_text;
    public static int seekBarSizeSecondary = R.dimen.editor_seek_spacing;
    public static int dimenImageMarginStart = R.dimen.creations_image_margin_start;
    public static int dimenImageMarginEnd = R.dimen.creations_image_margin_end;
    public static int thumbnailSize = R.dimen.vtemplates_thumbnail_size;
    public static int inputPaddingHorizontal = R.dimen.vtemplates_input_padding_horizontal;
    public static int inputPaddingVertical = R.dimen.vtemplates_input_padding_vertical;
    public static int inputMarginTop = R.dimen.vtemplates_input_margin_top;
    // quote cards
    public static int profileLayoutHeight = R.dimen.qcards_profile_layout_height;
    public static int bottomMargin = R.dimen.qcards_bottom_margin;
    public static int profileNameOuterPadding = R.dimen.qcards_profile_name_outer_padding;
    public static int profileNameInnerPadding = R.dimen.qcards_profile_name_inner_padding;
    public static int profileNameVerticalPadding = R.dimen.qcards_profile_name_vertical_padding;
    // Start and Home
    public static int templateExtraHeight = R.dimen.start_template_extra_height;
    public static int ad_icon_size = R.dimen.start_ad_icon_size;
}
