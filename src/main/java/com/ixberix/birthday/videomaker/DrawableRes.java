/*
 * Holds drawable resource ids in public static, non-final ints, so any code may reassign them and
 * none can be a switch case label. The first part is runs of fixed literals named by letter, with
 * Upper or Lower prefixes and no suffix, a 0 suffix or a 1 suffix. The rest copy ids from R when
 * the class initializes, grouped under the existing section comments. Several of these R-based
 * fields read the same drawable under different names. Each is still its own field, so reassigning
 * one leaves its twins unchanged.
 */
package com.ixberix.birthday.videomaker;

/*
 * Resource ids.
 * */

@SuppressWarnings("unused")
public abstract class DrawableRes {

    /**
     * Within each letter run the values rise from A onward, and the runs' ranges do not overlap,
     * so no two literal fields here share a value. Ordered by value, the runs go Lower, Upper,
     * Lower0, Upper0, Lower1, Upper1: drawableLowerZ holds 0x7F080185 and drawableUpperA holds
     * 0x7F080188.
     */
    public static int drawableUpperA = 0x7F080188;

    public static int drawableUpperB = 0x7F080192;

    public static int drawableUpperC = 0x7F080193;

    public static int drawableUpperD = 0x7F080197;

    public static int drawableUpperE = 0x7F08019E;

    public static int drawableUpperF = 0x7F0801A7;

    public static int drawableUpperG = 0x7F0801A8;

    public static int drawableUpperH = 0x7F0801B5;

    public static int drawableUpperI = 0x7F0801B6;

    public static int drawableUpperJ = 0x7F0801B7;

    public static int drawableUpperK = 0x7F0801B8;

    public static int drawableUpperL = 0x7F0801B9;

    public static int drawableUpperM = 0x7F0801BA;

    public static int drawableUpperN = 0x7F0801BB;

    public static int drawableUpperO = 0x7F0801BC;

    public static int drawableUpperP = 0x7F0801BD;

    public static int drawableUpperQ = 0x7F0801BE;

    public static int drawableUpperR = 0x7F0801BF;

    public static int drawableUpperS = 0x7F0801C0;

    public static int drawableUpperT = 0x7F0801C1;

    public static int drawableUpperU = 0x7F0801C2;

    public static int drawableUpperV = 0x7F0801C3;

    public static int drawableUpperW = 0x7F0801C4;

    public static int drawableUpperX = 0x7F0801C5;

    public static int drawableUpperY = 0x7F0801C6;

    public static int drawableUpperZ = 0x7F0801C7;

    /**
     * The Upper0 run starts at 0x7F0801F9, one above drawableLowerZ0's 0x7F0801F8, and ends at
     * 0x7F080251.
     */
    public static int drawableUpperA0 = 0x7F0801F9;

    public static int drawableUpperB0 = 0x7F080203;

    public static int drawableUpperC0 = 0x7F080207;

    public static int drawableUpperD0 = 0x7F080208;

    public static int drawableUpperE0 = 0x7F08020C;

    public static int drawableUpperF0 = 0x7F08020D;

    public static int drawableUpperG0 = 0x7F08020F;

    public static int drawableUpperH0 = 0x7F080210;

    public static int drawableUpperI0 = 0x7F080212;

    public static int drawableUpperJ0 = 0x7F080213;

    public static int drawableUpperK0 = 0x7F080214;

    public static int drawableUpperL0 = 0x7F080218;

    public static int drawableUpperM0 = 0x7F080219;

    public static int drawableUpperN0 = 0x7F08021B;

    public static int drawableUpperO0 = 0x7F08022D;

    public static int drawableUpperP0 = 0x7F08022E;

    public static int drawableUpperQ0 = 0x7F08022F;

    public static int drawableUpperR0 = 0x7F080234;

    public static int drawableUpperS0 = 0x7F080235;

    public static int drawableUpperT0 = 0x7F080238;

    public static int drawableUpperU0 = 0x7F08023B;

    public static int drawableUpperV0 = 0x7F08023C;

    public static int drawableUpperW0 = 0x7F08023D;

    public static int drawableUpperX0 = 0x7F08023E;

    public static int drawableUpperY0 = 0x7F080250;

    public static int drawableUpperZ0 = 0x7F080251;

    /**
     * The Lower run holds the lowest literal values in the class, 0x7F08008A to 0x7F080185, and
     * ends just below drawableUpperA.
     */
    public static int drawableLowerA = 0x7F08008A;

    public static int drawableLowerB = 0x7F08008B;

    public static int drawableLowerC = 0x7F08008C;

    public static int drawableLowerD = 0x7F0800C7;

    public static int drawableLowerE = 0x7F0800CF;

    public static int drawableLowerF = 0x7F0800D3;

    public static int drawableLowerG = 0x7F0800D8;

