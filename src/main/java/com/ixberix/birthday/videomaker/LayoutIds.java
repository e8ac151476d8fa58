/*
 * Gathers the layout ids for the app's screens, dialogs and list items so that callers inflate by
 * field name, as ImageFragment does with layout2131558524. The first part holds numeric literals;
 * from activityAgeCalculator on, each field copies an R.layout id under a feature heading. All
 * fields are public, static and not final. They are read at use time and cannot be switch case
 * labels, and if any code reassigns one, every later inflate through that field gets the new
 * layout. Several names share a single layout file; these aliases are marked where the second name
 * appears.
 */
package com.ixberix.birthday.videomaker;

// Layout resource ids, named after their numeric value.
public abstract class LayoutIds {
    /**
     * A literal keeps its number when resources are regenerated, while the R.layout fields below
     * follow the new table. If a number here no longer names a layout, inflating it throws
     * Resources.NotFoundException at run time, not at build time.
     */
    public static int layout2131558462 = 2131558462;
    public static int layout2131558463 = 2131558463;
    public static int layout2131558464 = 2131558464;
    public static int layout2131558467 = 2131558467;
    public static int layout2131558473 = 2131558473;
    public static int layout2131558475 = 2131558475;
    public static int layout2131558481 = 2131558481;
    public static int layout2131558497 = 2131558497;
    public static int layout2131558498 = 2131558498;
    public static int layout2131558499 = 2131558499;
    public static int layout2131558500 = 2131558500;
    public static int layout2131558501 = 2131558501;
    public static int layout2131558502 = 2131558502;
    public static int layout2131558504 = 2131558504;
    public static int layout2131558506 = 2131558506;
    public static int layout2131558507 = 2131558507;
    public static int layout2131558520 = 2131558520;
    public static int layout2131558522 = 2131558522;
    public static int layout2131558523 = 2131558523;
    /**
     * ImageFragment inflates this layout and expects it to contain ViewIds.fragmentImageView.
     */
    public static int layout2131558524 = 2131558524;
    public static int layout2131558526 = 2131558526;
    public static int layout2131558527 = 2131558527;
    public static int layout2131558528 = 2131558528;

    public static int layout2131558529 = 2131558529;

    public static int layout2131558530 = 2131558530;

    public static int layout2131558531 = 2131558531;

    /**
     * The numeric fields are not in ascending order, so to find one, search for its digits rather
     * than scanning by position.
     */
    public static int layout2131558428 = 2131558428;

    public static int layout2131558429 = 2131558429;

    public static int layout2131558432 = 2131558432;

    public static int layout2131558433 = 2131558433;

    public static int layout2131558434 = 2131558434;

    public static int layout2131558435 = 2131558435;

    public static int layout2131558436 = 2131558436;

    public static int layout2131558437 = 2131558437;

    public static int layout2131558438 = 2131558438;

    public static int layout2131558439 = 2131558439;

    public static int layout2131558440 = 2131558440;

    public static int layout2131558441 = 2131558441;

    public static int layout2131558442 = 2131558442;

    public static int layout2131558443 = 2131558443;

    public static int layout2131558444 = 2131558444;

    public static int layout2131558445 = 2131558445;

    public static int layout2131558446 = 2131558446;

    public static int layout2131558448 = 2131558448;

    public static int layout2131558449 = 2131558449;

    public static int layout2131558450 = 2131558450;

    public static int layout2131558452 = 2131558452;

    public static int layout2131558453 = 2131558453;

    public static int layout2131558454 = 2131558454;

    public static int layout2131558455 = 2131558455;

    public static int layout2131558459 = 2131558459;

    public static int layout2131558460 = 2131558460;

    public static int layout2131558657 = 2131558657;

    public static int layout2131558658 = 2131558658;

    public static int layout2131558659 = 2131558659;

    public static int layout2131558661 = 2131558661;

    public static int layout2131558662 = 2131558662;

    public static int layout2131558664 = 2131558664;

    public static int layout2131558665 = 2131558665;

    public static int layout2131558670 = 2131558670;

    public static int layout2131558683 = 2131558683;

    public static int layout2131558684 = 2131558684;

    public static int layout2131558685 = 2131558685;

