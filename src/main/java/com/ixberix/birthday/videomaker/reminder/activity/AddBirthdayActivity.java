/*
 * Screen for adding a new birthday or anniversary entry, or editing one passed in the intent, with
 * an optional photo, a chosen sound and a set of reminders. onCreate binds the views, opens the
 * database and calls loadIntentData, which fills the form either from the parceled Reminder and
 * its stored NotiReminder rows or with a blank entry. A photo travels from the gallery screen to
 * the crop screen, then through a shared bitmap cache to a single background thread that writes it
 * to the photo directory before the main thread shows it. Reminders are picked from a bottom sheet
 * of offsets followed by a time picker, kept in memory and sorted by order. saveBirthday validates
 * the form, writes the entry and its new reminders, re-arms all alarms and leaves through the back
 * callback, which shows an interstitial before returning the result.
 */
package com.ixberix.birthday.videomaker.reminder.activity;

import app.adapter.SimpleListAdapter;
import app.adapter.ContactAdapter;
import app.frames.EdgeToEdgeActivity;
import app.reminder.ReminderOffset;
import app.media.MusicCategoryFragment;
import app.ui.binding.BaseDatePickerBinding;
import app.ui.binding.BaseDialogBinding;
import app.ui.binding.EditorBinding;
import ads.InterstitialAdManager;
import entity.NotiReminder;
import entity.Reminder;
import helper.ReminderUtils;
import model.ReminderOption;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixberix.birthday.videomaker.cropview.PhotoCropActivity;
import com.ixberix.birthday.videomaker.customgallery.MyGalleryActivity;
import com.ixberix.birthday.videomaker.AnimIds;
import com.ixberix.birthday.videomaker.DimenRes;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.ColorIds;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.reminder.database.AppDataBase;
import com.ixberix.birthday.videomaker.reminder.notification.ReminderAlarmScheduler;
import com.ixberix.birthday.videomaker.ultil.BitmapCache;
import com.ixberix.birthday.videomaker.ultil.CacheSignature;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddBirthdayActivity extends EdgeToEdgeActivity implements View.OnClickListener {
    private EditorBinding binding;
    public OnBackPressedCallback backCallback;
    /**
     * Shared by the time picker, onOptionSelected and loadIntentData: its hour and minute seed the
     * time picker, and its millis after a pick become reminderTime.
     */
    private Calendar calendar = Calendar.getInstance();
    private ActivityResultLauncher<Intent> cropLauncher;
    private ActivityResultLauncher<Intent> galleryLauncher;
    /**
     * Database row id of the edited entry; saveBirthday writes it back so the update hits the same
     * row.
     */
    int birthdayId;
    boolean photoSet = false;
    boolean isEditMode = false;
    /**
     * Set only by saveReminders; the back callback returns RESULT_OK with the entry when true and
     * RESULT_CANCELED otherwise.
     */
    boolean saved = false;
    BaseDialogBinding sheetBinding;
    private Reminder birthday;
    /**
     * Birth or anniversary date in millis, set by loadIntentData or the date dialog and copied
     * into the entry on save.
     */
    long dateMillis;
    private BottomSheetDialog sheetDialog;
    private AppDataBase database;
    /**
     * 1 selects the birthday texts and a date prefilled with today; any other value selects the
     * anniversary texts. Read from EXTRA_TYPE in loadIntentData.
     */
    int mode = 1;
    /**
     * Title of the chosen sound; stored as the entry's audio name and shown in the caption row.
     */
    String note;
    private String initialName = "";
    /**
     * Compared with the saved date in saveBirthday to decide whether alarms need re-arming after
     * an update.
     */
    long originalTime = 0;
    /**
     * Second copy of the edited entry, read from the same intent extra, so its photo name and
     * birthday id stay as loaded while birthday is being changed.
     */
    private Reminder originalBirthday;
    /**
     * ReminderOption items still offered in the sheet; an option leaves this list when chosen and
     * comes back when its reminder is removed.
     */
    private List options = new ArrayList<>();
    /**
     * NotiReminder items shown in the main list; rows loaded from the database keep their id, and
     * those added on this screen carry id 0 until saveReminders inserts them.
     */
    private List reminders = new ArrayList<>();

    /**
     * Time for the next reminder to be added or updated, taken from the time picker.
     */
    private long reminderTime;

    /**
     * File name inside the photo directory, not a full path; null or empty means no photo.
     */
    private String photoFileName;
    private ContactAdapter reminderAdapter;
    private SimpleListAdapter optionsAdapter;
    /**
     * Chooses the time picker's action: true updates the time of the reminder at the index, false
     * adds a reminder from the option at the index. onOptionSelected sets it to false just before
     * opening the picker.
     */
    private boolean remindersChanged = false;
    /**
     * One background thread for photo writes, so writes run one at a time off the main thread;
     * shut down in onDestroy.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posts photo-write results back to the main thread, where views may be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Sound path from the music picker, stored as the entry's sound URL; empty means no sound.
     */
    String caption = "";

    /**
     * Adds the music picker fragment to the container; reached from layoutTop once
     * checkStoragePermission or the permission result allows it.
     */
    private void showPhotoPicker() {
        showFragment(MusicCategoryFragment.newInstance(-1L, false));
    }

    /**
     * Shows the loading dialog and queues the file write; onPhotoSaved dismisses the dialog once
     * the write ends, whether it worked or not.
     */
    private void compressPhotoAsync(final Bitmap selectedBitmap) {
        com.ixberix.birthday.videomaker.ultil.AppUtils.showLoadingDialog(this, 1);
        executor.execute(() -> AddBirthdayActivity.this.savePhotoToFile(selectedBitmap));
    }

    /**
     * Runs on the main thread after each write attempt. The dialog is dismissed first, even when
     * the activity is finishing, so it cannot stay on screen.
     */
    private void onPhotoSaved(Bitmap selectedBitmap) {
        com.ixberix.birthday.videomaker.ultil.AppUtils.dismissLoadingDialog();
        if (!isFinishing()) {
            showPhoto(selectedBitmap);
        }
    }

    /**
     * Writes the cropped bitmap into the photo directory under "ReminderPhoto" plus the current
     * millis. If the directory check fails or writing throws, photoFileName keeps its old value
     * and a partly written file is deleted.
     */
    private void savePhotoToFile(final Bitmap selectedBitmap) {
        try {
            String directory = ReminderUtils.getPhotoDirectory(getApplicationContext());
            if (com.ixberix.birthday.videomaker.ultil.AppUtils.fileExists(directory)) {
                // The millis make each write a new name, so the previous photo file stays until
                // saveBirthday or the remove action deletes it.
                String fileName = "ReminderPhoto" + System.currentTimeMillis() + ".jpg";
                File file = new File(directory, fileName);
                if (file.exists()) {
                    file.delete();
                }
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    } finally {
                        // Closing in finally releases the stream even when compress throws; the
                        // catch below then removes the file.
                        fos.close();
                    }
                    // Set only after a full write, so a failed write never points the entry at a
                    // broken file.
                    this.photoFileName = fileName;
                } catch (Exception e) {
                    file.delete();
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
        }
        // Posted after both success and failure, so the loading dialog is always dismissed.
        this.mainHandler.post(() -> AddBirthdayActivity.this.onPhotoSaved(selectedBitmap));
    }

    private void onCropResult(ActivityResult result) {
        // -1 is Activity.RESULT_OK; a cancelled crop leaves the current photo unchanged.
        if (result.getResultCode() == -1) {
            // The crop screen's output is read from the shared bitmap cache under the key
            // "cutcrop", not from the result intent.
            Bitmap selectedBitmap = BitmapCache.getBitmap("cutcrop");
            compressPhotoAsync(selectedBitmap);
        }
    }

    private void onGalleryResult(ActivityResult result) {
        // The gallery result carries the picked image as an "imageUri" string, which goes straight
        // to the crop screen: gallery, then crop, then compressPhotoAsync.
        if (result.getResultCode() == -1) {
            String uri = result.getData().getStringExtra("imageUri");
            openCrop(uri);
        }
    }

    /**
     * Returning CONSUMED keeps the bottom sheet view from applying system-bar insets as padding,
     * so it can draw under the hidden bars.
     */
    private static WindowInsetsCompat consumeInsets(View view, WindowInsetsCompat insets) {
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Hooked only on API levels above 34. Hides the status and navigation bars for the sheet's
     * window and lets a swipe show them for a moment.
     */
    private void onSheetShown(DialogInterface dialog) {
        Window window = this.sheetDialog.getWindow();
        if (window != null) {
            WindowCompat.setDecorFitsSystemWindows(window, false);

            View decorView = window.getDecorView();
            WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, decorView);
            insetsController.hide(WindowInsetsCompat.Type.systemBars());
            insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }

        // design_bottom_sheet is the Material library's id for the sheet container inside
        // BottomSheetDialog.
        View bottomSheet = sheetDialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            ViewCompat.setOnApplyWindowInsetsListener(bottomSheet, (v, insets) -> {
                return AddBirthdayActivity.consumeInsets(v, insets);
            });
        }
    }

    /**
     * Shows the written bitmap in the right image and switches the photo controls to their "has
     * photo" state.
     */
    private void showPhoto(Bitmap selectedBitmap) {
        // This runs after a background write, by which time the activity may be gone; Glide
        // refuses to start a load for a destroyed activity.
        if (!isFinishing() && !isDestroyed()) {
            this.binding.imageViewLeft.setVisibility(View.VISIBLE);
            this.binding.imageViewBottom.setVisibility(View.GONE);
            // The signature, built from a dimension resource, becomes part of Glide's cache key
            // for this load.
            if (this.mode == 1) {
                ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(selectedBitmap).signature(new CacheSignature((int) getResources().getDimension(DimenRes.dimenEighth)))).placeholder(DrawableRes.imgPlaceholder)).into(this.binding.imageViewRight);
            } else {
                ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(selectedBitmap).signature(new CacheSignature((int) getResources().getDimension(DimenRes.dimenEighth)))).placeholder(DrawableRes.imgPlaceholder)).into(this.binding.imageViewRight);
            }
            this.photoSet = true;
        }
    }

    /**
     * Opens a custom dialog around a DatePicker; only the confirm card changes dateMillis and the
     * date text.
     */
    private void showDatePicker() {
        final BaseDatePickerBinding datePickerBinding = (BaseDatePickerBinding) DataBindingUtil.inflate(LayoutInflater.from(this), LayoutIds.layout_datepikcer, null, false);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(datePickerBinding.getRoot());
        Window window = dialog.getWindow();
        if (window != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height of the content.
            window.setLayout(-1, -2);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.show();
        if (this.mode == 1) {
            datePickerBinding.titleText.setText(StringIds.select_date);
        } else {
            datePickerBinding.titleText.setText(StringIds.select_anniversary_date);
        }
        // The upper limit is now, so a future date cannot be picked.
        datePickerBinding.datePicker.setMaxDate(new Date().getTime());
        datePickerBinding.endCard.setOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View view) {
                dialog.cancel();
                Calendar cal = Calendar.getInstance();
                // Only year, month and day are set; hour, minute and seconds stay those of the
                // moment of the tap, so dateMillis carries the current clock time.
                cal.set(datePickerBinding.datePicker.getYear(), datePickerBinding.datePicker.getMonth(), datePickerBinding.datePicker.getDayOfMonth());
                dateMillis = cal.getTimeInMillis();
                // The shown text also drives validation, because saveBirthday rejects an empty
                // date text.
                binding.titleText.setText(ReminderUtils.formatDate(AddBirthdayActivity.this.dateMillis, ReminderUtils.DATE_FORMAT));
            }
        });
        datePickerBinding.startCard.setOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View view) {
                dialog.cancel();
            }
        });
    }

    /**
     * Starts the gallery screen through galleryLauncher, whose result goes to onGalleryResult.
     */
    private void openGallery(int type) {
        Intent intent = new Intent(this, MyGalleryActivity.class);
        intent.putExtra("typeClick", -1);
        this.galleryLauncher.launch(intent);
    }

    /**
     * Binds the sheet's list to options; a tap calls onOptionSelected with the item's position and
     * offset.
     */
    private void setupOptionsList() {
        this.sheetBinding.recycler.setLayoutManager(new LinearLayoutManager(this));
        this.optionsAdapter = new SimpleListAdapter(this, this.options, new SimpleListAdapter.OnItemClickListener() { 
            @Override 
            public void onItemClick(int position, ReminderOffset offset) {
                onOptionSelected(position, offset);
            }
        });
        this.sheetBinding.recycler.setAdapter(this.optionsAdapter);
        // Orders options ascending by their order value.
        sortOptions();
    }

    /**
     * index is the tapped option's position in options, or a position in reminders when
     * remindersChanged is true. The dialog opens at the calendar's hour and minute in 12-hour
     * format.
     */
    private void showTimePicker(final int index) {
        new TimePickerDialog(this, ColorIds.pickerTheme, new TimePickerDialog.OnTimeSetListener() { 
            @Override 
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // Only hour and minute change; the day part of calendar stays as set before, which
                // onOptionSelected makes the current moment. Example: tapped at 14:05 and picked
                // 9:30 gives today at 09:30.
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                reminderTime = calendar.getTimeInMillis();
                // From the sheet, onOptionSelected has set remindersChanged to false, so a pick
                // for position 2 calls addReminderFromOption(2).
                if (remindersChanged) {
                    updateReminderTime(index);
                } else {
                    addReminderFromOption(index);
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
    }

    /**
     * Passes the gallery uri to PhotoCropActivity; its result lands in onCropResult.
     */
    private void openCrop(String uri) {
        Intent intent = new Intent(getApplicationContext(), PhotoCropActivity.class);
        intent.putExtra("imageUri", uri);
        this.cropLauncher.launch(intent);
    }

    /**
     * Validates the form, writes the entry, then lets saveReminders store reminders, re-arm alarms
     * and leave. Checks run in order and stop at the first failure: empty name with no reminders,
     * empty name, empty date text, no reminders.
     */
    private void saveBirthday() {
        String name = this.binding.inputText.getText().toString();
        String nickname = this.binding.inputTextSecond.getText().toString();
        String date = this.binding.titleText.getText().toString();
        // Example: an empty name with one reminder skips this check and shows the plain name
        // message from the next branch.
        if (TextUtils.isEmpty(name) && this.reminders.size() == 0) {
            com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(this, getString(StringIds.plz_write_name_nickname_date));
        } else if (TextUtils.isEmpty(name)) {
            com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(this, getString(StringIds.plz_write_name));
        } else if (TextUtils.isEmpty(date)) {
            if (this.isEditMode) {
                com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(this, getString(StringIds.plz_select_saved_date));
            } else {
                com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(this, getString(StringIds.plz_select_date));
            }
        } else if (this.reminders.size() == 0) {
            com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(this, getString(StringIds.plz_select_reminder));
        } else {
            // Edit mode keeps the loaded row id so the update replaces that row; a new entry
            // starts with id 0.
            if (this.isEditMode) {
                this.birthday.setId(this.birthdayId);
            } else {
                this.birthday.setId(0);
            }
            this.birthday.setPersonImage(this.photoFileName);
            this.birthday.setPersonName(name);
            this.birthday.setBirthDate(this.dateMillis);
            // The second text field is stored as the note, the sound path as the sound URL and the
            // sound title as the audio name.
            this.birthday.setNote(nickname);
            this.birthday.setType(this.mode);
            this.birthday.setSoundUrl(this.caption);
            this.birthday.setAudioName(this.note);
            if (this.isEditMode) {
                this.database.reminderDao().updateBirthdayReminder(this.birthday);
                // Compares against the name loaded with the entry: a replaced or removed photo has
                // its old file deleted after the update. Example: loaded "a.jpg" and now "b.jpg"
                // deletes a.jpg; "a.jpg" in both keeps it.
                String oldImage = this.originalBirthday.getPersonImage();
                if (!TextUtils.isEmpty(oldImage) && !oldImage.equals(this.photoFileName)) {
                    ReminderUtils.deleteFile(this, ReminderUtils.getPhotoDirectory(this) + "/" + oldImage);
                }
                // Reminder alarms are cancelled and armed anew only when the date differs from originalTime.
                if (this.originalTime != this.birthday.getBirthDate()) {
                    ReminderAlarmScheduler.resetAll(this);
                    ReminderAlarmScheduler.updateAll(this);
                }
            } else {
                // New entries get a generated birthdayId, which saveReminders copies into each
                // reminder's birth id to link the two.
                this.birthday.setBirthdayId(ReminderUtils.generateId());
                this.database.reminderDao().insertBirthdayReminder(this.birthday);
            }
            // Runs after the entry is written, in edit and new mode alike.
            saveReminders();
        }
    }

    /**
     * Inserts reminders, marks the screen as saved, re-arms every alarm and then leaves through
     * the back callback.
     */
    private void saveReminders() {
        int i;
        if (this.isEditMode) {
            this.calendar.setTimeInMillis(this.originalBirthday.getBirthDate());
            for (int i2 = 0; i2 < this.reminders.size(); i2++) {
                // Rows loaded from the database are stored already; only the ones added here
                // (id 0) are inserted, each under a key of its own.
                if (((NotiReminder) this.reminders.get(i2)).getId() != 0) {
                    continue;
                }
                NotiReminder notiReminder = new NotiReminder();
                notiReminder.setNotificationId(ReminderUtils.generateId());
                // In edit mode the entry's birthdayId is never changed, so the loaded value is the
                // link key of the stored entry.
                notiReminder.setBirthId(this.originalBirthday.getBirthdayId());
                notiReminder.setNotificationTime(((NotiReminder) this.reminders.get(i2)).getNotificationTime());
                notiReminder.setDayOfReminder(((NotiReminder) this.reminders.get(i2)).getDayOfReminder());
                notiReminder.setDayBefore(((NotiReminder) this.reminders.get(i2)).getDayBefore());
                // ord is recomputed from the label, e.g. "3 day before" gives 3, so the stored
                // order matches sortReminders.
                notiReminder.setOrd(labelToIndex(((NotiReminder) this.reminders.get(i2)).getDayOfReminder()));
                this.database.reminderDao().insertNotiReminder(notiReminder);
            }
        } else {
            this.calendar.setTimeInMillis(this.birthday.getBirthDate());
            // In new mode every reminder is inserted, each with a fresh notification id and linked
            // to the birthdayId generated in saveBirthday.
            for (i = 0; i < this.reminders.size(); i++) {
                NotiReminder remind = new NotiReminder();
                // Copies the in-memory id; reminders added on this screen have id 0.
                remind.setId(((NotiReminder) this.reminders.get(i)).getId());
                remind.setNotificationId(ReminderUtils.generateId());
                remind.setBirthId(this.birthday.getBirthdayId());
                remind.setNotificationTime(((NotiReminder) this.reminders.get(i)).getNotificationTime());
                remind.setDayOfReminder(((NotiReminder) this.reminders.get(i)).getDayOfReminder());
                remind.setDayBefore(((NotiReminder) this.reminders.get(i)).getDayBefore());
                remind.setOrd(labelToIndex(((NotiReminder) this.reminders.get(i)).getDayOfReminder()));
                this.database.reminderDao().insertNotiReminder(remind);
            }
        }
        // Must be set before the back callback runs, since onAdClosed reads it to choose the
        // result.
        this.saved = true;
        // resetAll then updateAll, the same pair saveBirthday calls on a changed date, cancels and
        // re-arms the alarms from the stored data.
        ReminderAlarmScheduler.resetAll(this);
        ReminderAlarmScheduler.updateAll(this);
        // With no fragment in the container this shows the interstitial and finishes from
        // onAdClosed.
        this.backCallback.handleOnBackPressed();
    }

    /**
     * position indexes options as it stood when the sheet item was tapped. Builds a NotiReminder
     * from the option's label and order, the picked time and the day offset, adds it to reminders
     * and drops the option. Example: "1 week before" with order 7 gives dayBefore 7 and ord 7.
     */
    public void addReminderFromOption(int position) {
        this.remindersChanged = true;
        ((ReminderOption) this.options.get(position)).setSelected(true);
        NotiReminder reminder = new NotiReminder();
        reminder.setDayOfReminder(((ReminderOption) this.options.get(position)).getLabel());
        reminder.setOrd(((ReminderOption) this.options.get(position)).getOrder());
        reminder.setNotificationTime(this.reminderTime);
        reminder.setDayBefore(labelToDays(((ReminderOption) this.options.get(position)).getLabel()));
        this.reminders.add(reminder);
        this.reminderAdapter.notifyDataSetChanged();
        sortReminders();
        // Removed by the same index after its fields were read, so it cannot be picked twice in
        // this sheet.
        this.options.remove(position);
        this.optionsAdapter.notifyItemRemoved(position);
    }

    /**
     * Maps positions 0 to 10 to offsets in the order day of occasion, one to six days, then one to
     * four weeks; any other index gives DAY_OF_OCATION. Example: 8 gives BEFORE_2_WEEK.
     */
    public ReminderOffset offsetForIndex(int index) {
        switch (index) {
            case 0:
                return ReminderOffset.DAY_OF_OCATION;
            case 1:
                return ReminderOffset.BEFORE_1_DAY;
            case 2:
                return ReminderOffset.BEFORE_2_DAY;
            case 3:
                return ReminderOffset.BEFORE_3_DAY;
            case 4:
                return ReminderOffset.BEFORE_4_DAY;
            case 5:
                return ReminderOffset.BEFORE_5_DAY;
            case 6:
                return ReminderOffset.BEFORE_6_DAY;
            case 7:
                return ReminderOffset.BEFORE_1_WEEK;
            case 8:
                return ReminderOffset.BEFORE_2_WEEK;
            case 9:
                return ReminderOffset.BEFORE_3_WEEK;
            case 10:
                return ReminderOffset.BEFORE_4_WEEK;
            default:
                return ReminderOffset.DAY_OF_OCATION;
        }
    }

    // Sort position of a reminder label; unknown labels count as the day itself.
    public int labelToIndex(String label) {
        // Values follow the same 0 to 10 order as offsetForIndex, e.g. "2 week before" gives 8;
        // "Day of occasion" falls to the default.
        switch (label) {
            case "1 day before":
                return 1;
            case "2 day before":
                return 2;
            case "3 day before":
                return 3;
            case "4 day before":
                return 4;
            case "5 day before":
                return 5;
            case "4 week before":
                return 10;
            case "6 day before":
                return 6;
            case "3 week before":
                return 9;
            case "2 week before":
                return 8;
            case "1 week before":
                return 7;
            default:
                return 0;
        }
    }

    // Number of days before the occasion for a reminder label.
    public int labelToDays(String label) {
        // Weeks convert at 7 days each, e.g. "3 week before" gives 21. "1 day before" has no case
        // and gets 1 from the default, as does any unknown label.
        switch (label) {
            case "Day of occasion":
                return 0;
            case "2 day before":
                return 2;
            case "3 day before":
                return 3;
            case "4 day before":
                return 4;
            case "5 day before":
                return 5;
            case "4 week before":
                return 28;
            case "6 day before":
                return 6;
            case "3 week before":
                return 21;
            case "2 week before":
                return 14;
            case "1 week before":
                return 7;
            default:
                return 1;
        }
    }


    /**
     * Sets up the screen from the intent. With EXTRA_REMINDER it enters edit mode and fills the
     * form and the reminder list from the entry and the database; otherwise it starts a blank
     * Reminder. Needs the database and the binding, so it runs after initDatabase.
     */
    protected void loadIntentData() {
        // Creates reminderAdapter, which refreshReminderList below needs.
        setupReminderList();
        this.mode = getIntent().getIntExtra(ReminderUtils.EXTRA_TYPE, 1);
        if (this.mode == 1) {
            this.binding.titleText.setHint(StringIds.birthday_date);
            Calendar calendar = Calendar.getInstance();
            // A new DatePicker starts at today's date, so a birthday is prefilled with today;
            // anniversary mode leaves the date text empty until one is picked.
            DatePicker datePicker = new DatePicker(this);
            int day = datePicker.getDayOfMonth();
            int month = datePicker.getMonth();
            int year = datePicker.getYear();
            calendar.set(year, month, day);
            this.dateMillis = calendar.getTimeInMillis();
            this.binding.titleText.setText(ReminderUtils.formatDate(this.dateMillis, ReminderUtils.DATE_FORMAT));
        } else {
            this.binding.titleText.setHint(StringIds.wedding_date);
        }
        if (getIntent().hasExtra(ReminderUtils.EXTRA_REMINDER)) {
            this.isEditMode = true;
            // The form and dates below come from this parcel; originalBirthday is read again later
            // as a separate object.
            this.birthday = (Reminder) getIntent().getParcelableExtra(ReminderUtils.EXTRA_REMINDER);
            this.birthdayId = this.birthday.getId();
            this.caption = this.birthday.getSoundUrl();
            this.note = this.birthday.getAudioName();
            long j = this.originalTime;
            if (j != 0) {
                this.originalTime = this.birthday.getBirthDate();
            } else if (this.initialName != null) {
                this.binding.inputTextSecond.setText(this.birthday.getNote());
            }
            String fileName = this.birthday.getPersonImage();
            // A null name from the entry leaves photoFileName as it is rather than setting it to
            // null.
            if (fileName != null) {
                this.photoFileName = fileName;
            }
            // An empty or null name shows the add-photo control; otherwise the remove control is
            // shown.
            if (!TextUtils.isEmpty(fileName)) {
                this.binding.imageViewLeft.setVisibility(View.VISIBLE);
                this.binding.imageViewBottom.setVisibility(View.GONE);
            } else {
                this.binding.imageViewLeft.setVisibility(View.GONE);
                this.binding.imageViewBottom.setVisibility(View.VISIBLE);
            }
            if (this.mode == 1) {
                this.binding.includedBar.toolbarTitle.setText(StringIds.select_birthday);
                this.binding.labelText.setText(StringIds.editor_birthday_date);
                ((RequestBuilder) Glide.with(this).load(ReminderUtils.getPhotoDirectory(this) + "/" + this.photoFileName).placeholder(DrawableRes.imgPlaceholder)).into(this.binding.imageViewRight);
            } else {
                this.binding.labelText.setText(StringIds.editor_birthday_date);
                this.binding.includedBar.toolbarTitle.setText(StringIds.select_marriage_anniversary);
                ((RequestBuilder) Glide.with(this).load(ReminderUtils.getPhotoDirectory(this) + "/" + this.photoFileName).placeholder(DrawableRes.imgPlaceholder)).into(this.binding.imageViewRight);
            }
            String str = this.note;
            // A stored sound title shows the caption row in its edit state, with the clear button.
            if (str != null && !str.equals("")) {
                this.binding.subtitleText.setText(this.note);
                this.binding.imageView.setImageResource(DrawableRes.imgEdit);
                this.binding.imageViewTop.setVisibility(View.VISIBLE);
            }
            this.binding.inputText.setText(this.birthday.getPersonName());
            // The stored date replaces the today date prefilled above in mode 1.
            this.dateMillis = this.birthday.getBirthDate();
            this.binding.titleText.setText(ReminderUtils.formatDate(this.dateMillis, ReminderUtils.DATE_FORMAT));
            this.originalBirthday = (Reminder) getIntent().getParcelableExtra(ReminderUtils.EXTRA_REMINDER);
            // Loaded rows keep their database ids, so saveReminders skips them as already stored.
            this.reminders.addAll(this.database.reminderDao().getNotiRemindersByBirthId(this.originalBirthday.getBirthdayId()));
            // Reuses the stored notification time, or the calendar's current millis when that is
            // 0; the calendar then holds this time, so the time picker opens on it.
            this.reminderTime = this.database.reminderDao().getNotificationTime(this.originalBirthday.getBirthdayId()) == 0 ? this.calendar.getTimeInMillis() : this.database.reminderDao().getNotificationTime(this.originalBirthday.getBirthdayId());
            this.calendar.setTimeInMillis(this.reminderTime);
            // With stored reminders, remindersChanged starts true and the empty-state view is
            // hidden.
            if (this.reminders.size() > 0) {
                this.remindersChanged = true;
                this.binding.layoutMiddle.setVisibility(View.GONE);
            } else {
                this.binding.layoutMiddle.setVisibility(View.VISIBLE);
            }
            refreshReminderList();
            return;
        }
        // New entry: the empty-state view is shown and a blank Reminder waits to be filled on
        // save.
        this.binding.layoutMiddle.setVisibility(View.VISIBLE);
        this.isEditMode = false;
        this.birthday = new Reminder();
        if (this.mode == 1) {
            this.binding.includedBar.toolbarTitle.setText(StringIds.add_birthday);
            ((RequestBuilder) Glide.with(this).load(ReminderUtils.getPhotoDirectory(this) + "/" + this.photoFileName).apply(RequestOptions.circleCropTransform()).placeholder(DrawableRes.imgPlaceholder)).into(this.binding.imageViewRight);
            return;
        }
        this.binding.includedBar.toolbarTitle.setText(StringIds.add_marriage_anniversary);
        ((RequestBuilder) Glide.with(this).load(ReminderUtils.getPhotoDirectory(this) + "/" + this.photoFileName).apply(RequestOptions.circleCropTransform()).placeholder(DrawableRes.imgPlaceholder)).into(this.binding.imageViewRight);
    }

    /**
     * Must run before loadIntentData, which queries reminderDao.
     */
    protected void initDatabase() {
        this.database = AppDataBase.getInstance(this);
    }
    /**
     * Returns true when reading is allowed; otherwise asks for it with request code 1 and returns
     * false, and onRequestPermissionsResult continues. API 33 and up ask for READ_MEDIA_AUDIO, API
     * 23 to 32 for READ_EXTERNAL_STORAGE, and older levels need no runtime request.
     */
    public boolean checkStoragePermission() {
        int id = Build.VERSION.SDK_INT;
        if (id >= Build.VERSION_CODES.M) {
            if (id >= Build.VERSION_CODES.TIRAMISU) {
                // 0 is PackageManager.PERMISSION_GRANTED.
                if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_AUDIO") == 0) {
                    return true;
                }
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_MEDIA_AUDIO"}, 1);
                return false;
            } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                return false;
            }
        }
        return true;
    }

    /**
     * Every listed offset takes the same path and any other value is ignored: close the sheet,
     * reset reminderTime and calendar to now, and open the time picker for the tapped position.
     */
    public void onOptionSelected(int adapterPosition, ReminderOffset reminderOffset) {
        switch (reminderOffset) {
            case DAY_OF_OCATION:
            case BEFORE_1_DAY:
            case BEFORE_2_DAY:
            case BEFORE_3_DAY:
            case BEFORE_4_DAY:
            case BEFORE_5_DAY:
            case BEFORE_6_DAY:
            case BEFORE_1_WEEK:
            case BEFORE_2_WEEK:
            case BEFORE_3_WEEK:
            case BEFORE_4_WEEK:
                this.sheetDialog.cancel();
                // false makes the time picker call addReminderFromOption rather than
                // updateReminderTime.
                this.remindersChanged = false;
                long currentTimeMillis = System.currentTimeMillis();
                this.reminderTime = currentTimeMillis;
                this.calendar.setTimeInMillis(currentTimeMillis);
                showTimePicker(adapterPosition);
                return;
            default:
                return;
        }
    }

    /**
     * Adds the fragment into container viewId2131362259 without replacing its contents and puts it
     * on the back stack; the back callback checks this container to choose between popping and
     * leaving.
     */
    public void showFragment(Fragment newFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction
            .setCustomAnimations(AnimIds.anim_fragment_in, AnimIds.anim_fragment_in, AnimIds.anim_fragment_out, AnimIds.anim_fragment_out)
            .add(ViewIds.viewId2131362259, newFragment).addToBackStack("Transaction").commit();
    }

    /**
     * Rebuilds options fresh each time from ReminderUtils.getReminderOptions and drops those whose
     * label a reminder already uses, so only unused offsets are offered.
     */
    public void showReminderSheet() {
        this.sheetBinding = (BaseDialogBinding) DataBindingUtil.inflate(LayoutInflater.from(this), LayoutIds.layout_reminder_sheet, null, false);
        this.sheetDialog = new BottomSheetDialog(this);
        this.options = ReminderUtils.getReminderOptions();
        for (int i = 0; i < this.reminders.size(); i++) {
            for (int j = 0; j < this.options.size(); j++) {
                // Matching is by label text: a reminder with "2 day before" removes the option
                // with that label.
                if (((NotiReminder) this.reminders.get(i)).getDayOfReminder().equals(((ReminderOption) this.options.get(j)).getLabel())) {
                    this.options.remove(j);
                }
            }
        }
        this.sheetDialog.setContentView(this.sheetBinding.getRoot());
        // Cancelable, so the back key closes the sheet without adding a reminder.
        this.sheetDialog.setCancelable(true);
        // setLayout(-1, -1) makes the window fill the screen.
        this.sheetDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.sheetDialog.getWindow().setLayout(-1, -1);
        // Only on API levels above 34 is onSheetShown hooked to hide the system bars.
        if (Build.VERSION.SDK_INT > 34) {
            this.sheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    onSheetShown(dialog);
                }
            });
        }
        this.sheetDialog.show();
        this.sheetBinding.icon.setOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View view) {
                sheetDialog.cancel();
            }
        });
        // Runs after the options were filtered and the sheet shown, so the sheet list binds the
        // filtered options.
        setupOptionsList();
        // Rebinds the main list, which resets its remove handler and re-sorts reminders.
        refreshReminderList();
    }

    /**
     * popBackStack throws IllegalStateException once the activity state is saved; the catch logs
     * it and the fragment stays.
     */
    public void popFragment() {
        try {
            getSupportFragmentManager().popBackStack();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter gets its data and is attached to the view later, in refreshReminderList.
     */
    public void setupReminderList() {
        this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.reminderAdapter = new ContactAdapter(this);
    }

    /**
     * Gives the adapter the reminders list and the empty-state view, then attaches it. A remove
     * tap puts the reminder back into options, drops it from the list and deletes its row at once,
     * before any save.
     */
    public void refreshReminderList() {
        this.reminderAdapter.setData(this.reminders, this.binding.layoutMiddle, new ContactAdapter.OnContactClickListener() {  
            @Override  
            public void onContactClick(int position, int id) {
                ReminderOption option = new ReminderOption();
                // The offset comes from the list position and the label and order from the
                // reminder; showReminderSheet rebuilds options anyway, so this entry counts only
                // until the sheet opens again.
                option.setOffset(AddBirthdayActivity.this.offsetForIndex(position));
                option.setLabel(((NotiReminder) AddBirthdayActivity.this.reminders.get(position)).getDayOfReminder());
                option.setOrder(labelToIndex(((NotiReminder) AddBirthdayActivity.this.reminders.get(position)).getDayOfReminder()));
                AddBirthdayActivity.this.options.add(option);
                AddBirthdayActivity.this.reminders.remove(position);
                if (AddBirthdayActivity.this.reminders.size() == 0) {
                    AddBirthdayActivity.this.binding.layoutMiddle.setVisibility(View.VISIBLE);
                }
                AddBirthdayActivity.this.reminderAdapter.notifyItemRemoved(position);
                // Deletes by the id passed from the adapter immediately, so the removal stays even
                // if the screen is left without saving.
                AppDataBase.getInstance(AddBirthdayActivity.this).reminderDao().deleteNotiReminder(id);
            }
        });
        this.binding.recyclerView.setAdapter(this.reminderAdapter);
        sortReminders();
    }

    /**
     * Three views share onClick, which tells them apart by id; the others get their own handlers.
     */
    protected void setupClickListeners() {
        this.binding.imageViewBottom.setOnClickListener(this);
        this.binding.headerLayout.setOnClickListener(this);
        this.binding.imageViewLeft.setOnClickListener(this);
        this.binding.footerLayout.setOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View view) {
                AddBirthdayActivity.this.showDatePicker();
            }
        });
        this.binding.layoutMiddle.setOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View view) {
                AddBirthdayActivity.this.showReminderSheet();
            }
        });
        this.binding.layoutTop.setOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View view) {
                // When reading is not yet allowed the request is made, and the picker then opens
                // from onRequestPermissionsResult.
                if (AddBirthdayActivity.this.checkStoragePermission()) {
                    AddBirthdayActivity.this.showPhotoPicker();
                }
            }
        });
        this.binding.imageViewTop.setOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View view) {
                // Both the caption and the note are cleared.
                caption = "";
                note = "";
                binding.imageView.setImageResource(DrawableRes.circleAdd);
                binding.subtitleText.setText(StringIds.add_caption);
                binding.subtitleText.setVisibility(View.GONE);
                binding.imageViewTop.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The toolbar back button runs the same callback as system back, so both close an open
     * fragment or leave through the ad.
     */
    protected void setupToolbar() {
        this.binding.includedBar.backButton.setOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View view) {
                AddBirthdayActivity.this.backCallback.handleOnBackPressed();
            }
        });
    }

    /**
     * Called by the music picker with the chosen sound's path and title. The back call after this
     * closes the picker, because a fragment is showing in the container.
     */
    public void applyNote(String caption, String note) {
        this.caption = caption;
        this.note = note;
        this.binding.subtitleText.setText(this.note);
        this.binding.imageView.setImageResource(DrawableRes.imgEdit);
        this.binding.imageViewTop.setVisibility(View.VISIBLE);
        this.backCallback.handleOnBackPressed();
    }

    /**
     * Ascending by order; Collections.sort is stable, so equal orders keep their list order.
     */
    public void sortOptions() {
        Collections.sort(this.options, new Comparator() { 
            public int compareOptions(ReminderOption option1, ReminderOption option2) {
                return IntComparator.compareInts(option1.getOrder(), option2.getOrder());
            }

            @Override 
            public int compare(Object obj, Object obj2) {
                return compareOptions((ReminderOption) obj, (ReminderOption) obj2);
            }
        });
    }

    /**
     * Ascending by ord, e.g. ords 7, 0, 2 become 0, 2, 7: the day itself first, the earliest
     * reminder last.
     */
    public void sortReminders() {
        Collections.sort(this.reminders, new Comparator() { 
            public  int compareReminders(NotiReminder reminder1, NotiReminder reminder2) {
                return IntComparator.compareInts(reminder1.getOrd(), reminder2.getOrd());
            }

            @Override 
            public int compare(Object obj, Object obj2) {
                return compareReminders((NotiReminder) obj, (NotiReminder) obj2);
            }
        });
    }

    /**
     * Three-way int compare returning only -1, 0 or 1, used by both sorts.
     */
    public static class IntComparator {
        public static int compareInts(int a2, int b2) {
            if (a2 == b2) {
                return 0;
            }
            return a2 < b2 ? -1 : 1;
        }
    }

    @Override 
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override 
    public void onClick(View view) {
        // viewId2131361796 saves, viewId2131362426 removes the photo, viewId2131362838 opens the
        // gallery.
        int id = view.getId();
        if (id == ViewIds.viewId2131361796) {
            com.ixberix.birthday.videomaker.ultil.AppUtils.logEvent("Reminder_click_save", "Reminder");
            saveBirthday();
        } else if (id == ViewIds.viewId2131362426) {
            this.binding.imageViewBottom.setVisibility(View.VISIBLE);
            this.binding.imageViewLeft.setVisibility(View.GONE);
            // Deletes the photo file unless it is the stored one, which is deleted on save, and
            // clears the name, so the next save keeps no photo.
            // Loading "" clears the image and shows the placeholder.
            if (!this.isEditMode || !TextUtils.equals(this.photoFileName, this.originalBirthday.getPersonImage())) {
                ReminderUtils.deleteFile(this, ReminderUtils.getPhotoDirectory(this) + "/" + this.photoFileName);
            }
            this.photoFileName = "";
            if (this.mode == 1) {
                ((RequestBuilder) Glide.with(this).load(this.photoFileName).placeholder(DrawableRes.imgPlaceholder)).into(this.binding.imageViewRight);
            } else {
                ((RequestBuilder) Glide.with(this).load(this.photoFileName).placeholder(DrawableRes.imgPlaceholder)).into(this.binding.imageViewRight);
            }
        } else if (id == ViewIds.viewId2131362838) {
            openGallery(1);
        }
    }

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is Window.FEATURE_NO_TITLE.
        requestWindowFeature(1);
        this.binding = EditorBinding.inflate(getLayoutInflater());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(this.binding.getRoot());
        initDatabase();
        setupToolbar();
        setupClickListeners();
        loadIntentData();
        this.cropLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onCropResult(result));
        this.galleryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onGalleryResult(result));
        // With a fragment in the container it pops that fragment; otherwise it shows an
        // interstitial and, when the ad closes, sets the result and finishes.
        this.backCallback = new OnBackPressedCallback(true) { 
            @Override 
            public void handleOnBackPressed() {
                if (AddBirthdayActivity.this.getSupportFragmentManager().findFragmentById(ViewIds.viewId2131362259) != null) {
                    AddBirthdayActivity.this.popFragment();
                } else {
                    InterstitialAdManager.getInstance().show(AddBirthdayActivity.this, new InterstitialAdManager.InterstitialAdListener() {
                        @Override
                        public void onAdClosed() {
                            com.ixberix.birthday.videomaker.ultil.AppUtils.dismissLoadingDialog();
                            // Reuses the launching intent as the result; when saved, the written
                            // entry is added under EXTRA_REMINDER with RESULT_OK.
                            Intent resultIntent = AddBirthdayActivity.this.getIntent();
                            if (saved) {
                                resultIntent.putExtra(ReminderUtils.EXTRA_REMINDER, AddBirthdayActivity.this.birthday);
                                AddBirthdayActivity.this.setResult(RESULT_OK, resultIntent);
                            } else {
                                AddBirthdayActivity.this.setResult(RESULT_CANCELED, resultIntent);
                            }
                            AddBirthdayActivity.this.finish();
                        }

                        @Override 
                        public void onAdFailed() {
                            // A failed ad only dismisses the loading dialog here.
                            com.ixberix.birthday.videomaker.ultil.AppUtils.dismissLoadingDialog();
                        }

                        @Override 
                        public void onAdLoading() {
                            com.ixberix.birthday.videomaker.ultil.AppUtils.showLoadingDialog(AddBirthdayActivity.this, 3);
                        }

                        @Override
                        public void onAdReady(InterstitialAd interstitialAd) {
                            com.ixberix.birthday.videomaker.ultil.AppUtils.dismissLoadingDialog();
                        }
                    }, true, true);
                }
            }
        };
        // Tied to this activity's lifecycle, so the callback is active while the activity is
        // started.
        getOnBackPressedDispatcher().addCallback(this, this.backCallback);
        com.ixberix.birthday.videomaker.ultil.AppUtils.logEvent("Reminder_add_view", "Reminder");
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        if (iArr.length > 0) {
            if (iArr[0] == 0) {
                showPhotoPicker();
            } else {
                com.ixberix.birthday.videomaker.ultil.AppUtils.showCustomToast(this, getString(StringIds.storage_permission_required));
            }
        }
    }

    /**
     * Sets the picked time on the reminder at position; an index past the end of the list is
     * ignored.
     */
    public void updateReminderTime(int position) {
        if (position < this.reminders.size()) {
            ((NotiReminder) this.reminders.get(position)).setNotificationTime(this.reminderTime);
            this.reminderAdapter.notifyItemChanged(position);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown lets a queued photo write finish but takes no new ones; onPhotoSaved then skips
        // the view update if the activity is finishing.
        executor.shutdown();
    }
}