    public static int drawableLowerH = 0x7F0800D9;

    public static int drawableLowerI = 0x7F0800E7;

    public static int drawableLowerJ = 0x7F0800E9;

    public static int drawableLowerK = 0x7F0800EA;

    public static int drawableLowerL = 0x7F0800EB;

    public static int drawableLowerM = 0x7F0800EC;

    public static int drawableLowerN = 0x7F08011A;

    public static int drawableLowerO = 0x7F08011B;

    public static int drawableLowerP = 0x7F080120;

    public static int drawableLowerQ = 0x7F080121;

    public static int drawableLowerR = 0x7F080128;

    public static int drawableLowerS = 0x7F080129;

    public static int drawableLowerT = 0x7F08012A;

    public static int drawableLowerU = 0x7F08012B;

    public static int drawableLowerV = 0x7F08012C;

    public static int drawableLowerW = 0x7F08012D;

    public static int drawableLowerX = 0x7F08012E;

    public static int drawableLowerY = 0x7F08012F;

    public static int drawableLowerZ = 0x7F080185;

    /**
     * The Lower0 run begins at 0x7F0801C8, one above drawableUpperZ's 0x7F0801C7, and ends at
     * 0x7F0801F8.
     */
    public static int drawableLowerA0 = 0x7F0801C8;

    public static int drawableLowerB0 = 0x7F0801C9;

    public static int drawableLowerC0 = 0x7F0801CA;

    public static int drawableLowerD0 = 0x7F0801CB;

    public static int drawableLowerE0 = 0x7F0801CC;

    public static int drawableLowerF0 = 0x7F0801CD;

    public static int drawableLowerG0 = 0x7F0801CE;

    public static int drawableLowerH0 = 0x7F0801CF;

    public static int drawableLowerI0 = 0x7F0801D0;

    public static int drawableLowerJ0 = 0x7F0801D2;

    public static int drawableLowerK0 = 0x7F0801D3;

    public static int drawableLowerL0 = 0x7F0801D4;

    public static int drawableLowerM0 = 0x7F0801D5;

    public static int drawableLowerN0 = 0x7F0801D9;

    public static int drawableLowerO0 = 0x7F0801DA;

    public static int drawableLowerP0 = 0x7F0801DB;

    public static int drawableLowerQ0 = 0x7F0801DC;

    public static int drawableLowerR0 = 0x7F0801E5;

    public static int drawableLowerS0 = 0x7F0801E8;

    public static int drawableLowerT0 = 0x7F0801E9;

    public static int drawableLowerU0 = 0x7F0801EA;

    public static int drawableLowerV0 = 0x7F0801EB;

    public static int drawableLowerW0 = 0x7F0801EC;

    public static int drawableLowerX0 = 0x7F0801ED;

    public static int drawableLowerY0 = 0x7F0801F1;

    public static int drawableLowerZ0 = 0x7F0801F8;

    /**
     * The Upper1 run spans 0x7F0802F7 to 0x7F08031D and stops at X1, the only letter run that does
     * not reach Z; its first value is one above drawableLowerZ1's 0x7F0802F6.
     */
    public static int drawableUpperA1 = 0x7F0802F7;

    public static int drawableUpperB1 = 0x7F0802F9;

    public static int drawableUpperC1 = 0x7F0802FC;

    public static int drawableUpperD1 = 0x7F0802FD;

    public static int drawableUpperE1 = 0x7F0802FE;

    public static int drawableUpperF1 = 0x7F0802FF;

    public static int drawableUpperG1 = 0x7F080300;

    public static int drawableUpperH1 = 0x7F080301;

    public static int drawableUpperI1 = 0x7F080302;

    public static int drawableUpperJ1 = 0x7F080305;

    public static int drawableUpperK1 = 0x7F080306;

    public static int drawableUpperL1 = 0x7F080307;

    public static int drawableUpperM1 = 0x7F08030B;

    public static int drawableUpperN1 = 0x7F08030C;

    public static int drawableUpperO1 = 0x7F08030D;

    public static int drawableUpperP1 = 0x7F08030E;

    public static int drawableUpperQ1 = 0x7F08030F;

    public static int drawableUpperR1 = 0x7F080310;

    public static int drawableUpperS1 = 0x7F080313;

    public static int drawableUpperT1 = 0x7F080315;

    public static int drawableUpperU1 = 0x7F080318;

    public static int drawableUpperV1 = 0x7F080319;

    public static int drawableUpperW1 = 0x7F08031C;

    public static int drawableUpperX1 = 0x7F08031D;

    /**
     * The Lower1 run spans 0x7F0802A8 to 0x7F0802F6; no literal here falls between
     * drawableUpperZ0's 0x7F080251 and this run's start.
     */
    public static int drawableLowerA1 = 0x7F0802A8;

