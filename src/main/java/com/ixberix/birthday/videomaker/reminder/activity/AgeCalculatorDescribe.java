/*
 * Shows a person's age and the countdown to their next birthday, starting from two date strings
 * passed as the todayDate and birthDate intent extras. onCreate looks up the views, reads the
 * user's date order from shared preferences and calls setDates, which runs calculateAge.
 * calculateAge splits both strings with splitDate, parses them, and fills the age and total-span
 * fields through computePeriod. It then hands the birth date to calculateDaysUntilBirthday, which
 * fills the weekday and the countdown, and fills the ten-year list through fillUpcomingBirthdays.
 * splitDate returns its result through the shared yearPart, monthPart and dayPart fields, so each
 * split must be read before the next one starts. The four share icons set shareTarget and call
 * shareAge, which sends the displayed age as plain text.
 */
package com.ixberix.birthday.videomaker.reminder.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.cardview.widget.CardView;

import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ads.BannerAdManager;
import app.frames.EdgeToEdgeActivity;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.Seconds;
import org.joda.time.Weeks;
import org.joda.time.Years;

public class AgeCalculatorDescribe extends EdgeToEdgeActivity implements View.OnClickListener {
    private OnBackPressedCallback backCallback;

    private LinearLayout adContainer;
    private ShimmerFrameLayout loadingShimmer;


    /**
     * yearPart, monthPart and dayPart are scratch outputs of splitDate, overwritten on every call;
     * todayDate and birthDate keep the raw extra strings, and shareAge quotes birthDate as given.
     */
    private String yearPart, monthPart, dayPart, todayDate, birthDate;
    /**
     * Parsing with this pattern is lenient, so single-digit parts such as "5-3-2024" parse too,
     * and out-of-range values roll over; calculateAge and calculateDaysUntilBirthday both rely on
     * this.
     */
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat("dd-MM-yyyy");
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    private SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd-MM");
    /**
     * Pads to at least two digits: 7 becomes "07", while 123 stays "123". shareAge and the
     * countdown detect an empty result by comparing against "00".
     */
    static DecimalFormat twoDigitFormat = new DecimalFormat("00");
    /**
     * Static and set in onCreate before setDates runs; splitDate uses it to pick which position
     * holds the day, month and year.
     */
    static String dateFormatPattern;

    private TextView
            totalMonthsText, totalWeeksText, totalDaysText, totalHoursText,
            totalMinutesText, totalSecondsText, weekdayText, ageDaysText, ageMonthsText, ageYearsText, daysUntilBirthdayText, monthsUntilBirthdayText;

    private CardView dateListCard;
    private TextView dateRow0, dateRow1, dateRow2, dateRow3, dateRow4, dateRow5, dateRow6, dateRow7, dateRow8, dateRow9;

    private Boolean shouldRestart = false;




    private TextView totalYearsText;


    private LinearLayout resultLayout;
    private TextView noDataText;

    /**
     * Builds the Joda period between the two dates, which the callers pass in ascending order so
     * every field comes out non-negative. With fillFields set, it also writes the whole span in
     * each unit to the total fields. Example: 1 Jan 2000 to 1 Jan 2001 gives 1 year, 12 months, 52
     * weeks, 366 days and 8784 hours.
     */
    private Period computePeriod(Date startDate, Date endDate, boolean fillFields) {
        DateTime startStored = null;
        DateTime endStored = null;
        if (startDate != null) {
            startStored = new DateTime(startDate);
        }
        if (endDate != null) {
            endStored = new DateTime(endDate);
        }

        DateTime dateTime1 = startStored, dateTime2 = endStored;

        Period period = new Period(dateTime1, dateTime2);
        if (fillFields) {
            this.totalYearsText.setText(String.valueOf(Years.yearsBetween(dateTime1, dateTime2).getYears()));
            this.totalMonthsText.setText(String.valueOf(Months.monthsBetween(dateTime1, dateTime2).getMonths()));
            this.totalWeeksText.setText(String.valueOf(Weeks.weeksBetween(dateTime1, dateTime2).getWeeks()));
            this.totalDaysText.setText(String.valueOf(Days.daysBetween(dateTime1, dateTime2).getDays()));
            this.totalHoursText.setText(String.valueOf(Hours.hoursBetween(dateTime1, dateTime2).getHours()));
            // Minutes and seconds are counted as ints, and Joda throws when the span does not fit.
            // Seconds pass 2^31 after about 68 years, so older ages show NA here instead of
            // aborting the other fields.
            try {
                this.totalMinutesText.setText(String.valueOf(Minutes.minutesBetween(dateTime1, dateTime2).getMinutes()));
            } catch (Exception ex) {
                this.totalMinutesText.setText("NA");
            }
            try {
                this.totalSecondsText.setText(String.valueOf(Seconds.secondsBetween(dateTime1, dateTime2).getSeconds()));
            } catch (Exception ex2) {
                this.totalSecondsText.setText("NA");
            }
        }
        return period;
    }