    public static int layout2131558686 = 2131558686;

    public static int layout2131558687 = 2131558687;

    public static int layout2131558688 = 2131558688;

    public static int layout2131558689 = 2131558689;

    public static int layout2131558690 = 2131558690;

    public static int layout2131558691 = 2131558691;

    public static int layout2131558692 = 2131558692;

    public static int layout2131558693 = 2131558693;

    public static int layout2131558694 = 2131558694;

    public static int layout2131558695 = 2131558695;

    public static int layout2131558696 = 2131558696;

    public static int layout2131558697 = 2131558697;

    public static int layout2131558698 = 2131558698;

    public static int layout2131558699 = 2131558699;

    public static int layout2131558700 = 2131558700;

    public static int layout2131558532 = 2131558532;

    public static int layout2131558701 = 2131558701;

    public static int layout2131558533 = 2131558533;

    public static int layout2131558702 = 2131558702;

    public static int layout2131558535 = 2131558535;

    public static int layout2131558703 = 2131558703;

    public static int layout2131558536 = 2131558536;

    public static int layout2131558704 = 2131558704;

    public static int layout2131558537 = 2131558537;

    public static int layout2131558707 = 2131558707;

    public static int layout2131558540 = 2131558540;

    public static int layout2131558708 = 2131558708;

    public static int layout2131558541 = 2131558541;

    public static int layout2131558709 = 2131558709;

    public static int layout2131558542 = 2131558542;

    public static int layout2131558715 = 2131558715;

    public static int layout2131558543 = 2131558543;

    public static int layout2131558716 = 2131558716;

    public static int layout2131558544 = 2131558544;

    public static int layout2131558717 = 2131558717;

    public static int layout2131558545 = 2131558545;

    public static int layout2131558718 = 2131558718;

    public static int layout2131558546 = 2131558546;

    public static int layout2131558723 = 2131558723;

    public static int layout2131558547 = 2131558547;

    public static int layout2131558724 = 2131558724;

    public static int layout2131558548 = 2131558548;

    public static int layout2131558725 = 2131558725;

    public static int layout2131558549 = 2131558549;

    public static int layout2131558726 = 2131558726;

    public static int layout2131558550 = 2131558550;

    public static int layout2131558727 = 2131558727;

    public static int layout2131558551 = 2131558551;

    public static int layout2131558728 = 2131558728;

    public static int layout2131558552 = 2131558552;

    public static int layout2131558729 = 2131558729;

    public static int layout2131558553 = 2131558553;

    public static int layout2131558730 = 2131558730;

    public static int layout2131558554 = 2131558554;

    public static int layout2131558731 = 2131558731;

    public static int layout2131558606 = 2131558606;

    public static int layout2131558732 = 2131558732;

    public static int layout2131558607 = 2131558607;

    public static int layout2131558615 = 2131558615;

    public static int layout2131558622 = 2131558622;

    public static int layout2131558623 = 2131558623;

    public static int layout2131558656 = 2131558656;

