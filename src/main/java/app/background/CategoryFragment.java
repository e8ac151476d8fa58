/*
 * Reads one category's filters once from the Realtime Database, puts a synthetic "original" entry
 * in front of them and shows them in a horizontal RecyclerView. onCreateView reads the arguments
 * and starts loadFilters, whose callback builds the list and installs a FilterAdapter; the retry
 * row reruns the same load after a failure or while offline. The adapter picks a locked or plain
 * item layout for each entry, and each holder's tap handler sends index 0 to showPreview and every
 * other index to onBackgroundChosen on the shared listener.
 */
package app.background;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.ixberix.birthday.videomaker.DrawableRes;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.photoeditor.model.BackgroundModel;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the filter screen: the filters of one category, read from "Filter/<category>". The
 * first entry is the original photo; a tap on it asks for the preview without a filter, a tap on
 * a filter hands it to the listener with its premium flag (isads) and the category as its folder.
 * Premium filters show the lock, as the overlay list does.
 */
public class CategoryFragment extends Fragment {
    /**
     * Set only by newInstance and not kept in the arguments, so a fragment the system rebuilds has
     * no listener; the tap handler then ignores taps instead of failing.
     */
    private FilterListener listener;
    private String category;
    /**
     * Page index of this fragment in the filter screen, passed back unchanged with each chosen
     * filter.
     */
    private int position;
    private RecyclerView list;
    private ProgressBar progress;
    private LinearLayout retry;

    public static CategoryFragment newInstance(String category, FilterListener listener, int position) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putInt("position", position);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentFilterCategory, container, false);
        list = view.findViewById(ViewIds.filterList);
        progress = view.findViewById(ViewIds.filterProgress);
        retry = view.findViewById(ViewIds.filterRetry);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // The arguments are read before loadFilters runs below, because the database path is built
        // from category.
        category = requireArguments().getString("category");
        position = requireArguments().getInt("position");
        retry.setOnClickListener(v -> loadFilters());
        loadFilters();
        return view;
    }

    private void loadFilters() {
        // Offline, no query is made: the spinner is hidden and the retry row stays until a tap
        // tries again.
        if (!AppUtils.isNetworkConnected(requireActivity())) {
            progress.setVisibility(View.GONE);
            retry.setVisibility(View.VISIBLE);
            return;
        }
        retry.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        // A single read with no live updates; orderByKey makes the filters appear in the order of
        // their keys.
        MyApplication.databaseReference.child("Filter/" + category).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The answer can arrive after the fragment has left its activity; its views are
                // then left alone.
                if (getActivity() == null) {
                    return;
                }
                List<BackgroundModel> filters = new ArrayList<>();
                // Index 0 is always this synthetic entry, whatever the database holds, and the tap
                // handler relies on that position; for example, three stored filters give a list
                // of four.
                BackgroundModel original = new BackgroundModel();
                original.setId("0");
                original.setUrl("original");
                original.setTurl(AppUtils.assetPathPrefix + "none_icon.webp");
                filters.add(original);
                for (DataSnapshot child : snapshot.getChildren()) {
                    filters.add(child.getValue(BackgroundModel.class));
                }
                progress.setVisibility(View.GONE);
                // Each successful load installs a new adapter, replacing any earlier list.
                list.setAdapter(new FilterAdapter(filters));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled or denied read ends like the offline case, with the retry row shown.
                progress.setVisibility(View.GONE);
                retry.setVisibility(View.VISIBLE);
            }
        });
    }

    class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        private final List<BackgroundModel> filters;

        FilterAdapter(List<BackgroundModel> filters) {
            this.filters = filters;
        }

        @Override
        public int getItemViewType(int index) {
            // Type 1 selects the locked layout and type 2 the plain one; an isads of 0 gives type
            // 2.
            return filters.get(index).getIsads() == 1L ? 1 : 2;
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = viewType == 1 ? LayoutIds.itemOverlayLocked : LayoutIds.itemOverlay;
            return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, int index) {
            Picasso.get().load(filters.get(index).getTurl()).placeholder(DrawableRes.thumbnailPlaceholder).into(holder.thumbnail);
            // Only the locked layout is expected to contain the lock; the check icon is then
            // looked up without a null test, so that layout must contain it as well.
            View lock = holder.itemView.findViewById(ViewIds.lockIcon);
            if (lock != null) {
                // Without ads a premium filter shows a check instead of the lock.
                lock.setVisibility(MyApplication.adsDisabled ? View.INVISIBLE : View.VISIBLE);
                holder.itemView.findViewById(ViewIds.checkIcon).setVisibility(MyApplication.adsDisabled ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }

        class FilterViewHolder extends RecyclerView.ViewHolder {
            final ImageView thumbnail;

            FilterViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(ViewIds.overlayThumbnail);
                thumbnail.setOnClickListener(v -> {
                    // NO_POSITION comes back while the item is being removed or the adapter is
                    // changing; such taps are dropped.
                    int index = getBindingAdapterPosition();
                    if (index == RecyclerView.NO_POSITION || listener == null) {
                        return;
                    }
                    if (index == 0) {
                        listener.showPreview();
                    } else {
                        BackgroundModel filter = filters.get(index);
                        // The category goes out as the folder, and isads, narrowed to int, as the
                        // type.
                        listener.onBackgroundChosen(filter, filter.getIsads().intValue(), category, position);
                    }
                });
            }
        }
    }
}
