/*
 * Shows one stored reminder and acts on it through two panels. The left panel opens
 * AddBirthdayActivity with the reminder and its type, then closes; the right panel asks for
 * confirmation and then deletes the reminder's files and database rows. selectedItem is filled by
 * bindItemData, and the click handlers, the delete path and the back callback all read it
 * afterwards. onCreate must set the database before bindItemData runs. Every exit that reports
 * back goes through backCallback, which writes the reminder and the deletion flag into the result.
 */
package com.ixberix.birthday.videomaker.reminder.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.databinding.DataBindingUtil;

import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.reminder.database.AppDataBase;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import ads.InterstitialAdManager;
import app.frames.EdgeToEdgeActivity;
import app.ui.binding.BaseCardBinding;
import app.ui.binding.PanelBinding;
import entity.NotiReminder;
import entity.Reminder;
import helper.ReminderUtils;

/**
 * Shows one reminder from the EXTRA_REMINDER extra, with edit and delete actions. Back returns the
 * reminder and a deletion flag to the caller.
 */
public class ViewDetailActivity extends EdgeToEdgeActivity implements View.OnClickListener {
    /**
     * Generated binding for the panel layout; views are reached only through it, and it is
     * inflated before setContentView uses its root.
     */
    PanelBinding binding;
    AppDataBase database;

    /**
     * Stays null when the extra is absent, yet the edit, delete and back paths all read it.
     */
    Reminder selectedItem;
    /**
     * Only the confirm button sets this; it reaches the caller as the "isDelete" extra.
     */
    boolean isDeleted = false;
    private OnBackPressedCallback backCallback;

    private void showDeleteDialog() {

        BaseCardBinding deleteDialogBinding = DataBindingUtil.inflate(LayoutInflater.from(ViewDetailActivity.this), R.layout.delete_dialog, null, false);
        Dialog dialog = new Dialog(this);
        dialog.setContentView(deleteDialogBinding.getRoot());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(-1, -2); // -1 = MATCH_PARENT, -2 = WRAP_CONTENT
            // The transparent window lets only the inflated card's own background show around the
            // content.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        dialog.show();
        // titleCard only cancels; nothing is deleted and the screen stays open.
        deleteDialogBinding.titleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirm path: removes the photo and the sound file, then the reminder's notification rows
        // and its row. It leaves through the back callback, so the caller sees isDelete true.
        deleteDialogBinding.subtitleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDeleted = true;
                // The path is built the same way bindItemData loads the photo: photo directory, a
                // slash, then the stored image name.
                ReminderUtils.deleteFile(ViewDetailActivity.this, ReminderUtils.getPhotoDirectory(getApplicationContext()) + "/" + selectedItem.getPersonImage());
                ReminderUtils.deleteFile(ViewDetailActivity.this, selectedItem.getSoundUrl());
                // Notification rows are looked up by birthday id and removed one by one before the
                // reminder row itself.
                for (NotiReminder row : database.reminderDao().getNotiRemindersByBirthId(selectedItem.getBirthdayId())) {
                    database.reminderDao().deleteNotiReminder(row.getId());
                }
                database.reminderDao().deleteBirthdayReminder(selectedItem);
                dialog.dismiss();
                backCallback.handleOnBackPressed();
            }
        });
    }


    /**
     * Without the EXTRA_REMINDER extra nothing is bound and selectedItem stays null. Type 1 and all
     * other types differ only in icons, texts and thumbnail.
     */
    protected void bindItemData() {
        if (getIntent().hasExtra(ReminderUtils.EXTRA_REMINDER)) {
            selectedItem = getIntent().getParcelableExtra(ReminderUtils.EXTRA_REMINDER);
            // Both branches load the same photo with a circular crop; only the icon differs.
            if (selectedItem.getType() == 1) {
                binding.iconImage.setImageResource(R.drawable.ic_video_v2);
                Glide.with(this).load(ReminderUtils.getPhotoDirectory(this) + "/" + selectedItem.getPersonImage()).apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.placeholder).into(binding.badge);
            } else {
                binding.iconImage.setImageResource(R.drawable.ic_photo_v2);
                Glide.with(this).load(ReminderUtils.getPhotoDirectory(this) + "/" + selectedItem.getPersonImage()).apply(RequestOptions.circleCropTransform()).placeholder(R.drawable.placeholder).into(binding.badge);
            }

            binding.bodyText.setText(selectedItem.getPersonName());
            binding.subtitleText.setText(ReminderUtils.formatDate(selectedItem.getBirthDate(), ReminderUtils.DATE_FORMAT));

            if (selectedItem.getType() == 1) {
                binding.dateText.setText("" + ReminderUtils.getYearCount(selectedItem.getBirthDate()));
                binding.durationText.setText(getString(R.string.stringTypeOneDuration));
                binding.titleText.setText(getString(R.string.stringTypeOneTitle));
                binding.thumbnail.setImageResource(R.drawable.typeOneThumb);
            } else {
                binding.dateText.setText("" + ReminderUtils.getYearCount(selectedItem.getBirthDate()));
                binding.durationText.setText(getString(R.string.stringTypeTwoDuration));
                binding.titleText.setText(getString(R.string.stringTypeTwoTitle));
                binding.thumbnail.setImageResource(R.drawable.typeTwoThumb);
            }

            // The numeric part is parsed with Integer.parseInt before combining, so
            // NUMERIC_PART_FORMAT must produce digits only or this throws.
            binding.countText.setText(ReminderUtils.combineDateParts(Integer.parseInt(ReminderUtils.formatDate(selectedItem.getBirthDate(), ReminderUtils.NUMERIC_PART_FORMAT)), ReminderUtils.formatDate(selectedItem.getBirthDate(), ReminderUtils.TEXT_PART_FORMAT)));

            // An empty note hides the label; otherwise the layout's visibility is kept and only
            // the text changes.
            if (selectedItem.getNote().isEmpty()) {
                binding.labelText.setVisibility(View.GONE);
            } else {
                binding.labelText.setText(selectedItem.getNote());
            }
        }
    }

    protected void setClickListeners() {
        // Both panels share onClick, which tells them apart by view id.
        binding.leftPanel.setOnClickListener(v -> onClick(v));
        binding.rightPanel.setOnClickListener(v -> onClick(v));

    }

    protected void setToolbarBackListener() {
        binding.includedHeader.backButton.setOnClickListener(v -> backCallback.handleOnBackPressed());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 2024 are also passed to the interstitial ad manager; all other
        // codes reach only the superclass.
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_panel) {
            // Finishing here bypasses backCallback, so this path sets no result and returns
            // neither the reminder nor the flag.
            startActivity(new Intent(ViewDetailActivity.this, AddBirthdayActivity.class)
                    .putExtra(ReminderUtils.EXTRA_REMINDER, selectedItem).
                    putExtra(ReminderUtils.EXTRA_TYPE, selectedItem.getType()));
            finish();
        } else if (v.getId() == R.id.right_panel) {
            showDeleteDialog();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        requestWindowFeature(1);
        binding = PanelBinding.inflate(getLayoutInflater());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.colorFourteenth));

        setContentView(binding.getRoot());

        database = AppDataBase.getInstance(ViewDetailActivity.this);
        bindItemData();
        setToolbarBackListener();
        setClickListeners();
        // The result reuses the launching intent, so the caller gets back its own extras, with the
        // reminder and the deletion flag added or replaced.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Intent data = getIntent();
                data.putExtra(ReminderUtils.EXTRA_REMINDER, selectedItem);
                data.putExtra("isDelete", isDeleted);
                setResult(RESULT_OK, data);
                finish();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, backCallback);
    }
}