    public static int drawableLowerB1 = 0x7F0802B8;

    public static int drawableLowerC1 = 0x7F0802BA;

    public static int drawableLowerD1 = 0x7F0802C0;

    public static int drawableLowerE1 = 0x7F0802C1;

    public static int drawableLowerF1 = 0x7F0802C2;

    public static int drawableLowerG1 = 0x7F0802C9;

    public static int drawableLowerH1 = 0x7F0802CB;

    public static int drawableLowerI1 = 0x7F0802CF;

    public static int drawableLowerJ1 = 0x7F0802D0;

    public static int drawableLowerK1 = 0x7F0802D1;

    public static int drawableLowerL1 = 0x7F0802D6;

    public static int drawableLowerM1 = 0x7F0802D7;

    public static int drawableLowerN1 = 0x7F0802DC;

    public static int drawableLowerO1 = 0x7F0802E5;

    public static int drawableLowerP1 = 0x7F0802E6;

    public static int drawableLowerQ1 = 0x7F0802E7;

    public static int drawableLowerR1 = 0x7F0802E8;

    public static int drawableLowerS1 = 0x7F0802EC;

    public static int drawableLowerT1 = 0x7F0802ED;

    public static int drawableLowerU1 = 0x7F0802F1;

    public static int drawableLowerV1 = 0x7F0802F2;

    public static int drawableLowerW1 = 0x7F0802F3;

    public static int drawableLowerX1 = 0x7F0802F4;

    public static int drawableLowerY1 = 0x7F0802F5;

    public static int drawableLowerZ1 = 0x7F0802F6;
    /**
     * From here each field reads its id from R, so it follows whatever value the build assigns
     * there, while the literals above stay fixed whatever R holds.
     */
    public static int selectedBackground = R.drawable.plan_selected_background;
    public static int unselectedBackground = R.drawable.plan_unselected_background;
    public static int selectedIcon = R.drawable.plan_selected_icon;
    public static int unselectedIcon = R.drawable.plan_unselected_icon;

    /**
     * iconRemain and iconDownloaded below read the same two drawables as ic_download and
     * ic_downloaded, so the two name pairs yield the same two images.
     */
    public static int ic_download = R.drawable.gifs_ic_download;
    public static int ic_downloaded = R.drawable.gifs_ic_downloaded;
    public static int iconRemain = R.drawable.gifs_ic_download;
    public static int iconDownloaded = R.drawable.gifs_ic_downloaded;
    // Video templates
    public static int tabSelectedBackground = R.drawable.vtemplates_tab_selected;
    public static int ic_ad_free = R.drawable.vtemplates_ic_ad_free;
    public static int ic_premium = R.drawable.vtemplates_ic_premium;
    // Music
    public static int audioWave = R.drawable.audio_wave;
    /**
     * playIcon and icPlay both read R.drawable.ic_play, and pauseIcon and icPause both read
     * R.drawable.ic_pause.
     */
    public static int playIcon = R.drawable.ic_play;
    public static int pauseIcon = R.drawable.ic_pause;
    public static int selectedTabBackground = R.drawable.music_tab_selected_background;
    public static int selectedTabIcon = R.drawable.music_tab_selected;
    public static int unselectedTabIcon = R.drawable.music_tab_unselected;
    public static int icPlay = R.drawable.ic_play;
    public static int icPause = R.drawable.ic_pause;
    public static int icLocked = R.drawable.music_ic_locked;
    public static int icUnlocked = R.drawable.music_ic_unlocked;

