/*
 * Collects string resource ids so that code fetches text through named fields instead of R.string
 * directly. Numeric literals come first; from ageCalculator on, each field copies an R.string id,
 * or the platform's ok label, grouped under feature headings. The fields are public, static and
 * not final, so each is read at use time, cannot be a switch case label, and can be reassigned by
 * any code. Many names are aliases of one string resource. Editing that resource changes the text
 * for every alias, while reassigning one field does not touch its twins. These aliases are noted
 * at the second or third name.
 */
package com.ixberix.birthday.videomaker;

// String resource ids, named after their numeric value.
public abstract class StringIds {
    /**
     * A literal keeps its number when resources are regenerated. Passing one that no longer names
     * a string to Resources.getString throws Resources.NotFoundException.
     */
    public static int string2131951697 = 2131951697;
    public static int string2131951698 = 2131951698;
    public static int string2131951699 = 2131951699;
    public static int string2131951702 = 2131951702;
    public static int string2131951703 = 2131951703;
    public static int string2131951704 = 2131951704;
    public static int string2131951712 = 2131951712;
    public static int string2131951713 = 2131951713;
    public static int string2131951722 = 2131951722;
    public static int string2131951723 = 2131951723;
    public static int string2131951724 = 2131951724;
    public static int string2131951732 = 2131951732;
    public static int string2131951733 = 2131951733;

    /**
     * From here the numeric fields are not in ascending order, so search for one by its digits.
     */
    public static int string2131951779 = 2131951779;

    public static int string2131951781 = 2131951781;

    public static int string2131951784 = 2131951784;

    public static int string2131951785 = 2131951785;

    public static int string2131951794 = 2131951794;

    public static int string2131951796 = 2131951796;

    public static int string2131951797 = 2131951797;

    public static int string2131951799 = 2131951799;

    public static int string2131951804 = 2131951804;

    public static int string2131951806 = 2131951806;

    public static int string2131951807 = 2131951807;

    public static int string2131951808 = 2131951808;

    public static int string2131951809 = 2131951809;

    public static int string2131951616 = 2131951616;

    public static int string2131951810 = 2131951810;

    public static int string2131952146 = 2131952146;

    public static int string2131952264 = 2131952264;

    public static int string2131951617 = 2131951617;

    public static int string2131951814 = 2131951814;

    public static int string2131952147 = 2131952147;

    public static int string2131952265 = 2131952265;

    public static int string2131951618 = 2131951618;

    public static int string2131951817 = 2131951817;

    public static int string2131952149 = 2131952149;

    public static int string2131952267 = 2131952267;

    public static int string2131951620 = 2131951620;

    public static int string2131951818 = 2131951818;

    public static int string2131952151 = 2131952151;

    public static int string2131952269 = 2131952269;

    public static int string2131951621 = 2131951621;

    public static int string2131951820 = 2131951820;

    public static int string2131952156 = 2131952156;

    public static int string2131952271 = 2131952271;

    public static int string2131951651 = 2131951651;

    public static int string2131951821 = 2131951821;

    public static int string2131952159 = 2131952159;

    public static int string2131952274 = 2131952274;

    public static int string2131951652 = 2131951652;

    public static int string2131951822 = 2131951822;

    public static int string2131952163 = 2131952163;

    public static int string2131952276 = 2131952276;

    public static int string2131951654 = 2131951654;

    public static int string2131951823 = 2131951823;

    public static int string2131952166 = 2131952166;

    public static int string2131952277 = 2131952277;

    public static int string2131951655 = 2131951655;

    public static int string2131951824 = 2131951824;

    public static int string2131952168 = 2131952168;

    public static int string2131952278 = 2131952278;

    public static int string2131951656 = 2131951656;

    public static int string2131951825 = 2131951825;

    public static int string2131952170 = 2131952170;

    public static int string2131952279 = 2131952279;

    public static int string2131951660 = 2131951660;

    public static int string2131951888 = 2131951888;

    public static int string2131952171 = 2131952171;

    public static int string2131952283 = 2131952283;

    public static int string2131951661 = 2131951661;