    private void loadBannerAd() {
        // The shimmer stands in for the banner until the loaded callback stops and hides it; if
        // the banner never loads, the shimmer keeps running.
        loadingShimmer.startShimmer();
        BannerAdManager.getInstance().showBanner(this, adContainer, MyApplication.remoteConfig.getString("banner"), new BannerAdManager.BannerAdListener() {
            @Override
            public void onBannerLoaded() {
                loadingShimmer.stopShimmer();

                loadingShimmer.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked() {
            }
        });
    }


    private void shareAge() {

        String shareText;
        // Three "00" fields are taken to mean no age was computed, so the shared text carries no
        // numbers.
        if (ageYearsText.getText().toString().trim().equals("00") && ageMonthsText.getText().toString().trim().equals("00") && ageDaysText.getText().toString().trim().equals("00")) {
            shareText = "No data found";
        } else {
            shareText = "My Birthdate is " + birthDate + "\n\nI am  " + ageYearsText.getText() + " years  " + ageMonthsText.getText() + " months  &  " + ageDaysText.getText() + " days old.\n\n";
        }
        // Each branch differs only in the target app. "share" opens the system chooser, while the
        // named apps are chosen with setPackage, so startActivity throws when that app is missing
        // and the catch shows a toast. An empty shareTarget matches no case and nothing is sent.
        switch (shareTarget) {
            case "share":
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                    startActivity(Intent.createChooser(shareIntent, "Email:"));
                } catch (Exception e) {
                    AppUtils.showCustomToast(this, getResources().getString(R.string.msg_err_share_not_app));
                }

                break;

            case "Facebook":
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    AppUtils.showCustomToast(this, getResources().getString(R.string.msg_err_share_not_app));
                }

                break;

            case "instagram":
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    AppUtils.showCustomToast(this, getResources().getString(R.string.msg_err_share_not_app));
                }
                break;


