/*
 * Shows a list of NotiReminder items in a RecyclerView, one card per item with its day label and
 * its notification time formatted with ReminderUtils.TIME_FORMAT. The adapter is built with only a
 * context, and setData must be called before the list is shown, because that call supplies the
 * items, the empty view, the listener and the inflater that onCreateViewHolder uses. A tap on a
 * card is passed to the listener with the row position and that item's id.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.LayoutIds;

import java.util.List;

import app.ui.binding.BaseLayoutBinding;
import entity.NotiReminder;
import helper.ReminderUtils;

public class ContactAdapter extends RecyclerView.Adapter {

    Context context;
    List items;
    LinearLayout emptyView;
    LayoutInflater inflater;
    private OnContactClickListener listener;

    public interface OnContactClickListener {
        void onContactClick(int position, int contactId);
    }


    public ContactAdapter(Context context) {
        this.context = context;

    }

    /**
     * Must run before the RecyclerView asks for views; until then items and inflater are null, so
     * getItemCount and onCreateViewHolder would throw. The list is kept by reference.
     */
    public void setData(List items, LinearLayout emptyView, OnContactClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(this.context);
        this.emptyView = emptyView;

    }

    public void bindContact(ContactViewHolder holder, int position) {
        holder.binding.titleLabel.setText(((NotiReminder) this.items.get(position)).getDayOfReminder());
        holder.binding.subtitleLabel.setText(ReminderUtils.formatDate(((NotiReminder) this.items.get(position)).getNotificationTime(), ReminderUtils.TIME_FORMAT));
        // The empty view's visibility is set again on every bind, from the item count at that
        // moment.
        if (getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout params.
        return new ContactViewHolder(this.inflater.inflate(LayoutIds.notificationItem, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindContact((ContactViewHolder) viewHolder, position);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        BaseLayoutBinding binding;

        public ContactViewHolder(View view) {
            super(view);


            // The binding is taken from the already inflated row, so both label views and the card
            // container come from the notificationItem layout.
            this.binding = (BaseLayoutBinding) DataBindingUtil.bind(view);
            this.binding.cardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getBindingAdapterPosition();
                    // A row whose item was removed while it is still on screen reports
                    // NO_POSITION, so the tap is dropped instead of reading a stale index.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onContactClick(position, ((NotiReminder) items.get(position)).getId());
                }
            });
        }
    }
}