    /**
     * Each field from here reads R.layout, so renaming or deleting a layout file breaks the build
     * on this class rather than failing later at inflate time.
     */
    public static int activityAgeCalculator = R.layout.activity_age_calculator;
    public static int activityGifList = R.layout.activity_gif_list;
    public static int itemGif = R.layout.item_gif;
    public static int activity_gif_view = R.layout.activity_gif_view;
    public static int gif_pager_item = R.layout.gif_pager_item;
    public static int activity_image_list = R.layout.activity_image_list;
    public static int image_list_item = R.layout.image_list_item;
    public static int activityImageView = R.layout.activity_image_view;
    public static int itemImagePager = R.layout.item_image_pager;
    public static int activityQuotesListImg = R.layout.activity_quotes_list_img;
    public static int itemQuote = R.layout.item_quote;
    public static int activityQuotesView = R.layout.activity_quotes_view;
    public static int itemQuotePage = R.layout.item_quote_page;
    public static int layoutButtonList = R.layout.layout_button_list;
    public static int cardWithInclude = R.layout.card_with_include;
    public static int layoutCarouselScreen = R.layout.layout_carousel_screen;
    public static int coordinatorScreen = R.layout.coordinator_screen;
    public static int detailsPanel = R.layout.details_panel;
    public static int homeScreen = R.layout.home_screen;
    public static int layoutImageOverlay = R.layout.layout_image_overlay;
    public static int listItem = R.layout.list_item;
    public static int mainScreen2 = R.layout.main_screen2;
    public static int playerScreen = R.layout.player_screen;
    public static int progressToolbar = R.layout.progress_toolbar;
    public static int layoutRefreshList = R.layout.layout_refresh_list;
    public static int searchPanel = R.layout.search_panel;
    public static int layoutTabPager = R.layout.layout_tab_pager;
    public static int videoItem = R.layout.video_item;
    public static int activity_view_detail = R.layout.activity_view_detail;
    public static int delete_dialog = R.layout.delete_dialog;
    public static int dialog_add = R.layout.dialog_add;
    public static int dialog_date = R.layout.dialog_date;
    public static int dialog_day_selection = R.layout.dialog_day_selection;
    public static int item_font = R.layout.item_font;
    public static int item_reminder = R.layout.item_reminder;
    /**
     * Same file as item_reminder. Inflating either field produces identical views, and a change to
     * that layout affects both.
     */
    public static int notificationItem = R.layout.item_reminder;
    /**
     * Same file as dialog_date.
     */
    public static int layout_datepikcer = R.layout.dialog_date;
    /**
     * Same file as dialog_day_selection.
     */
    public static int layout_reminder_sheet = R.layout.dialog_day_selection;
    /**
     * Same file as dialog_add.
     */
    public static int layoutH = R.layout.dialog_add;
    /**
     * Reads item_font, the same file as item_font above. It is not font_item, which fontItem in
     * the photo templates block uses.
     */
    public static int optionItem = R.layout.item_font;
    public static int editor = R.layout.editor;
    /**
     * A different file from mainScreen2, which reads main_screen2.
     */
    public static int mainScreen = R.layout.main_screen;
    public static int cropDialog = R.layout.crop_dialog;
    // Video templates
    public static int tabItem = R.layout.template_tab_item;
    public static int itemTemplate = R.layout.template_item;
    public static int itemNativeAd = R.layout.template_item_native_ad;
    public static int itemDynamicAd = R.layout.template_item_dynamic_ad;
    public static int itemFooter = R.layout.template_item_footer;
    public static int downloadAdOverlay = R.layout.template_download_overlay;
    public static int templatePlayer = R.layout.template_player;
    // Music
    public static int layoutAudioCut = R.layout.music_audio_cut;
    public static int layoutMusicCategory = R.layout.music_category;
    public static int layoutCategoryTab = R.layout.music_category_tab;
    public static int fragmentTemplateList = R.layout.music_template_list;

