/*
 * Shows every ThemeStyle value as a thumbnail tile and marks the one equal to the app-wide theme
 * held on the MyApplication singleton. Tapping a different tile starts a background deletion of
 * the old theme's folder and clears the app's selected items. It then stores and saves the new
 * theme, has VideoMakerActivity reset its project, cancels all WorkManager work and enqueues a
 * fresh MyWorkerImages request. Finally it rebinds every tile so the mark moves. The theme and the
 * selected items live on the application object, so the switch affects every screen that reads
 * them.
 */
package app.frames;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import themes.ThemeStyle;

import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.MyApplication;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.activities.VideoMakerActivity;
import com.ixberix.birthday.videomaker.service.MyWorkerImages;
import com.ixberix.birthday.videomaker.ultil.FileUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;

public class CategoryAdapter extends RecyclerView.Adapter {

    private VideoMakerActivity activity;
    /**
     * Built once from ThemeStyle.values(), so the tiles follow the enum's declaration order and
     * never change while the adapter lives.
     */
    private ArrayList categories;
    private MyApplication app = MyApplication.getInstance();
    private LayoutInflater inflater;

    public CategoryAdapter(VideoMakerActivity activity) {
        this.activity = activity;
        this.categories = new ArrayList<>(Arrays.asList(ThemeStyle.values()));
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Deletion runs on a plain thread so the UI is not blocked. Nothing waits for it, so it may
     * still be running when the new image worker is enqueued.
     */
    private void deleteFolderAsync(final String folderPath) {
        new Thread() {
            @Override
            public void run() {
                FileUtils.deleteDirectory(folderPath);
            }
        }.start();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void bindItem(final CategoryViewHolder holder, final int pos) {
        final ThemeStyle category = (ThemeStyle) categories.get(pos);
        // Glide is bound to the application context, so loads are not tied to the activity's
        // lifecycle.
        Glide.with(app).load(category.getThumbnail()).into(holder.thumbnail);

        // Identity comparison is enough because each enum constant is a single instance.
        if (category == app.theme) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.INVISIBLE);
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so a recycled holder acts on its current
                // row.
                int adapterPosition = holder.getBindingAdapterPosition();
                // Tapping the theme that is already active does nothing.
                if (adapterPosition != RecyclerView.NO_POSITION && categories.get(adapterPosition) != app.theme) {
                    // Drop the files of the previous theme, then restart the image worker for the new one.
                    deleteFolderAsync(app.theme.toString());
                    app.selectedItems.clear();
                    app.theme = ((ThemeStyle) categories.get(adapterPosition));
                    app.saveTheme(app.theme.toString());
                    activity.resetProject();
                    // cancelAllWork stops every WorkManager job of the app, not only earlier image
                    // workers, before the new request is enqueued.
                    WorkManager.getInstance(activity).cancelAllWork();
                    OneTimeWorkRequest worker = new OneTimeWorkRequest.Builder(MyWorkerImages.class).build();
                    WorkManager.getInstance(activity).enqueue(worker);
                    // A full refresh is needed because two tiles change at once: the old one loses
                    // the mark and the new one gains it.
                    notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGrp, int viewType) {
        return (new CategoryViewHolder(inflater.inflate(LayoutIds.themeItem, viewGrp, false)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CategoryViewHolder) holder, position);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final View root;
        private final ImageView selectedMark;
        private final ImageView thumbnail;

        public CategoryViewHolder(View root) {
            super(root);
            // All three views are looked up once per holder so bindItem does not search the layout
            // on each bind.
            this.selectedMark = (ImageView) root.findViewById(ViewIds.viewId2131362033);
            this.thumbnail = (ImageView) root.findViewById(ViewIds.viewId2131362439);
            this.root = root.findViewById(ViewIds.viewId2131362055);
        }
    }
}