            case "WhatsApp":
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    AppUtils.showCustomToast(this, getResources().getString(R.string.msg_err_share_not_app));
                }

                break;
        }
    }


    /**
     * Row 0 is the next birthday itself, and each later row adds one more year with Calendar. For
     * example, a next birthday of 29 Feb 2024 becomes 28 Feb 2025 in row 1, because Calendar
     * clamps to the last day of the month.
     */
    private void fillUpcomingBirthdays(Date upcomingDate) {
        dateListCard.setVisibility(View.VISIBLE);
        List<String> formattedDates = new ArrayList<>();
        List<String> weekDays = new ArrayList<>();

        for (int i = 0; i < 10; i++) {
            try {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(upcomingDate);
                calendar.add(Calendar.YEAR, i);
                Date futureDate = new Date(calendar.getTimeInMillis());
                formattedDates.add(new SimpleDateFormat("dd MMM yyyy").format(futureDate).toString());
                weekDays.add(DateFormat.format("EEEE", futureDate).toString());
            } catch (Exception e) {
            }
        }
        // Each row reads its own index from both lists, so all ten iterations above must have
        // added an entry.
        dateRow0.setText(String.format("%s,   %s", formattedDates.get(0), weekDays.get(0)));
        dateRow1.setText(String.format("%s,   %s", formattedDates.get(1), weekDays.get(1)));
        dateRow2.setText(String.format("%s,   %s", formattedDates.get(2), weekDays.get(2)));
        dateRow3.setText(String.format("%s,   %s", formattedDates.get(3), weekDays.get(3)));
        dateRow4.setText(String.format("%s,   %s", formattedDates.get(4), weekDays.get(4)));
        dateRow5.setText(String.format("%s,   %s", formattedDates.get(5), weekDays.get(5)));
        dateRow6.setText(String.format("%s,   %s", formattedDates.get(6), weekDays.get(6)));
        dateRow7.setText(String.format("%s,   %s", formattedDates.get(7), weekDays.get(7)));
        dateRow8.setText(String.format("%s,   %s", formattedDates.get(8), weekDays.get(8)));
        dateRow9.setText(String.format("%s,   %s", formattedDates.get(9), weekDays.get(9)));
    }


    private void calculateAge() {
        try {

            // splitDate writes into the shared part fields, so today's parts are copied into
            // locals before the second call overwrites them.
            splitDate(todayDate);
            int currentDay = Integer.parseInt(dayPart);
            int currentMonth = Integer.parseInt(monthPart);
            int currentYear = Integer.parseInt(yearPart);


            splitDate(birthDate);
            int birthDay = Integer.parseInt(dayPart);
            int birthMonth = Integer.parseInt(monthPart);
            int birthYear = Integer.parseInt(yearPart);

            // The parts are rejoined as day-month-year, whatever order the preference uses. For
            // example, with MM-dd-yyyy, "5/3/2024" becomes "3-5-2024". Empty parts left by
            // splitDate make parseInt throw, and the catch below leaves every field at its layout
            // value.
            Date currentDate = fullDateFormat.parse(currentDay + "-" + currentMonth + "-" + currentYear);
            Date birthDate = fullDateFormat.parse(birthDay + "-" + birthMonth + "-" + birthYear);
            Period period;

            // Ordering the two dates keeps the period positive, so a birth date after today still
            // shows the gap instead of negative numbers.
            if (currentDate.compareTo(birthDate) < 0) {
                period = computePeriod(currentDate, birthDate, true);
            } else {
                period = computePeriod(birthDate, currentDate, true);
            }
            // Example: born 15-06-1990 and today 10-08-2024 gives 34 years, 1 month and 3 weeks 5
            // days. That is shown as "34", "01" and "26".
            int years = period.getYears();
            int months = period.getMonths();
            // The period keeps whole weeks apart from days; fold them back into days
            int days = period.getDays() + (period.getWeeks() * 7);
            ageYearsText.setText(twoDigitFormat.format(years));
            ageMonthsText.setText(twoDigitFormat.format(months));
            ageDaysText.setText(twoDigitFormat.format(days));

            // This receives the parsed local birth date, not the raw birthDate field, which the
            // local shadows here.
            calculateDaysUntilBirthday(birthDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by onClick just before shareAge reads it; its values must match the switch labels in
     * shareAge exactly.
     */
    private String shareTarget = "";

    /**
     * Stores the raw strings and recalculates at once. The views and dateFormatPattern must
     * already be set, as onCreate does before calling this.
     */
    public void setDates(String todayDate, String birthDate) {
        this.todayDate = todayDate;
        this.birthDate = birthDate;
        calculateAge();
    }

    /**
     * The first separator found among "-", "/" and "." wins, and the dot is escaped because split
     * takes a regex. An unknown pattern or a string with none of these separators leaves all three
     * parts empty. A string with too few parts stops at the missing index: "12-2024" under
     * dd-MM-yyyy sets dayPart "12" and monthPart "2024", then leaves yearPart empty.
     */
    public void splitDate(String dateStr) {
        dayPart = "";
        monthPart = "";
        yearPart = "";
        try {
            if (dateFormatPattern.equals("dd-MM-yyyy")) {
                if (dateStr.contains("-")) {
                    String[] dateParts = dateStr.split("-");
                    dayPart = dateParts[0];
                    monthPart = dateParts[1];
                    yearPart = dateParts[2];
                } else if (dateStr.contains("/")) {
                    String[] dateParts = dateStr.split("/");
                    dayPart = dateParts[0];
                    monthPart = dateParts[1];
                    yearPart = dateParts[2];
                } else if (dateStr.contains(".")) {
                    String[] dateParts = dateStr.split("\\.");
                    dayPart = dateParts[0];
                    monthPart = dateParts[1];
                    yearPart = dateParts[2];
                }

            } else if (dateFormatPattern.equals("MM-dd-yyyy")) {
                if (dateStr.contains("-")) {
                    String[] dateParts = dateStr.split("-");
                    monthPart = dateParts[0];
                    dayPart = dateParts[1];
                    yearPart = dateParts[2];
                } else if (dateStr.contains("/")) {
                    String[] dateParts = dateStr.split("/");
                    monthPart = dateParts[0];
                    dayPart = dateParts[1];
                    yearPart = dateParts[2];
                } else if (dateStr.contains(".")) {
                    String[] dateParts = dateStr.split("\\.");
                    monthPart = dateParts[0];
                    dayPart = dateParts[1];
                    yearPart = dateParts[2];
                }


            } else if (dateFormatPattern.equals("yyyy-MM-dd")) {
                if (dateStr.contains("-")) {
                    String[] dateParts = dateStr.split("-");
                    yearPart = dateParts[0];
                    monthPart = dateParts[1];
                    dayPart = dateParts[2];
                } else if (dateStr.contains("/")) {
                    String[] dateParts = dateStr.split("/");
                    yearPart = dateParts[0];
                    monthPart = dateParts[1];
                    dayPart = dateParts[2];
                } else if (dateStr.contains(".")) {
                    String[] dateParts = dateStr.split("\\.");
                    yearPart = dateParts[0];
                    monthPart = dateParts[1];
                    dayPart = dateParts[2];
                }
            }
        } catch (Exception ex) {
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ic_whatsapp) {
            shareTarget = "WhatsApp";
        } else if (v.getId() == R.id.ic_share) {
            shareTarget = "share";
        } else if (v.getId() == R.id.ic_facebook) {
            shareTarget = "Facebook";
        } else if (v.getId() == R.id.ic_instagram) {
            shareTarget = "instagram";
        }
        // shareTarget keeps its last value, so a view with none of the four ids repeats the
        // previous target.
        shareAge();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_age);


        ((TextView) findViewById(R.id.t_companyName)).setText(R.string.title_age_calculator);

        // The listener reads backCallback only when clicked, by which time the end of onCreate has
        // assigned it.
        View backButton = findViewById(R.id.navigation_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backCallback.handleOnBackPressed();
            }
        });


        adContainer = findViewById(R.id.innerContainer);
        loadingShimmer = findViewById(R.id.shimmerFrameLayoutGoogle);


        weekdayText = (TextView) findViewById(R.id.t_weekday);
        ageDaysText = (TextView) findViewById(R.id.t_ageDays);
        ageMonthsText = (TextView) findViewById(R.id.t_ageMonths);
        ageYearsText = (TextView) findViewById(R.id.t_ageYears);


        monthsUntilBirthdayText = (TextView) findViewById(R.id.t_totalMonthsLeft);
        daysUntilBirthdayText = (TextView) findViewById(R.id.t_totalDaysLeft);

        totalYearsText = (TextView) findViewById(R.id.t_totalYears);
        totalMonthsText = (TextView) findViewById(R.id.t_totalMonths);
        totalWeeksText = (TextView) findViewById(R.id.t_totalWeeks);

        totalDaysText = (TextView) findViewById(R.id.t_totalDays);
        totalHoursText = (TextView) findViewById(R.id.t_totalHours);
        totalMinutesText = (TextView) findViewById(R.id.t_totalMinutes);
        totalSecondsText = (TextView) findViewById(R.id.t_totalSeconds);

        dateRow0 = (TextView) findViewById(R.id.t_upcomingDate1);
        dateRow1 = (TextView) findViewById(R.id.t_upcomingDate2);
        dateRow2 = (TextView) findViewById(R.id.t_upcomingDate3);
        dateRow3 = (TextView) findViewById(R.id.t_upcomingDate4);
        dateRow4 = (TextView) findViewById(R.id.t_upcomingDate5);
        dateRow5 = (TextView) findViewById(R.id.t_upcomingDate6);
        dateRow6 = (TextView) findViewById(R.id.t_upcomingDate7);
        dateRow7 = (TextView) findViewById(R.id.t_upcomingDate8);
        dateRow8 = (TextView) findViewById(R.id.t_upcomingDate9);
        dateRow9 = (TextView) findViewById(R.id.t_upcomingDate10);

        dateListCard = (CardView) findViewById(R.id.card_upcomingDate);
        noDataText = (TextView) findViewById(R.id.t_noData);
        resultLayout = (LinearLayout) findViewById(R.id.ll_result);

        ImageView whatsAppIcon, shareIcon, facebookIcon, instagramIcon;
        shareIcon = (ImageView) findViewById(R.id.ic_share);
        whatsAppIcon = (ImageView) findViewById(R.id.ic_whatsapp);
        facebookIcon = (ImageView) findViewById(R.id.ic_facebook);
        instagramIcon = (ImageView) findViewById(R.id.ic_instagram);

        shareIcon.setOnClickListener(this);
        whatsAppIcon.setOnClickListener(this);
        facebookIcon.setOnClickListener(this);
        instagramIcon.setOnClickListener(this);

        // Must run before setDates below, because splitDate reads dateFormatPattern.
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.stringPrefsName), Context.MODE_PRIVATE);
        dateFormatPattern = sharedPreferences.getString("myDateFormate", "dd-MM-yyyy");

        if (!MyApplication.adsDisabled) {
            loadBannerAd();
        }
        else {
            loadingShimmer.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }
        // Runs after every view lookup because calculateAge and the methods it calls write into
        // those views. A missing extra yields null strings, which splitDate leaves as empty parts.
        setDates(getIntent().getStringExtra("todayDate"), getIntent().getStringExtra("birthDate"));
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        AppUtils.logEvent("AgeCalculator_caculate_view", "AgeCalculator");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Finishing and starting the same intent rebuilds the screen, so onCreate rereads the date
        // order preference and recalculates from the original extras.
        if (shouldRestart) {
            finish();
            startActivity(getIntent());
        }
    }

    /**
     * Fills the countdown to the next birthday, its weekday and the ten-year list. Only the day
     * and month of birthDate are used.
     */
    public void calculateDaysUntilBirthday(Date birthDate) {
        try {
            // The countdown runs from the device clock, not from the todayDate extra that
            // calculateAge used.
            Date today = new Date();
            String todayDayMonth = dayMonthFormat.format(today);
            String birthDayMonth = dayMonthFormat.format(birthDate);
            Calendar todayCalendar = Calendar.getInstance();
            todayCalendar.setTime(dayMonthFormat.parse(todayDayMonth));

            Calendar birthDateCalendar = Calendar.getInstance();
            birthDateCalendar.setTime(dayMonthFormat.parse(birthDayMonth));
            Date todayWithoutYear = null;
            try {
                // The format-and-parse round trip drops the time of day, so the period below
                // counts whole days from midnight.
                todayWithoutYear = fullDateFormat.parse(fullDateFormat.format(today));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Date nextBirthday = null;
            int birthDay = birthDate.getDate();
            int birthMonth = birthDate.getMonth() + 1;
            int nextBirthdayYear;
            int todayMonth = today.getMonth() + 1;
            // The birthday moves to next year only once it has passed. Today 10 Aug with a
            // birthday on 5 Mar gives next year, while a birthday on 10 Aug stays this year and
            // equals today. A birthday on 29 Feb in a non-leap year parses leniently as 1 Mar.
            if (todayMonth > birthMonth || (todayMonth == birthMonth && today.getDate() > birthDay)) {
                nextBirthdayYear = Integer.parseInt(yearFormat.format(today)) + 1;
            } else {
                nextBirthdayYear = Integer.parseInt(yearFormat.format(today));
            }
            nextBirthday = fullDateFormat.parse(birthDay + "-" + birthMonth + "-" + nextBirthdayYear);

            try {
                SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");
                weekdayText.setText(weekdayFormat.format(nextBirthday));
            } catch (Exception error) {
            }
            Period countDownPeriod;

            // The years of this period are ignored because the next birthday is always less than a
            // year ahead.
            if (todayWithoutYear.compareTo(nextBirthday) < 0) {
                countDownPeriod = computePeriod(todayWithoutYear, nextBirthday, false);
            } else {
                countDownPeriod = computePeriod(nextBirthday, todayWithoutYear, false);
            }
            int remainingMonths = countDownPeriod.getMonths();
            // Example: from 10 Aug 2024 to 5 Mar 2025 gives 6 months and 3 weeks 2 days, which is
            // shown as "06" and "23".
            int remainingDays = countDownPeriod.getDays() + (countDownPeriod.getWeeks() * 7);

            String monthsFormatted = twoDigitFormat.format(remainingMonths);
            String daysFormatted = twoDigitFormat.format(remainingDays);

            // Both "00" happens only when the next birthday is today, and then the no-data text
            // replaces the countdown.
            if (monthsFormatted.equals("00") && daysFormatted.equals("00")) {
                noDataText.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
            } else {
                resultLayout.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                monthsUntilBirthdayText.setText(monthsFormatted);
                daysUntilBirthdayText.setText(daysFormatted);
            }
            fillUpcomingBirthdays(nextBirthday);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
