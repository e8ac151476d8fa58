/*
 * Shows the user's birthday reminders in a list that follows a database query, with a search panel
 * that narrows the list by name and a bottom sheet for adding entries. onCreate inflates the
 * binding, opens the database and starts observing reminders. Each emission refills the shared
 * reminders list and rebuilds the adapter through setupRecyclerView. The reminders field always
 * holds the full set while the adapter may hold a filtered subset, so search clearing and back
 * handling hand reminders back to the adapter. Results from the add screen append to the list, and
 * results with request code 1111 edit or remove one entry in both lists.
 */
package com.ixberix.birthday.videomaker.reminder.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.reminder.database.AppDataBase;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.adapter.ReminderAdapter;
import ads.InterstitialAdManager;
import app.frames.EdgeToEdgeActivity;
import app.ui.binding.BaseLinearBinding;
import app.ui.binding.SearchPanelBinding;
import entity.Reminder;
import helper.ReminderUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ActivityReminderList extends EdgeToEdgeActivity implements View.OnClickListener {
    private Reminder selectedReminder;
    private AppDataBase database;
    /**
     * Full unfiltered set of reminders; created once in initReminderList and then cleared and
     * refilled in place by the database observer, so the same list instance is kept for the
     * activity's life.
     */
    private List reminders;
    private SearchPanelBinding binding;
    /**
     * Null until the first database emission reaches setupRecyclerView and replaced on every later
     * emission, which is why the other methods check it for null.
     */
    private ReminderAdapter reminderAdapter;
    private androidx.activity.result.ActivityResultLauncher addReminderLauncher;
    /**
     * Shared by the system back gesture and the voiceSearchBtn click, so both close an open search
     * panel first and only otherwise finish the activity.
     */
    private OnBackPressedCallback backPressedCallback;


    /**
     * Only a result code of -1 (Activity.RESULT_OK) with data is used; the returned reminder is
     * appended to the full list and the adapter is told its whole data set changed.
     */
    private void handleNewReminderResult(androidx.activity.result.ActivityResult result) {
        if (result.getResultCode() == -1 && result.getData() != null) {
            selectedReminder = result.getData().getParcelableExtra(ReminderUtils.EXTRA_REMINDER);
            if (selectedReminder != null && reminderAdapter != null) {
                reminders.add(selectedReminder);
                reminderAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returning CONSUMED stops the bottom sheet view from applying system bar insets as padding,
     * so its content is not shifted by the hidden bars.
     */
    private static WindowInsetsCompat consumeInsets(View view, WindowInsetsCompat insets) {
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Runs when the sheet is shown: the dialog window is made to draw behind the system bars, the
     * bars are hidden and can be brought back briefly by a swipe.
     */
    private static void applyBottomSheetWindowInsets(BottomSheetDialog sheet, DialogInterface dialogInterface) {
        Window window = sheet.getWindow();
        if (window != null) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
            View decorView = window.getDecorView();
            WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, decorView);
            controller.hide(WindowInsetsCompat.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
        // design_bottom_sheet is the Material library's id for the sheet container inside
        // BottomSheetDialog.
        View bottomSheet = sheet.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            ViewCompat.setOnApplyWindowInsetsListener(bottomSheet, (view, insets) -> consumeInsets(view, insets));
        }
    }

    /**
     * Each call inflates a fresh sheet. The right and left rows dismiss it and start
     * AddBirthdayActivity with EXTRA_TYPE 1 or 2 through addReminderLauncher, so the reply arrives
     * in handleNewReminderResult; the icon only dismisses the sheet.
     */
    private void showAddOptionsSheet() {
        BaseLinearBinding sheetBinding = DataBindingUtil.inflate(
                LayoutInflater.from(this), LayoutIds.layoutH, null, false);
        BottomSheetDialog addSheet = new BottomSheetDialog(this);
        addSheet.setContentView(sheetBinding.getRoot());
        sheetBinding.iconImage.setOnClickListener(v -> {
            addSheet.dismiss();
        });
        sheetBinding.rightLayout.setOnClickListener(v -> {
            addSheet.dismiss();
            if (addReminderLauncher != null) {
                addReminderLauncher.launch(
                        new Intent(this, AddBirthdayActivity.class)
                                .putExtra(ReminderUtils.EXTRA_TYPE, 1));
            }
        });
        sheetBinding.leftLayout.setOnClickListener(v -> {
            addSheet.dismiss();
            if (addReminderLauncher != null) {
                addReminderLauncher.launch(
                        new Intent(this, AddBirthdayActivity.class)
                                .putExtra(ReminderUtils.EXTRA_TYPE, 2));
            }
        });
        // The insets handling is installed only on SDK 35 and above.
        if (Build.VERSION.SDK_INT > 34) {
            addSheet.setOnShowListener(dialog -> applyBottomSheetWindowInsets(addSheet, dialog));
        }
        addSheet.show();
    }

    protected void setupSearchListeners() {
        // Both views route to onClick, which opens the add sheet only when the view id is one of
        // the two ids it checks.
        binding.inputBox.setOnClickListener(v -> onClick(v));
        binding.emptyOrErrorParent.setOnClickListener(v -> onClick(v));
        binding.editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(
                    CharSequence s,
                    int start,
                    int count,
                    int after
            ) {
            }

            @Override
            public void onTextChanged(
                    CharSequence s,
                    int start,
                    int before,
                    int count
            ) {
                // The query is lowercased because filterReminders lowercases each name before the
                // contains test; for example typing "AN" matches both "Anna" and "Dan".
                String query = s.toString()
                        .toLowerCase();
                filterReminders(query);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    protected void setupToolbarActions() {
        binding.voiceSearchBtn.setOnClickListener(v -> backPressedCallback.handleOnBackPressed());
        // Opening search shows the predictions container, hides the main section and focuses the
        // search field so the keyboard can appear.
        binding.searchBtn.setOnClickListener(v -> {
            binding.containerForPredictions.setVisibility(View.VISIBLE);
            binding.subScreenSection.setVisibility(View.GONE);
            showSoftKeyboard(binding.editSearch);
        });
        // Clearing search reverses the search button's visibility change, empties the field and
        // gives the adapter the full list again.
        binding.clearSearchBtn.setOnClickListener(v -> {
            binding.containerForPredictions.setVisibility(View.GONE);
            binding.subScreenSection.setVisibility(View.VISIBLE);
            binding.editSearch.setText("");
            if (reminderAdapter != null) {
                reminderAdapter.setItems(reminders);
                reminderAdapter.notifyDataSetChanged();
            }
            // The keyboard is hidden using the clear button's window token, which belongs to the
            // same window as the search field.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binding.clearSearchBtn.getWindowToken(), 0);
        });
    }

    /**
     * Sorts the full list in place in ascending order of the value ReminderUtils.daysUntil returns
     * for each birth date; for example values 3, 40 and 0 end up ordered 0, 3, 40, and equal
     * values compare as 0.
     */
    void sortReminders() {

        Collections.sort(
                reminders,
                new Comparator() {
                    public int compareReminders(
                            Reminder r1,
                            Reminder r2
                    ) {
                        return (ReminderUtils.daysUntil(r1.getBirthDate()) > ReminderUtils.daysUntil(r2.getBirthDate()) ? 1 :
                                (ReminderUtils.daysUntil(r1.getBirthDate()) == ReminderUtils.daysUntil(r2.getBirthDate())
                                        ? 0
                                        : -1));
                    }

                    @Override
                    public int compare(
                            Object o1,
                            Object o2
                    ) {
                        // The raw Comparator receives Objects, so the cast relies on reminders
                        // holding only Reminder items, which the observer and both result handlers
                        // add.
                        return compareReminders((Reminder) o1, (Reminder) o2);
                    }
                });
    }

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2024 belongs to the ad manager; every other result refreshes the list state
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance()
                    .onActivityResult(requestCode, resultCode, data);
        } else {
            // The edited reminder is looked up with indexOf in both lists, so matching relies on
            // Reminder equality; the two positions can differ while a search filter is active.
            if (requestCode == 1111 && data != null) {
                selectedReminder = data.getParcelableExtra(ReminderUtils.EXTRA_REMINDER);
                boolean isDelete = data.getBooleanExtra("isDelete", false);
                if (!(selectedReminder == null || reminders == null || reminderAdapter == null)) {
                    int originalPos = reminders.indexOf(selectedReminder);
                    int pos = reminderAdapter.getItems().indexOf(selectedReminder);
                    // A delete removes the reminder from the adapter's list and the full list,
                    // then animates removal at its adapter position.
                    if (isDelete) {
                        reminderAdapter.getItems().remove(selectedReminder);
                        reminders.remove(selectedReminder);
                        reminderAdapter.notifyItemRemoved(pos);
                        updateEmptyState();
                    }
                    else {
                        // An edit replaces the reminder at its position in both lists so the row
                        // shows the new values without rebuilding the adapter.
                        reminderAdapter.getItems()
                                .set(pos, selectedReminder);
                        reminderAdapter.notifyItemChanged(pos);
                        reminders.set(originalPos, selectedReminder);
                        reminderAdapter.notifyItemChanged(pos);
                    }
                }
            }
            // Runs for every result except 2024, including when data is null, so the empty
            // placeholder matches the current lists.
            updateEmptyState();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.viewId2131362019 || v.getId() == ViewIds.viewId2131362848) {
            showAddOptionsSheet();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, as the platform rejects it once
        // content is set.
        requestWindowFeature(1);
        binding = SearchPanelBinding.inflate(getLayoutInflater());
        getWindow().setFlags(
                1024,
                1024);
        setContentView(binding.getRoot());
        database = AppDataBase.getInstance(this);
        ((TextView) findViewById(ViewIds.viewId2131363192)).setText(StringIds.stringReminders);
        // The list must exist before observeReminders, because the observer clears and fills this
        // same instance.
        initReminderList();

        setupToolbarActions();
        setupSearchListeners();
        observeReminders();

        // Registering here in onCreate meets the rule that result launchers be registered before
        // the activity is started.
        addReminderLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> handleNewReminderResult(result)
        );
        // Enabled from the start, so it always intercepts back: an open search panel is closed and
        // the full list restored, otherwise the activity finishes.
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (binding.containerForPredictions.getVisibility() == View.VISIBLE) {
                    binding.containerForPredictions.setVisibility(View.GONE);
                    binding.subScreenSection.setVisibility(View.VISIBLE);
                    binding.editSearch.setText("");
                    if (reminderAdapter != null) {
                        reminderAdapter.setItems(reminders);
                        reminderAdapter.notifyDataSetChanged();
                    }
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(binding.clearSearchBtn.getWindowToken(), 0);
                } else {
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        AppUtils.logEvent("Reminder_selection_view", "Reminder");
    }

    /**
     * Shows the empty placeholder only when both the full list and the adapter's list are empty;
     * otherwise shows the input box and search button. Does nothing before the adapter exists.
     */
    void updateEmptyState() {
        if (reminders != null && reminderAdapter != null) {
            if (reminders.size() > 0 || reminderAdapter.getItems().size() > 0) {
                binding.defaultBox.setVisibility(View.GONE);
                binding.inputBox.setVisibility(View.VISIBLE);
                binding.searchBtn.setVisibility(View.VISIBLE);
            }
            else {
                binding.defaultBox.setVisibility(View.VISIBLE);
                binding.inputBox.setVisibility(View.GONE);
                binding.searchBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a new list of reminders whose lowercased name contains the query and hands it to the
     * adapter, leaving the full list unchanged so clearing search can restore it.
     */
    public void filterReminders(String query) {
        if (reminderAdapter != null) {
            List temp = new ArrayList();
            for (Reminder reminder : (List<Reminder>) reminders) {
                if (reminder.getPersonName()
                        .toLowerCase()
                        .contains(query)) {
                    temp.add(reminder);
                }
            }
            reminderAdapter.setItems(temp);
            reminderAdapter.notifyDataSetChanged();
        }
    }

    public void showSoftKeyboard(View view) {
        // The keyboard is requested only if the view actually took focus.
        if (view.requestFocus()) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
                    view,
                    1);
        }
    }

    protected void initReminderList() {
        reminders = new ArrayList<>();
    }

    /**
     * Called on every database emission: hides the progress indicator, creates a new adapter over
     * the full list, sorts that list and refreshes the empty state.
     */
    public void setupRecyclerView() {
        binding.searchProgress.setVisibility(View.GONE);
        binding.resultRv.setLayoutManager(new LinearLayoutManager(this));
        reminderAdapter = new ReminderAdapter(this);
        reminderAdapter.setItems(reminders);
        binding.resultRv.setAdapter(reminderAdapter);
        sortReminders();
        updateEmptyState();
    }

    protected void observeReminders() {
        // The progress indicator stays visible until the first emission reaches setupRecyclerView,
        // which hides it.
        binding.searchProgress.setVisibility(View.VISIBLE);
        database.reminderDao()
                .observeAllBirthdayReminders()
                .observe(
                        this,
                        new Observer<List<Reminder>>() {
                            @Override
                            public void onChanged(List<Reminder> reminderList) {
                                applyReminders(reminderList);
                            }

                            public void applyReminders(List<Reminder> reminderList) {
                                // Clearing and refilling, instead of reassigning, keeps the
                                // instance that the result handlers and filter read.
                                reminders.clear();
                                reminders.addAll(reminderList);
                                setupRecyclerView();
                            }
                        });
    }

}