    public static int string2131951889 = 2131951889;

    public static int string2131952174 = 2131952174;

    public static int string2131952284 = 2131952284;

    public static int string2131951662 = 2131951662;

    public static int string2131951909 = 2131951909;

    public static int string2131952176 = 2131952176;

    public static int string2131952286 = 2131952286;

    public static int string2131951664 = 2131951664;

    public static int string2131951910 = 2131951910;

    public static int string2131952177 = 2131952177;

    public static int string2131952290 = 2131952290;

    public static int string2131951665 = 2131951665;

    public static int string2131951912 = 2131951912;

    public static int string2131952179 = 2131952179;

    public static int string2131951670 = 2131951670;

    public static int string2131951913 = 2131951913;

    public static int string2131952189 = 2131952189;

    public static int string2131951671 = 2131951671;

    public static int string2131951915 = 2131951915;

    public static int string2131952190 = 2131952190;

    public static int string2131951672 = 2131951672;

    public static int string2131951920 = 2131951920;

    public static int string2131952198 = 2131952198;

    public static int string2131951673 = 2131951673;

    public static int string2131951930 = 2131951930;

    public static int string2131952199 = 2131952199;

    public static int string2131951674 = 2131951674;

    public static int string2131951942 = 2131951942;

    public static int string2131952200 = 2131952200;

    public static int string2131951690 = 2131951690;

    public static int string2131951943 = 2131951943;

    public static int string2131952201 = 2131952201;

    public static int string2131951691 = 2131951691;

    public static int string2131951944 = 2131951944;

    public static int string2131952203 = 2131952203;

    public static int string2131951693 = 2131951693;

    public static int string2131951946 = 2131951946;

    public static int string2131952204 = 2131952204;

    public static int string2131951694 = 2131951694;

    public static int string2131951950 = 2131951950;

    public static int string2131952205 = 2131952205;

    public static int string2131951695 = 2131951695;

    public static int string2131951969 = 2131951969;

    public static int string2131952206 = 2131952206;

    public static int string2131951696 = 2131951696;

    public static int string2131951988 = 2131951988;

    public static int string2131952208 = 2131952208;

    public static int string2131951989 = 2131951989;

    public static int string2131952210 = 2131952210;

    public static int string2131952013 = 2131952013;

    public static int string2131952211 = 2131952211;

    public static int string2131952014 = 2131952014;

    public static int string2131952212 = 2131952212;

    public static int string2131952016 = 2131952016;

    public static int string2131952213 = 2131952213;

    public static int string2131952017 = 2131952017;

    public static int string2131952214 = 2131952214;

    public static int string2131952081 = 2131952081;

    public static int string2131952215 = 2131952215;

    public static int string2131952082 = 2131952082;

    public static int string2131952217 = 2131952217;

    public static int string2131952089 = 2131952089;

    public static int string2131952221 = 2131952221;

    public static int string2131952092 = 2131952092;

    public static int string2131952223 = 2131952223;

    public static int string2131952093 = 2131952093;

    public static int string2131952225 = 2131952225;

    public static int string2131952094 = 2131952094;

    public static int string2131952228 = 2131952228;

    public static int string2131952095 = 2131952095;

    public static int string2131952230 = 2131952230;

    public static int string2131952098 = 2131952098;

    public static int string2131952231 = 2131952231;

    public static int string2131952113 = 2131952113;

    public static int string2131952232 = 2131952232;

    public static int string2131952116 = 2131952116;

    public static int string2131952233 = 2131952233;

    public static int string2131952123 = 2131952123;

    public static int string2131952234 = 2131952234;

    public static int string2131952125 = 2131952125;

    public static int string2131952240 = 2131952240;

    public static int string2131952126 = 2131952126;

    public static int string2131952241 = 2131952241;

    public static int string2131952136 = 2131952136;

    public static int string2131952242 = 2131952242;

    public static int string2131952137 = 2131952137;

    public static int string2131952245 = 2131952245;

    public static int string2131952138 = 2131952138;

    public static int string2131952249 = 2131952249;

    public static int string2131952139 = 2131952139;