    // photo templates
    public static int drawableAdFree = R.drawable.ptemplates_premium_badge;
    public static int drawableAdBadge = R.drawable.ptemplates_ad_badge;
    public static int iconFilter = R.drawable.effectunselected;
    public static int iconEffect = R.drawable.themeunselected;
    public static int iconOverlay = R.drawable.overlay;
    public static int iconAdjust = R.drawable.ic_adjust_two;
    public static int iconText = R.drawable.textsunelected;
    public static int iconSticker = R.drawable.stickerunselected;
    public static int iconMusic = R.drawable.ic_birthday_music;
    public static int iconFlip = R.drawable.flipunselected;
    public static int iconQuotes = R.drawable.ic_quotes_home;
    /**
     * R.drawable.placeholder is read by four fields: iconFallback, placeholder, imgPlaceholder and
     * imagePlaceholder. Reassigning one of them leaves the other three on placeholder.
     */
    public static int iconFallback = R.drawable.placeholder;
    /**
     * backgroundToggleOff and backgroundToggleOn read the same editor_toggle drawables as
     * drawableSwitchOff and drawableSwitchOn in the Start and Home section.
     */
    public static int backgroundToggleOff = R.drawable.editor_toggle_off;
    public static int backgroundToggleOn = R.drawable.editor_toggle_on;
    public static int checkMarkIcon = R.drawable.editor_check;
    /**
     * placeholderImage and thumbnailPlaceholder both read R.drawable.editor_thumb_placeholder.
     */
    public static int placeholderImage = R.drawable.editor_thumb_placeholder;
    public static int thumbnailPlaceholder = R.drawable.editor_thumb_placeholder;
    public static int roundedBackground = R.drawable.editor_rounded_background;
    public static int samplePhotoOne = R.drawable.sample_photo_one;
    public static int samplePhotoTwo = R.drawable.sample_photo_two;
    public static int bgSingleSelected = R.drawable.vmaker_bg_single_selected;
    public static int bgNumberSelected = R.drawable.vmaker_bg_number_selected;
    public static int bgUnselected = R.drawable.vmaker_bg_unselected;
    public static int defaultFrame = R.drawable.vmaker_default_frame;
    public static int dialogIcon = R.drawable.vmaker_dialog_icon;
    public static int placeholder = R.drawable.placeholder;
    public static int bg_bottom_bar = R.drawable.crop_bg_bottom_bar;
    public static int ratioIdle = R.drawable.crop_ratio_idle;
    public static int ratioSelected = R.drawable.crop_ratio_selected;
    public static int cutIconIdle = R.drawable.cut_ic_cut_idle;
    public static int cutIconSelected = R.drawable.cut_ic_cut_selected;
    public static int restoreIconIdle = R.drawable.cut_ic_restore_idle;
    public static int restoreIconSelected = R.drawable.cut_ic_restore_selected;
    public static int autoIconIdle = R.drawable.cut_ic_auto_idle;
    public static int autoIconSelected = R.drawable.cut_ic_auto_selected;
    // reminders
    public static int imgPlaceholder = R.drawable.placeholder;
    public static int imagePlaceholder = R.drawable.placeholder;
    public static int imgEdit = R.drawable.reminders_ic_edit;
    public static int circleAdd = R.drawable.reminders_ic_add;
    /**
     * specialTypeTodayIcon reads reminders_ic_birthday_today and defaultTypeTodayIcon reads
     * reminders_ic_anniversary_today. typeOnePicture and defaultPicture read the birthday and
     * anniversary picture drawables in the same order.
     */
    public static int specialTypeTodayIcon = R.drawable.reminders_ic_birthday_today;
    public static int defaultTypeTodayIcon = R.drawable.reminders_ic_anniversary_today;
    public static int typeOnePicture = R.drawable.reminders_birthday_picture;
    public static int defaultPicture = R.drawable.reminders_anniversary_picture;
    public static int notificationIcon = R.drawable.reminders_notification_icon;
    public static int drawableRatingImage = R.drawable.creations_rating_image;
    public static int drawableRatingHappy = R.drawable.creations_rating_happy;
    public static int drawableRatingNeutral = R.drawable.creations_rating_neutral;
    public static int drawableRatingSelected = R.drawable.creations_rating_selected;
    public static int drawableRatingDefault = R.drawable.creations_rating_default;
    public static int cropBadge = R.drawable.vtemplates_crop_badge;
    public static int selectedBadge = R.drawable.vtemplates_selected_badge;
    public static int inputBackground = R.drawable.vtemplates_input_background;
    /**
     * rateIconDefault, rateIconHigh and rateIconLow read the same vtemplates_rate drawables as
     * rateDefault, rateHigh and rateLow in the Start and Home section.
     */
    public static int rateIconDefault = R.drawable.vtemplates_rate_default;
    public static int rateIconHigh = R.drawable.vtemplates_rate_high;
    public static int rateIconLow = R.drawable.vtemplates_rate_low;
    public static int rateButtonActive = R.drawable.vtemplates_rate_active;
    public static int rateButtonInactive = R.drawable.vtemplates_rate_inactive;
    public static int fragmentImage = R.drawable.fragment_image;
    // quote cards
    public static int defaultProfile = R.drawable.qcards_default_profile;
    public static int defaultProfileRounded = R.drawable.qcards_default_profile_rounded;
    // Start and Home
    public static int rateDefault = R.drawable.vtemplates_rate_default;
    public static int rateHigh = R.drawable.vtemplates_rate_high;
    public static int rateLow = R.drawable.vtemplates_rate_low;
    public static int premiumAnimated = R.drawable.start_premium;
    public static int premiumActive = R.drawable.start_premium_active;
    public static int drawableSwitchOn = R.drawable.editor_toggle_on;
    public static int drawableSwitchOff = R.drawable.editor_toggle_off;
    public static int splashLogo = R.drawable.start_splash_logo;
    public static int radioSelected = R.drawable.start_radio_selected;
    public static int radioUnselected = R.drawable.start_radio_unselected;
}
