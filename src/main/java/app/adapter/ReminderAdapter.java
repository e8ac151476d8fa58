/*
 * Lists Reminder entries as cards showing the person's name, a type label with a described date,
 * the formatted birth date, a circle-cropped photo and a countdown to the next occurrence.
 * formatDaysLeft and getDayStatus compute the same midnight-to-midnight day count, moved one year
 * ahead when the date has passed. bindReminder uses the first for the countdown text and the
 * second to decide whether to show a "today" icon. Items come from setItems, which must run before
 * the list is shown. A tap on a card first shows an interstitial ad and opens the detail screen
 * for that Reminder once the ad is closed.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.reminder.activity.ViewDetailActivity;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.Calendar;
import java.util.List;

import ads.InterstitialAdManager;
import app.ui.binding.CardItemBinding;
import entity.Reminder;
import helper.ReminderUtils;

public class ReminderAdapter extends RecyclerView.Adapter {

    private List items;
    private Activity activity;


    public ReminderAdapter(Activity activity) {
        this.activity = activity;

    }

    /**
     * Both the target and now are cut to midnight, so the time of day never changes the count.
     * Example: now at midnight on 10 March and a time on 12 March of the same year give a
     * difference of two days and the text "2\nDays".
     */
    public String formatDaysLeft(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        // Negative when the target day falls before today.
        long difference = c.getTimeInMillis() - now.getTimeInMillis();
        Calendar nextYr = Calendar.getInstance();
        // A date already passed this year counts toward the same day next year.
        if (difference < 0) {
            nextYr.setTimeInMillis(time);
            nextYr.add(Calendar.YEAR, 1);
            nextYr.set(Calendar.HOUR_OF_DAY, 0);
            nextYr.set(Calendar.MINUTE, 0);
            nextYr.set(Calendar.SECOND, 0);
            nextYr.set(Calendar.MILLISECOND, 0);
            difference = nextYr.getTimeInMillis() - now.getTimeInMillis();
        }


        // Whole days, rounded from milliseconds. Months are counted as 30 days, so 45 days gives
        // "1\nMonths" and 29 days gives "29\nDays".
        long days = Math.round(difference / (1000.0 * 60 * 60 * 24));
        // Math.round absorbs a one-hour daylight-saving shift, so 23 or 25 hours between two
        // midnights still counts as one day.
        long month = days / 30;

        if (month != 0) {
            return  (month) + "\nMonths";
    } else {

            if (days == 0) {
                return "Today";
            } else if (days > 0 && days <= 1) {
                return "Tomorrow";
            } else {
                return days + "\nDays";
            }
    }
    }

    /**
     * Repeats the day count of formatDaysLeft step by step, so a 0 here matches the "Today" text
     * shown by that method.
     */
    public int getDayStatus(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);

        long difference = c.getTimeInMillis() - now.getTimeInMillis();
        Calendar nextYr = Calendar.getInstance();
        if (difference < 0) {
            nextYr.setTimeInMillis(time);
            nextYr.add(Calendar.YEAR, 1);
            nextYr.set(Calendar.HOUR_OF_DAY, 0);
            nextYr.set(Calendar.MINUTE, 0);
            nextYr.set(Calendar.SECOND, 0);
            nextYr.set(Calendar.MILLISECOND, 0);
            difference = nextYr.getTimeInMillis() - now.getTimeInMillis();
        }

        long days = Math.round(difference / (1000.0 * 60 * 60 * 24));
        long month = days / 30;

        // 0 means the date is today, 1 means it is later.
        if (month != 0) {
            return 1;
        } else {
            if (days == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }


    @Override
    public int getItemCount() {
        // Needs setItems to have run first; while items is still null this throws.
        return items.size();
    }

    public List getItems() {
        return this.items;
    }

    /**
     * A type of 1 selects the special label and icon; any other type value gets the default ones.
     * Each field reads the item again with get(position), so all of them come from the same list
     * entry.
     */
    public void bindReminder(ReminderViewHolder holder, int position) {
        String str;
        holder.binding.textThree.setText(((Reminder) this.items.get(position)).getPersonName());
        if (((Reminder) this.items.get(position)).getType() == 1) {
            str = activity.getResources().getString(StringIds.specialTypeLabel);
        } else {
            str = activity.getResources().getString(StringIds.defaultTypeLabel);
        }
        // For example, the type label followed by a space and ReminderUtils.describeDate of the
        // birth date.
        holder.binding.textTwo.setText(str + " " + ReminderUtils.describeDate(((Reminder) this.items.get(position)).getBirthDate()));
        holder.binding.textOne.setText(ReminderUtils.formatDate(((Reminder) this.items.get(position)).getBirthDate(), ReminderUtils.DATE_FORMAT));
        if (((Reminder) this.items.get(position)).getType() == 1) {

            ((RequestBuilder) Glide.with(activity.getApplicationContext()).load(ReminderUtils.getPhotoDirectory(activity) + "/" + ((Reminder) this.items.get(position)).getPersonImage())
                    .apply(RequestOptions.circleCropTransform()).placeholder(DrawableRes.imagePlaceholder)).into(holder.binding.imageTwo);

        } else {

            ((RequestBuilder) Glide.with(activity.getApplicationContext()).load(ReminderUtils.getPhotoDirectory(activity) + "/" + ((Reminder) this.items.get(position)).getPersonImage())
                    .apply(RequestOptions.circleCropTransform()).placeholder(DrawableRes.imagePlaceholder)).into(holder.binding.imageTwo);


        }
        // The birth date is converted once for the countdown text and once more for the today
        // check.
        holder.binding.textFour.setText(formatDaysLeft(ReminderUtils.toMillis(((Reminder) this.items.get(position)).getBirthDate())));
        if (getDayStatus(ReminderUtils.toMillis(((Reminder) this.items.get(position)).getBirthDate())) == 0) {
            // The icon appears only on a day whose count is zero; any later day hides it, so a
            // recycled row never keeps a stale icon.
            holder.binding.imageOne.setVisibility(View.VISIBLE);
            if (((Reminder) this.items.get(position)).getType() == 1) {
                holder.binding.imageOne.setImageResource(DrawableRes.specialTypeTodayIcon);
            } else {
                holder.binding.imageOne.setImageResource(DrawableRes.defaultTypeTodayIcon);
            }
        } else {
            holder.binding.imageOne.setVisibility(View.GONE);
        }
    }

    @Override
    public ReminderAdapter.ReminderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The generated binding is inflated against the parent for layout params and not attached,
        // which RecyclerView requires.
        return new ReminderAdapter.ReminderViewHolder(CardItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }


    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindReminder((ReminderViewHolder) viewHolder, position);
    }

    public class ReminderViewHolder extends RecyclerView.ViewHolder {
        CardItemBinding binding;

        public ReminderViewHolder(CardItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            binding.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dropped when the row no longer maps to an adapter position, for example
                    // after the item was removed.
                    int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The detail screen opens only after the interstitial ad is closed.
                    InterstitialAdManager.getInstance().show(activity, new InterstitialAdManager.InterstitialAdListener() {
                        @Override
                        public void onAdLoading() {
                            // A loading dialog covers the wait while the ad loads; the ready,
                            // failed and closed callbacks each dismiss it.
                            AppUtils.showLoadingDialog(activity, 3);
                        }

                        @Override
                        public void onAdReady(InterstitialAd interstitialAd) {
                            AppUtils.dismissLoadingDialog();
                        }

                        @Override
                        public void onAdFailed() {
                            AppUtils.dismissLoadingDialog();
                        }

                        @Override
                        public void onAdClosed() {
                            AppUtils.dismissLoadingDialog();
                            // The position is the one read when the card was tapped, not when
                            // the ad closes. Items must be Parcelable Reminder objects. The result
                            // arrives in the activity under request code 1111.
                            activity.startActivityForResult(new Intent(activity, ViewDetailActivity.class).putExtra(ReminderUtils.EXTRA_REMINDER, (Parcelable) items.get(position)), 1111);
                        }
                    }, true, false);
                }
            });
        }
    }
}