    public static int string2131952257 = 2131952257;

    public static int string2131952140 = 2131952140;

    public static int string2131952260 = 2131952260;

    public static int string2131952141 = 2131952141;

    public static int string2131952261 = 2131952261;

    public static int string2131952143 = 2131952143;

    public static int string2131952262 = 2131952262;

    public static int string2131952144 = 2131952144;

    public static int string2131952263 = 2131952263;

    /**
     * Each field from here reads R.string, so a missing string name fails the build instead of the
     * lookup.
     */
    public static int ageCalculator = R.string.title_age_calculator;
    /**
     * AppPrefs does not read this id: it opens its file by the literal "appData", so changing this
     * resource leaves AppPrefs' file unchanged.
     */
    public static int prefsName = R.string.stringPrefsName;
    public static int enterTodayDate = R.string.enterTodayDate;
    public static int enterBirthDate = R.string.enterBirthDate;
    public static int invalidDateFormat = R.string.invalidDateFormat;
    public static int resetSuccess = R.string.resetSuccess;
    public static int noProductsFound = R.string.no_products_found;
    public static int itemAlreadyOwned = R.string.item_already_owned;
    public static int purchaseTermsPrefix = R.string.purchase_terms_prefix;
    public static int privacyPolicy = R.string.stringPrivacyPolicy;
    public static int termsOfService = R.string.stringTermsOfService;
    public static int playHelpTitle = R.string.play_help_title;
    public static int screenTitle = R.string.screenTitle;
    public static int noMoreGifs = R.string.noMoreGifs;
    public static int gif_title = R.string.gif_title;
    public static int saved_successfully = R.string.saved_successfully;
    public static int something_went_wrong = R.string.something_went_wrong;
    public static int images_title = R.string.images_title;
    public static int no_more_data = R.string.no_more_data;
    public static int stringTitle = R.string.stringTitle;
    public static int stringSaved = R.string.stringSaved;
    public static int stringShareFailed = R.string.stringShareFailed;
    public static int stringDownloadUnavailable = R.string.stringDownloadUnavailable;
    public static int stringQuotesTitle = R.string.stringQuotesTitle;
    public static int stringLoadError = R.string.stringLoadError;
    public static int copiedToClipboard = R.string.copiedToClipboard;
    public static int appNotInstalled = R.string.appNotInstalled;
    public static int unableToOpenLink = R.string.unableToOpenLink;
    /**
     * Points to the platform's android.R.string.ok, which the system supplies and localizes, not
     * to a string in this app's resources.
     */
    public static int stringPositive = android.R.string.ok;
    public static int artistName = R.string.artistName;
    // Video templates
    public static int headerTitle = R.string.vtemplates_header_title;
    public static int stringLoadFailed = R.string.vtemplates_load_failed;
    public static int invalidSelection = R.string.vtemplates_invalid_selection;
    public static int shareMessage = R.string.vtemplates_share_message;
    /**
     * A different string from stringShareFailed and from shareError in the Music block.
     */
    public static int shareFailed = R.string.vtemplates_share_failed;
    /**
     * A different string from downloadCompleted, which reads editor_download_completed.
     */
    public static int downloadComplete = R.string.vtemplates_download_complete;
    public static int playbackError = R.string.vtemplates_playback_error;
    public static int decoderQueryError = R.string.vtemplates_decoder_query_error;
    public static int noSecureDecoder = R.string.vtemplates_no_secure_decoder;
    public static int noDecoder = R.string.vtemplates_no_decoder;
    public static int decoderInitFailed = R.string.vtemplates_decoder_init_failed;
    // Music
    public static int titleLocalMode = R.string.music_title_local;
    public static int titleDefault = R.string.music_title_default;
    public static int permissionRequired = R.string.music_permission_required;
    public static int audioFilePrefix = R.string.music_audio_prefix;
    public static int shareError = R.string.music_share_error;
    public static int loadingAd = R.string.music_loading_ad;
    public static int adLoadFailed = R.string.music_ad_failed;
    public static int sheetTitle = R.string.music_sheet_title;
    public static int sheetMessage = R.string.music_sheet_message;
    public static int downloading = R.string.music_downloading;
    /**
     * Not the same as errorGeneric, which reads the video playback error string.
     */
    public static int genericError = R.string.music_generic_error;
    public static int extractFailed = R.string.music_extract_failed;
    public static int emptyFile = R.string.music_empty_file;

