/*
 * Shows ReminderOption entries as single-line rows with their label and reports the tapped row's
 * position and its ReminderOffset to a listener. Context, items and listener all come through the
 * constructor, so the adapter can serve rows as soon as it is built. The list is kept by
 * reference.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.LayoutIds;

import java.util.List;

import app.ui.binding.ContentBinding;
import model.ReminderOption;
import app.reminder.ReminderOffset;

public class SimpleListAdapter extends RecyclerView.Adapter {

    Context context;
    List items;

    LayoutInflater inflater;
    private OnItemClickListener listener;


    public interface OnItemClickListener {
        void onItemClick(int position, ReminderOffset offset);
    }


    public SimpleListAdapter(Context context, List<ReminderOption> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public void bindItem(SimpleViewHolder holder, int position) {
        // Only the option's label is shown; its offset is read later, on tap.
        holder.binding.titleText.setText(((ReminderOption) this.items.get(position)).getLabel());
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new SimpleViewHolder(this.inflater.inflate(LayoutIds.optionItem, parent, false));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((SimpleViewHolder) viewHolder, position);
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        ContentBinding binding;

        public SimpleViewHolder(View view) {
            super(view);
            // The click listener is set on the root view, so a tap anywhere on the row counts.
            this.binding = (ContentBinding) DataBindingUtil.bind(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getBindingAdapterPosition();
                    // A row whose item was removed but is still on screen reports NO_POSITION and
                    // is ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.onItemClick(position, ((ReminderOption) items.get(position)).getOffset());
                }
            });
        }
    }
}
