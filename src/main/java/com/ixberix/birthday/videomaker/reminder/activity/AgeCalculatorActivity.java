/*
 * Lets the user enter a "today" date and a birth date as text in a display order and separator
 * read from shared preferences, checks both, and passes the two raw strings on to
 * AgeCalculatorDescribe. splitDate turns typed text into the parsedDay/parsedMonth/parsedYear
 * fields, and callers read those fields right after each call, so every call overwrites the last
 * result. Tapping a card seeds static int fields from the field's text and then shows a static
 * nested dialog fragment, which reads those ints and writes its result back through the static
 * EditText fields. Back presses, from the system or the toolbar view, go through an interstitial
 * ad flow that finishes the activity when the ad closes.
 */
package com.ixberix.birthday.videomaker.reminder.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import ads.InterstitialAdManager;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import app.frames.EdgeToEdgeActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AgeCalculatorActivity extends EdgeToEdgeActivity {
    /**
     * Pads numbers to at least two digits, so 5 becomes "05" and 2024 stays "2024". It is used for
     * the current date and for picker results before they are formatted for display.
     */
    static DecimalFormat twoDigitFormat = new DecimalFormat("00");
    /**
     * Fixed day-month-year parser used only by getDayOfWeek, which always rebuilds its input in
     * that order with hyphens, whatever the display pattern is. Unlike isValidDate it keeps the
     * default lenient parsing, and calculateAge only calls it after strict validation has passed.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Static so that the static formatDate and the static picker fragments can read them. They are
     * set in onCreate, so formatDate or splitDate would throw a NullPointerException on
     * dateFormatPattern if called before then.
     */
    static String dateFormatPattern, selectedDateFormat, dateSeparator;
    /**
     * Seed values for the two pickers. The month is held zero-based, as DatePickerDialog expects,
     * after the decrement in the card click listeners.
     */
    private static int todayDay, todayMonth, todayYear, birthDay, birthMonth, birthYear;

    DatePickerDialog todayDatePickerDialog, birthDatePickerDialog;
    /**
     * Static so that the nested fragments' onDateSet can write into the fields; onDestroy clears
     * them.
     */
    static EditText todayDateInput, birthDateInput;

    TextView todayWeekdayView, birthWeekdayView, calculateButton, resetButton;
    CardView todayCard, birthCard;

    SharedPreferences preferences;
    /**
     * The current date captured once in onCreate as zero-padded strings, with a one-based month.
     * Card taps and resetFields use it as the fallback and reset value.
     */
    String currentDay, currentMonth, currentYear;
    /**
     * Output of splitDate. Each call first sets all three to "", so a failed or partial parse
     * leaves blanks rather than old values.
     */
    String parsedDay, parsedMonth, parsedYear;

    Boolean shouldRestart = false;

    private OnBackPressedCallback backPressedCallback;

    /**
     * Builds display text in the configured order. With pattern "MM-dd-yyyy" and separator "/",
     * ("2024","03","07") gives "03/07/2024". Any other pattern falls back to day-first order.
     */
    public static String formatDate(String year, String month, String day) {

        if (dateFormatPattern.equals("dd-MM-yyyy")) {
            return day + dateSeparator + month + dateSeparator + year;
        } else if (dateFormatPattern.equals("MM-dd-yyyy")) {
            return month + dateSeparator + day + dateSeparator + year;
        } else if (dateFormatPattern.equals("yyyy-MM-dd")) {
            return year + dateSeparator + month + dateSeparator + day;
        }
        // Default fallback
        return day + dateSeparator + month + dateSeparator + year;
    }

    // Method to get the day of the week based on a given date
    private String getDayOfWeek(String year, String month, String day) {
        try {
            // Reorders into the day-first hyphen form dateFormat expects, so ("2024","03","07")
            // becomes "07-03-2024", which gives "Thu" in an English locale. Any parse failure
            // yields "" instead of an exception.
            String dateString = day + "-" + month + "-" + year;
            Date date = dateFormat.parse(dateString);
            return (String) DateFormat.format("EEE", date); // EEE gives the short name of the day e.g., "Mon"
        } catch (Exception e) {
            return ""; // Return an empty string if an error occurs
        }
    }


    // Method to clear the weekday label when date is not valid
    private void clearWeekdayLabel(String field) {
        // Only the keys "today" and "birth" clear anything; any other string is ignored.
        if (field.equals("today")) {
            todayWeekdayView.setText("");
        } else if (field.equals("birth")) {
            birthWeekdayView.setText("");
        }
    }

    private void openDescribeScreen() {

        // Hides the keyboard for both fields before the next screen opens.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(todayDateInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(birthDateInput.getWindowToken(), 0);

        Intent intent = new Intent(this, AgeCalculatorDescribe.class);
        // Passes the trimmed text in its display format, not the day-first form used for
        // validation.
        intent.putExtra("todayDate", todayDateInput.getText().toString().trim());
        intent.putExtra("birthDate", birthDateInput.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * Expects day-month-year with hyphens. Non-lenient parsing makes "31-02-2024" fail instead of
     * rolling into March. Blank parts from splitDate produce "--", which also fails.
     */
    public boolean isValidDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        sdf.setLenient(false); // Strict validation
        try {
            sdf.parse(dateStr.trim());
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Checks separators in the order "-", "/", ".", and the first one found decides the split,
     * whatever separator is configured. Text with none of them leaves all three fields "". Text
     * with fewer than three parts fills the leading fields before the array index exception is
     * caught: "12-05" under dd-MM-yyyy leaves day "12", month "05" and year "". Parts are not
     * trimmed.
     */
    public void splitDate(String pickedDate) {
        // Strategy: Determine expected format (DD-MM-YYYY, MM-DD-YYYY, or YYYY-MM-DD)

        // Default values
        parsedDay = "";
        parsedMonth = "";
        parsedYear = "";

        try {
            if (dateFormatPattern.equals("dd-MM-yyyy")) {
                // Expected: DD-MM-YYYY
                if (pickedDate.contains("-")) {
                    String[] parts = pickedDate.split("-");
                    parsedDay = parts[0];    // DD
                    parsedMonth = parts[1];  // MM
                    parsedYear = parts[2];   // YYYY
                } else if (pickedDate.contains("/")) {
                    String[] parts = pickedDate.split("/");
                    parsedDay = parts[0];    // DD
                    parsedMonth = parts[1];  // MM
                    parsedYear = parts[2];   // YYYY
                } else if (pickedDate.contains(".")) {
                    // String.split takes a regex, so the dot is escaped; a bare "." would match
                    // every character and leave no parts.
                    String[] parts = pickedDate.split("\\.");
                    parsedDay = parts[0];    // DD
                    parsedMonth = parts[1];  // MM
                    parsedYear = parts[2];   // YYYY
                }
            } else if (dateFormatPattern.equals("MM-dd-yyyy")) {
                // Expected: MM-DD-YYYY
                if (pickedDate.contains("-")) {
                    String[] parts = pickedDate.split("-");
                    parsedMonth = parts[0];  // MM
                    parsedDay = parts[1];    // DD
                    parsedYear = parts[2];   // YYYY
                } else if (pickedDate.contains("/")) {
                    String[] parts = pickedDate.split("/");
                    parsedMonth = parts[0];  // MM
                    parsedDay = parts[1];    // DD
                    parsedYear = parts[2];   // YYYY
                } else if (pickedDate.contains(".")) {
                    String[] parts = pickedDate.split("\\.");
                    parsedMonth = parts[0];  // MM
                    parsedDay = parts[1];    // DD
                    parsedYear = parts[2];   // YYYY
                }
            } else if (dateFormatPattern.equals("yyyy-MM-dd")) {
                // Expected: YYYY-MM-DD
                if (pickedDate.contains("-")) {
                    String[] parts = pickedDate.split("-");
                    parsedYear = parts[0];   // YYYY
                    parsedMonth = parts[1];  // MM
                    parsedDay = parts[2];    // DD
                } else if (pickedDate.contains("/")) {
                    String[] parts = pickedDate.split("/");
                    parsedYear = parts[0];   // YYYY
                    parsedMonth = parts[1];  // MM
                    parsedDay = parts[2];    // DD
                } else if (pickedDate.contains(".")) {
                    String[] parts = pickedDate.split("\\.");
                    parsedYear = parts[0];   // YYYY
                    parsedMonth = parts[1];  // MM
                    parsedDay = parts[2];    // DD
                }
            }
        } catch (Exception e) {
            // If parsing fails, defaults will be empty strings
        }
    }

    /** InterstitialAdManager callback */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2024 is forwarded to the ad manager; other results go only to the
        // superclass.
        if (requestCode == 2024) { InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data); }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityAgeCalculator);

        ((TextView) findViewById(ViewIds.viewId2131363192)).setText(StringIds.ageCalculator);

        // The toolbar view routes to the same callback as the system back button, so it goes
        // through the same ad flow. The callback is assigned later in onCreate, but before any
        // click can be delivered.
        findViewById(ViewIds.viewId2131362345).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressedCallback.handleOnBackPressed();
            }
        });

        todayDateInput = findViewById(ViewIds.viewId2131362176);
        birthDateInput = findViewById(ViewIds.viewId2131362172);

        todayWeekdayView = findViewById(ViewIds.viewId2131363123);
        birthWeekdayView = findViewById(ViewIds.viewId2131363103);

        calculateButton = findViewById(ViewIds.viewId2131363104);
        resetButton = findViewById(ViewIds.viewId2131363105);

        todayCard = findViewById(ViewIds.viewId2131362422);
        birthCard = findViewById(ViewIds.viewId2131362423);

        preferences = getSharedPreferences(getString(StringIds.prefsName), MODE_PRIVATE);
        // Retrieve the saved date format pattern, defaulting to dd-MM-yyyy if not set
        dateFormatPattern = preferences.getString("myDateFormate", "dd-MM-yyyy");
        selectedDateFormat = preferences.getString("selectedDateFormate", "dd-MM-yyyy");
        dateSeparator = preferences.getString("mySeprator", "-");

        // The hint shows the selected format in capitals, for example "DD-MM-YYYY".
        todayDateInput.setHint(selectedDateFormat.toUpperCase());
        birthDateInput.setHint(selectedDateFormat.toUpperCase());

        Calendar calendar = Calendar.getInstance();
        currentDay = twoDigitFormat.format(calendar.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH is zero-based, so 1 is added to store a calendar month, for example March
        // as "03".
        currentMonth = twoDigitFormat.format(calendar.get(Calendar.MONTH) + 1);
        currentYear = twoDigitFormat.format(calendar.get(Calendar.YEAR));

        // Format the date using the saved preference
        todayDateInput.setText(formatDate(currentYear,currentMonth,currentDay));
        // The today field starts filled with the current date, and its weekday is shown at once.
        todayWeekdayView.setText(getDayOfWeek(currentYear, currentMonth, currentDay));

        // Seeds the picker from whatever is typed. Integer.valueOf throws on a blank part from
        // splitDate, and the catch then falls back to the current date. The decrement turns
        // "07-03-2024" into month index 2 for the picker.
        todayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear any previous errors
                todayDateInput.setError(null);
                birthDateInput.setError(null);

                try {
                    splitDate(todayDateInput.getText().toString());
                    todayDay = Integer.valueOf(parsedDay);
                    todayMonth = Integer.valueOf(parsedMonth);
                    todayYear = Integer.valueOf(parsedYear);
                } catch (Exception e) {
                    todayDay = Integer.valueOf(currentDay);
                    todayMonth = Integer.valueOf(currentMonth);
                    todayYear = Integer.valueOf(currentYear);
                }
                todayMonth--;

                try {
                    todayDatePickerDialog.updateDate(todayYear, todayMonth, todayDay);
                } catch (Exception ignored) { }

                // onCreateDialog reads the static todayYear/todayMonth/todayDay, so these must be
                // assigned before show is called, as done above.
                TodayDatePickerFragment dialogueFragment = new TodayDatePickerFragment();
                dialogueFragment.show(getSupportFragmentManager(), "DatePicker");
            }
        });

        // Same seeding as the today card, for the birth fields. An empty birth field falls back to
        // the current date.
        birthCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear any previous errors
                todayDateInput.setError(null);
                birthDateInput.setError(null);
                try {
                    splitDate(birthDateInput.getText().toString());
                    birthDay = Integer.valueOf(parsedDay);
                    birthMonth = Integer.valueOf(parsedMonth);
                    birthYear = Integer.valueOf(parsedYear);
                } catch (Exception e) {
                    birthDay = Integer.valueOf(currentDay);
                    birthMonth = Integer.valueOf(currentMonth);
                    birthYear = Integer.valueOf(currentYear);
                }
                birthMonth--;

                try {
                    birthDatePickerDialog.updateDate(birthYear, birthMonth, birthDay);
                } catch (Exception ignored) { }

                BirthDatePickerFragment dialogueFragment = new BirthDatePickerFragment();
                dialogueFragment.show(getSupportFragmentManager(), "DatePicker");
            }
        });

        // Add click listeners for buttons
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculateAge();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFields();
            }
        });
        
        // Add text watcher for auto-formatting date inputs
        todayDateInput.addTextChangedListener(dateTextWatcher);
        // A single watcher instance serves both fields. Its stored length is shared, but
        // beforeTextChanged resets it before every edit.
        birthDateInput.addTextChangedListener(dateTextWatcher);

        // Modern back press handling
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The activity finishes only in onAdClosed. A failed or ready ad only dismisses
                // the loading dialog that onAdLoading shows.
                InterstitialAdManager.getInstance().show(AgeCalculatorActivity.this, new InterstitialAdManager.InterstitialAdListener() {
                    @Override
                    public void onAdFailed() { AppUtils.dismissLoadingDialog(); }
                    @Override
                    public void onAdLoading() { AppUtils.showLoadingDialog(AgeCalculatorActivity.this, 3); }
                    @Override
                    public void onAdReady(InterstitialAd interstitialAd) { AppUtils.dismissLoadingDialog(); }
                    @Override
                    public void onAdClosed() { AppUtils.dismissLoadingDialog(); finish(); }
                }, false, false);
            }
        };

        // Bound to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // When the flag is set, coming back to the activity relaunches it with the same intent, so
        // onCreate reads the preferences again.
        if (shouldRestart) {
            finish();
            startActivity(getIntent());
        }
    }

    /**
     * If a newer instance has already replaced a static field, findViewById returns a different
     * view, so the newer reference is kept. Otherwise the field is cleared so it does not keep
     * views of the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        // Release the shared inputs only if they still belong to this instance.
        if (todayDateInput == findViewById(ViewIds.viewId2131362176)) {
            todayDateInput = null;
        }
        if (birthDateInput == findViewById(ViewIds.viewId2131362172)) {
            birthDateInput = null;
        }
        super.onDestroy();
    }

    // TextWatcher for age calculator (auto-add separators as user types)
    private TextWatcher dateTextWatcher = new TextWatcher() {
        // Length before the edit, compared with the new length to tell typing apart from deleting.
        int currentLength = 0;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Store the current length before text changes
            currentLength = s.toString().length();
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            // Get the current text length
            int newLength = s.length();

            // The positions assume a one-character separator. With "/" and a day-first pattern,
            // typing "1" then "2" reaches length 2 and appends "/" to give "12/". The append fires
            // the watcher again with lengths 2 and 3, which matches neither position, so only one
            // separator is added. Deleting never adds one. A year-first pattern appends after
            // "2024" (length 4) and after "2024-03" (length 7).
            if (dateFormatPattern.equals("yyyy-MM-dd")) {
                // For YYYY-MM-DD format
                // Only add separator if user is typing (length increasing), not deleting
                if (currentLength < newLength) {
                    if (newLength == 4 || newLength == 7) {
                        // Add separator after year/month
                        s.append(dateSeparator);
                    }
                }
            } else {
                // For DD-MM-YYYY and MM-DD-YYYY formats
                // Only add separator if user is typing (length increasing), not deleting
                if (currentLength < newLength) {
                    if (newLength == 2 || newLength == 5) {
                        // Add separator after day/month
                        s.append(dateSeparator);
                    }
                }
            }
        }
    };

    public void calculateAge() {

        // Reports only the first empty field, checking today before birth.
        if (todayDateInput.getText().toString().trim().equals("")) {
            AppUtils.showCustomToast(this, getString(StringIds.enterTodayDate));
        } else if (birthDateInput.getText().toString().trim().equals("")) {
            AppUtils.showCustomToast(this, getString(StringIds.enterBirthDate));
        } else {

            // The second splitDate call overwrites the parsed fields, so each result is copied
            // into locals right away.
            splitDate(todayDateInput.getText().toString().trim());
            String realTodayDay = parsedDay;
            String realTodayMonth = parsedMonth;
            String realTodayYear = parsedYear;

            splitDate(birthDateInput.getText().toString().trim());
            String realBirthDay = parsedDay;
            String realBirthMonth = parsedMonth;
            String realBirthYear = parsedYear;

            // Rebuilt in day-month-year order with hyphens to match isValidDate, whatever the
            // display order.
            boolean isValidToday = isValidDate(realTodayDay + "-" + realTodayMonth + "-" + realTodayYear);

            // If today date is not valid
            if (!isValidToday) {
                // The error shows the expected format, for example "... DD-MM-YYYY".
                todayDateInput.setError(getString(StringIds.invalidDateFormat) + " " + selectedDateFormat.toUpperCase());
                todayDateInput.requestFocus();
                // Clear the "Today" label when date is not valid
                clearWeekdayLabel("today");
                return;
            }

            boolean isValidBirth = isValidDate(realBirthDay + "-" + realBirthMonth + "-" + realBirthYear);

            // If birth date is not valid
            if (!isValidBirth) {
                birthDateInput.setError(getString(StringIds.invalidDateFormat) + " " + selectedDateFormat.toUpperCase());
                birthDateInput.requestFocus();
                // Clear the "Birth" label when date is not valid
                clearWeekdayLabel("birth");
                return;
            }

            // Update weekday labels
            String todayDayOfWeek = getDayOfWeek(realTodayYear, realTodayMonth, realTodayDay);
            String birthDayOfWeek = getDayOfWeek(realBirthYear, realBirthMonth, realBirthDay);

            todayWeekdayView.setText(todayDayOfWeek);
            birthWeekdayView.setText(birthDayOfWeek);
            openDescribeScreen();
        }
    }
    
    public void resetFields() {
        // Hide keyboard if it's open
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for both fields before resetting.
        imm.hideSoftInputFromWindow(todayDateInput.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(birthDateInput.getWindowToken(), 0);
        
        // Clear date inputs
        todayDateInput.setText("");
        // Both fields are cleared, and the today field is then refilled with the current date at
        // the end. That full 10-character text matches none of the watcher's positions, so no
        // extra separator is added. The birth field stays empty.
        birthDateInput.setText("");
        
        // Clear any error messages
        todayDateInput.setError(null);
        birthDateInput.setError(null);
        
        // Reset birth weekday label and show today's weekday again
        birthWeekdayView.setText("");
        todayWeekdayView.setText(getDayOfWeek(currentYear, currentMonth, currentDay));

        // Reset DatePickerDialogs to current date
        try {
            todayDatePickerDialog.updateDate(Integer.parseInt(currentYear), Integer.parseInt(currentMonth), Integer.parseInt(currentDay));
        } catch (Exception e) { }

        try {
            birthDatePickerDialog.updateDate(Integer.parseInt(currentYear), Integer.parseInt(currentMonth), Integer.parseInt(currentDay));
        } catch (Exception e) { }

        // Format the date using the saved preference
        todayDateInput.setText(formatDate(currentYear,currentMonth,currentDay));

        // Show reset confirmation
        AppUtils.showCustomToast(this, getString(StringIds.resetSuccess));
    }

    /**
     * A static nested class, so it holds no reference to the activity and talks to it only through
     * the static fields. The picker opens on the seeded date, and the chosen date goes back into
     * the today field in display order.
     */
    public static class TodayDatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, todayYear, todayMonth, todayDay);
        }
        /**
         * DatePicker months are zero-based. Picking 7 March 2024 gives month 2, which becomes
         * "03", so the text is "03/07/2024" under MM-dd-yyyy with "/".
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Do something with the date chosen by the user
            todayDateInput.setText(formatDate(twoDigitFormat.format(year), twoDigitFormat.format(month + 1),twoDigitFormat.format(dayOfMonth)));
        }
    } //TodayDatePickerFragment

    /**
     * Mirrors the today fragment, using the birth seed fields and writing to the birth field.
     */
    public static class BirthDatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, birthYear, birthMonth, birthDay);
        }
        /**
         * Converts the zero-based month back by adding 1 and pads each part before formatting it
         * in the configured order.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Do something with the date chosen by the user
            birthDateInput.setText(formatDate(twoDigitFormat.format(year), twoDigitFormat.format(month + 1),twoDigitFormat.format(dayOfMonth)));
        }
    } //BirthDatePickerFragment

}