    // photo templates
    public static int stringDownloadError = R.string.template_download_error;
    public static int stringSize = R.string.template_size;
    public static int stringNoUrl = R.string.template_no_url;
    public static int errorMessage = R.string.template_load_error;
    public static int storageUnavailable = R.string.template_storage_unavailable;
    /**
     * Same string as errorMessage.
     */
    public static int loadError = R.string.template_load_error;
    /**
     * Same string as storageUnavailable.
     */
    public static int folderError = R.string.template_storage_unavailable;
    public static int templateFilter = R.string.template_filter;
    public static int templateAdjust = R.string.template_adjust;
    public static int templatesTitle = R.string.templates_title;
    /**
     * A different string from templateFilter. This and adjust read the editor_ strings, while
     * templateFilter and templateAdjust read template_ ones.
     */
    public static int filter = R.string.editor_filter;
    public static int effect = R.string.editor_effect;
    public static int overlay = R.string.editor_overlay;
    public static int adjust = R.string.editor_adjust;
    public static int text = R.string.editor_text;
    public static int sticker = R.string.editor_sticker;
    public static int music = R.string.editor_music;
    public static int flip = R.string.editor_flip;
    public static int quotes = R.string.editor_quotes;
    public static int adjustBrightness = R.string.editor_brightness;
    public static int adjustContrast = R.string.editor_contrast;
    public static int adjustSaturation = R.string.editor_saturation;
    public static int adjustSharpness = R.string.editor_sharpness;
    public static int adjustExposure = R.string.editor_exposure;
    /**
     * A different string from downloadComplete in the Video templates block.
     */
    public static int downloadCompleted = R.string.editor_download_completed;
    public static int downloadFailed = R.string.editor_download_failed;
    public static int fontMissingMessage = R.string.editor_font_missing;
    public static int noInternet = R.string.editor_no_internet;
    /**
     * Same string as noInternet.
     */
    public static int noInternetMessage = R.string.editor_no_internet;
    /**
     * Same string as something_went_wrong.
     */
    public static int somethingWentWrong = R.string.something_went_wrong;
    public static int stringPathError = R.string.editor_path_error;
    public static int selectPhotoPrompt = R.string.selectPhotoPrompt;
    public static int emptySelectionMessage = R.string.emptySelectionMessage;
    public static int selectedCountFormat = R.string.selectedCountFormat;
    public static int permissionTitle = R.string.permissionTitle;
    public static int permissionMessage = R.string.permissionMessage;
    public static int settingsButtonLabel = R.string.settingsButtonLabel;
    public static int sortAndEditTitle = R.string.sortAndEditTitle;
    public static int timeDialogTitle = R.string.timeDialogTitle;
    public static int confirmText = R.string.confirmText;
    public static int cancelText = R.string.cancelText;
    public static int gridHintMessage = R.string.gridHintMessage;
    public static int loadingMessage = R.string.loadingMessage;
    public static int noImagesMessage = R.string.noImagesMessage;
    public static int deleteDialogTitle = R.string.deleteDialogTitle;
    public static int deleteDialogMessage = R.string.deleteDialogMessage;
    /**
     * A string from this app's resources, unlike stringPositive, which reads the platform ok
     * label.
     */
    public static int positiveButton = R.string.positiveButton;
    public static int negativeButton = R.string.negativeButton;
    public static int imageRemovedMessage = R.string.imageRemovedMessage;
    /**
     * done, crop and next read cropDone, cropCrop and cropNext.
     */
    public static int done = R.string.cropDone;
    public static int crop = R.string.cropCrop;
    public static int next = R.string.cropNext;
    /**
     * image_load_failed, imageLoadError and imageLoadFailed all read cropImageLoadFailed, so
     * editing that one string changes all three.
     */
    public static int image_load_failed = R.string.cropImageLoadFailed;
    public static int imageLoadError = R.string.cropImageLoadFailed;
    public static int imageLoadFailed = R.string.cropImageLoadFailed;
    /**
     * A different string from segmentationFailed in the quote cards block, which reads
     * qcards_segmentation_failed.
     */
    public static int stringSegmentFailed = R.string.cutSegmentFailed;
    public static int stringBitmapError = R.string.cutBitmapError;
    // reminders
    public static int stringReminders = R.string.stringReminders;
    public static int specialTypeLabel = R.string.specialTypeLabel;
    public static int defaultTypeLabel = R.string.defaultTypeLabel;
    public static int select_date = R.string.select_date;
    public static int select_anniversary_date = R.string.select_anniversary_date;
    public static int plz_write_name_nickname_date = R.string.plz_write_name_nickname_date;
    public static int plz_write_name = R.string.plz_write_name;
    public static int plz_select_saved_date = R.string.plz_select_saved_date;
    public static int plz_select_date = R.string.plz_select_date;
    public static int plz_select_reminder = R.string.plz_select_reminder;
    public static int birthday_date = R.string.birthday_date;
    public static int wedding_date = R.string.wedding_date;
    public static int select_birthday = R.string.select_birthday;
    public static int select_marriage_anniversary = R.string.select_marriage_anniversary;
    public static int editor_birthday_date = R.string.editor_birthday_date;
    public static int add_birthday = R.string.add_birthday;
    public static int add_marriage_anniversary = R.string.add_marriage_anniversary;
    public static int add_caption = R.string.add_caption;
    public static int storage_permission_required = R.string.storage_permission_required;
    public static int zeroCountText = R.string.zeroCountText;
    public static int countUnit = R.string.countUnit;
    public static int reminderTitlePrefix = R.string.reminderTitlePrefix;
    public static int typeOneEvent = R.string.typeOneEvent;
    public static int defaultEvent = R.string.defaultEvent;
    public static int messagePrefix = R.string.messagePrefix;
    public static int typeOneMessage = R.string.typeOneMessage;
    public static int defaultMessage = R.string.defaultMessage;
    /**
     * From here to the end of this group the ids read frames_, creations_ and vtemplates_ strings
     * and the downloadError group, though they sit under the reminders heading.
     */
    public static int framesTitle = R.string.frames_title;
    public static int framesUnavailable = R.string.frames_unavailable;
    public static int myCreationTitle = R.string.creations_my_creation;
    public static int stringSavedTitle = R.string.creations_saved_title;
    public static int stringImageError = R.string.creations_image_error;
    public static int stringShareMessage = R.string.creations_share_message;
    public static int stringRatingPrompt = R.string.creations_rating_prompt;
    public static int stringRatingButton = R.string.creations_rating_button;
    public static int stringRatingButtonHigh = R.string.creations_rating_button_high;
    public static int stringRatingButtonNeutral = R.string.creations_rating_button_neutral;
    public static int stringRatingButtonLow = R.string.creations_rating_button_low;
    public static int stringRatingTitleHigh = R.string.creations_rating_title_high;
    public static int stringRatingTitleLow = R.string.creations_rating_title_low;
    public static int textPlaceholder = R.string.vtemplates_text_placeholder;
    /**
     * Not the same as stringLoadFailed: this reads vtemplates_load_failed_short.
     */
    public static int loadFailed = R.string.vtemplates_load_failed_short;
    public static int overlayImageName = R.string.vtemplates_overlay_image_name;
    public static int animatedOverlayName = R.string.vtemplates_animated_overlay_name;
    public static int adNotAvailable = R.string.vtemplates_ad_not_available;
    public static int videoCreateFailed = R.string.vtemplates_video_create_failed;
    public static int videoSaved = R.string.vtemplates_video_saved;
    public static int playerError = R.string.vtemplates_playback_error;
    public static int secureDecoderMissing = R.string.vtemplates_no_secure_decoder;
    public static int decoderMissing = R.string.vtemplates_no_decoder;
    public static int decoderInitError = R.string.vtemplates_decoder_init_failed;
    public static int addMusic = R.string.vtemplates_add_music;
    public static int permissionDenied = R.string.vtemplates_permission_denied;
    public static int errorGeneric = R.string.vtemplates_playback_error;
    public static int errorQueryingDecoders = R.string.vtemplates_decoder_query_error;
    public static int errorNoSecureDecoder = R.string.vtemplates_no_secure_decoder;
    public static int errorNoDecoder = R.string.vtemplates_no_decoder;
    public static int errorInstantiatingDecoder = R.string.vtemplates_decoder_init_failed;
    public static int rateDialogTitle = R.string.vtemplates_rate_title;
    public static int rateDialogMessage = R.string.vtemplates_rate_message;
    public static int buttonRateStore = R.string.vtemplates_rate_store;
    public static int buttonRateSubmit = R.string.vtemplates_rate_submit;
    public static int rateMessageHigh = R.string.vtemplates_rate_high;
    public static int rateMessageAverage = R.string.vtemplates_rate_average;
    public static int rateMessageLow = R.string.vtemplates_rate_low;
    /**
     * A different string from stringDownloadError (template_download_error) and from
     * downloadFailed (editor_download_failed).
     */
    public static int downloadError = R.string.downloadError;
    public static int fileNotReady = R.string.fileNotReady;
    public static int noSourcePath = R.string.noSourcePath;
    // quote cards
    public static int quotesTitle = R.string.qcards_title;
    public static int profileTutorialTitle = R.string.qcards_profile_tutorial_title;
    public static int profileTutorialText = R.string.qcards_profile_tutorial_text;
    public static int segmentationFailed = R.string.qcards_segmentation_failed;
    public static int profileSaved = R.string.qcards_profile_saved;
    public static int imageNotReady = R.string.qcards_image_not_ready;
    /**
     * One of several save messages: saved_successfully, stringSaved, stringSavedTitle and
     * videoSaved each read a different string.
     */
    public static int imageSaved = R.string.qcards_image_saved;
    public static int shareSubject = R.string.qcards_share_subject;
    public static int defaultUsername = R.string.qcards_default_username;
    // Start and Home
    public static int rateTitleLow = R.string.start_rate_title_low;
    /**
     * A different string from stringRatingTitleHigh; rateTitleLow and rateTitleHigh read start_
     * strings, while the stringRatingTitle fields read creations_ strings.
     */
    public static int rateTitleHigh = R.string.start_rate_title_high;
    public static int rateNow = R.string.start_rate_now;
    /**
     * This line and the next three reuse rateMessageLow, rateMessageAverage, rateMessageHigh and
     * rateDialogMessage, so editing those vtemplates_ strings changes both rating dialogs.
     */
    public static int rateFeedbackLow = R.string.vtemplates_rate_low;
    public static int rateFeedbackThree = R.string.vtemplates_rate_average;
    public static int rateFeedbackHigh = R.string.vtemplates_rate_high;
    public static int rateDescription = R.string.vtemplates_rate_message;
    public static int exitHint = R.string.start_exit_hint;
    public static int updateDownloaded = R.string.start_update_downloaded;
    public static int restart = R.string.start_restart;
    public static int permissionNotNow = R.string.start_not_now;
    public static int monthTemplates = R.string.start_month_templates;
    public static int appNotFound = R.string.start_app_not_found;
    public static int rewardAdMessage = R.string.start_reward_ad_message;
    public static int languageLabel = R.string.start_language_label;
    public static int moreFeatures = R.string.start_more_features;
    /**
     * Not the same string as noInternet: this reads start_no_internet.
     */
    public static int noInternetConnection = R.string.start_no_internet;
    public static int updateTitle = R.string.start_update_title;
    public static int updateNow = R.string.start_update_now;
    /**
     * A different string from cancelText; this reads start_cancel.
     */
    public static int cancel = R.string.start_cancel;
    public static int introFinishButton = R.string.start_intro_finish;
    public static int introNextButton = R.string.start_intro_next;
    public static int selectionError = R.string.start_selection_error;
}