    // photo templates
    public static int layoutTemplatePage = R.layout.layout_template_page;
    public static int layoutAdPage = R.layout.layout_ad_page;
    public static int activityBirthdayTemplate = R.layout.activity_birthday_template;
    public static int photoTemplateItem = R.layout.item_template;
    public static int itemTemplatePremium = R.layout.item_template_premium;
    /**
     * Three similar names point to three different files: itemTemplate reads template_item,
     * photoTemplateItem reads item_template, and this one reads ptemplates_template_item.
     */
    public static int templateItem = R.layout.ptemplates_template_item;
    /**
     * A different file from itemNativeAd (template_item_native_ad) and from nativeAdLayout
     * (native_ad_layout).
     */
    public static int nativeAdItem = R.layout.native_ad_item;
    /**
     * A different file from itemDynamicAd, which reads template_item_dynamic_ad.
     */
    public static int dynamicAdItem = R.layout.dynamic_ad_item;
    public static int activityPhotoTemplateMain = R.layout.activity_photo_template_main;
    public static int itemToolMenu = R.layout.item_tool_menu;
    public static int fragmentAdjust = R.layout.fragment_adjust;
    public static int itemAdjust = R.layout.item_adjust;
    public static int textFragment = R.layout.text_fragment;
    public static int colorItem = R.layout.color_item;
    public static int fontItem = R.layout.font_item;
    public static int fragmentBackgrounds = R.layout.fragment_backgrounds;
    public static int itemBackground = R.layout.item_background;
    public static int stickerFragment = R.layout.sticker_fragment;
    public static int stickerItem = R.layout.sticker_item;
    public static int fragmentOverlays = R.layout.fragment_overlays;
    public static int itemOverlay = R.layout.item_overlay;
    public static int itemOverlayLocked = R.layout.item_overlay_locked;
    public static int layoutBackgroundFilter = R.layout.layout_background_filter;
    public static int fragmentFilterCategory = R.layout.fragment_filter_category;
    public static int swipeHint = R.layout.swipe_hint;
    public static int itemAlbum = R.layout.item_album;
    public static int itemPhoto = R.layout.item_photo;
    public static int itemSelectablePhoto = R.layout.item_selectable_photo;
    public static int frameList = R.layout.frame_list;
    public static int frameItemAd = R.layout.frame_item_ad;
    public static int themeItem = R.layout.theme_item;
    public static int itemSortEdit = R.layout.item_sort_edit;
    public static int activitySortAndEdit = R.layout.activity_sort_and_edit;
    public static int activityBirthdayCut = R.layout.activity_birthday_cut;
    /**
     * A different file from cropDialog, which reads crop_dialog.
     */
    public static int activity_crop = R.layout.activity_crop;
    public static int cropRatioItem = R.layout.crop_ratio_item;
    public static int activityFrameMain = R.layout.activity_frame_main;
    /**
     * A different file from frameItemAd and frameList, which read frame_item_ad and frame_list.
     */
    public static int frameItem = R.layout.frame_item;
    public static int activityStudioVideo = R.layout.activity_studio_video;
    public static int itemStudioVideo = R.layout.item_studio_video;
    public static int activityImageSlider = R.layout.activity_image_slider;
    public static int layoutRateDialog = R.layout.template_rate_dialog;
    public static int itemTemplateImage = R.layout.template_item_image;
    /**
     * Same file as layoutRateDialog. Both read template_rate_dialog, so either name inflates the
     * same dialog.
     */
    public static int rateDialog = R.layout.template_rate_dialog;
    public static int activityMyGallery = R.layout.activity_my_gallery;
    public static int popupFolderList = R.layout.popup_folder_list;
    public static int dialogPhotoTip = R.layout.dialog_photo_tip;
    public static int nativeAdLayout = R.layout.native_ad_layout;
    public static int itemSecondsOption = R.layout.item_seconds_option;
    /**
     * Reads a music_ layout even though it sits in the photo templates block.
     */
    public static int itemSong = R.layout.music_song_item;
    public static int introOne = R.layout.intro_one;
    public static int introTwo = R.layout.intro_two;
    public static int introThree = R.layout.intro_three;
    // quote cards
    public static int activityQuotesList = R.layout.qcards_activity_quotes_list;
    public static int quotesTabItem = R.layout.qcards_tab_item;
    public static int profileDialog = R.layout.qcards_profile_dialog;
    public static int fragmentQuotesImage = R.layout.qcards_fragment_quotes_image;
    public static int dialogWatchAd = R.layout.qcards_dialog_watch_ad;
    // Start and Home
    public static int permissionDialog = R.layout.start_permission_dialog;
    public static int birthTemplateDialog = R.layout.start_birth_template_dialog;
    public static int notificationPermissionSheet = R.layout.start_notification_sheet;
    public static int activitySetting = R.layout.activity_setting;
    public static int activitySplash = R.layout.activity_splash;
    /**
     * A different file from introOne, introTwo and introThree, which hold the individual intro
     * pages' layouts.
     */
    public static int introActivity = R.layout.intro_activity;
    /**
     * Same file as nativeAdLayout in the photo templates block.
     */
    public static int nativeAd = R.layout.native_ad_layout;
    public static int activity_ads_list = R.layout.activity_ads_list;
    public static int item_ads_category = R.layout.item_ads_category;
    public static int item_ads = R.layout.item_ads;
    /**
     * Separate from nativeAd: this field and layoutNativeAdFragment read start_native_ad and
     * start_native_ad_fragment.
     */
    public static int layoutNativeAd = R.layout.start_native_ad;
    public static int layoutNativeAdFragment = R.layout.start_native_ad_fragment;
}
