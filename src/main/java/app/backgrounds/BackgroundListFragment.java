/*
 * Reads the light effects of one category once from the Realtime Database and lists them
 * horizontally, with a synthetic removal entry in front. onCreateView takes the category and page
 * index from the arguments and starts loadEffects; its callback builds the list and installs an
 * EffectAdapter, and the retry row reruns the load. Taps call straight into the hosting
 * MainActivity: index 0 clears the selection, and any other index applies the effect with its
 * premium flag, category and page index.
 */
package app.backgrounds;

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
import com.ixberix.birthday.videomaker.photoeditor.MainActivity;
import com.ixberix.birthday.videomaker.photoeditor.model.BackgroundModel;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the photo editor's effect panel: the light effects of one category, read from
 * "LightFx/<category>". The first entry removes the effect; a tap on an effect applies it (locked
 * ones, isads 1, count as premium).
 */
public class BackgroundListFragment extends Fragment {
    private String category;
    /**
     * Page index, handed back to MainActivity with each applied effect.
     */
    private int pagePosition;
    private RecyclerView list;
    private ProgressBar progress;
    private LinearLayout retry;

    /**
     * Both values go into the arguments, so a recreated fragment still has them; the keys must
     * match the ones read in onCreateView.
     */
    public static BackgroundListFragment newInstance(String category, int position) {
        BackgroundListFragment fragment = new BackgroundListFragment();
        Bundle args = new Bundle();
        args.putString("category_id", category);
        args.putInt("pagePosition", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentOverlays, container, false);
        progress = view.findViewById(ViewIds.overlayProgress);
        list = view.findViewById(ViewIds.overlayList);
        retry = view.findViewById(ViewIds.retryLayout);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        category = requireArguments().getString("category_id");
        pagePosition = requireArguments().getInt("pagePosition");
        retry.setOnClickListener(v -> loadEffects());
        loadEffects();
        return view;
    }

    private void loadEffects() {
        // Offline, no query is made and the retry row is shown instead of the spinner.
        if (!AppUtils.isNetworkConnected(requireActivity())) {
            progress.setVisibility(View.GONE);
            retry.setVisibility(View.VISIBLE);
            return;
        }
        retry.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        // One read with no live updates, with the children in key order.
        MyApplication.databaseReference.child("LightFx/" + category).orderByKey().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A late answer for a fragment that has left its activity is ignored.
                if (getActivity() == null) {
                    return;
                }
                List<BackgroundModel> effects = new ArrayList<>();
                // The removal entry always sits at index 0, which the tap handler tests; two
                // stored effects give three items.
                BackgroundModel none = new BackgroundModel();
                none.setId("0");
                none.setUrl("original");
                none.setTurl(AppUtils.assetPathPrefix + "none_icon.webp");
                effects.add(none);
                for (DataSnapshot child : snapshot.getChildren()) {
                    // Each child is mapped onto BackgroundModel by the database's object mapping.
                    effects.add(child.getValue(BackgroundModel.class));
                }
                progress.setVisibility(View.GONE);
                list.setAdapter(new EffectAdapter(effects));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                progress.setVisibility(View.GONE);
                // A cancelled read falls back to the retry row, as in the offline case.
                retry.setVisibility(View.VISIBLE);
            }
        });
    }

    class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {
        private final List<BackgroundModel> effects;

        EffectAdapter(List<BackgroundModel> effects) {
            this.effects = effects;
        }

        @Override
        public int getItemViewType(int index) {
            // An isads of 1 gives type 1, the locked layout; any other value gives type 2.
            return effects.get(index).getIsads() == 1L ? 1 : 2;
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = viewType == 1 ? LayoutIds.itemOverlayLocked : LayoutIds.itemOverlay;
            return new EffectViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(EffectViewHolder holder, int index) {
            Picasso.get().load(effects.get(index).getTurl()).placeholder(DrawableRes.thumbnailPlaceholder).into(holder.thumbnail);
            // The plain layout has no lock icon, so lockIcon is null there; with ads disabled the
            // lock is hidden.
            if (holder.lockIcon != null) {
                holder.lockIcon.setVisibility(MyApplication.adsDisabled ? View.INVISIBLE : View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return effects.size();
        }

        class EffectViewHolder extends RecyclerView.ViewHolder {
            final ImageView thumbnail;
            final ImageView lockIcon;

            EffectViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(ViewIds.overlayThumbnail);
                lockIcon = itemView.findViewById(ViewIds.lockIcon);
                thumbnail.setOnClickListener(v -> {
                    int index = getBindingAdapterPosition();
                    if (index == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The host must be MainActivity, or the cast throws; requireActivity throws if
                    // the fragment is detached at the time of the tap.
                    MainActivity activity = (MainActivity) requireActivity();
                    BackgroundModel effect = effects.get(index);
                    if (index == 0) {
                        activity.clearBackgroundSelection();
                    } else {
                        // The premium flag is true only when isads equals 1.
                        activity.applyBackgroundModel(effect, effect.getIsads() == 1L, category, pagePosition);
                    }
                });
            }
        }
    }
}
