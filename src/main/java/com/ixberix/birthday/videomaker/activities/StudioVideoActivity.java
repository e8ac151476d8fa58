/*
 * Lists the app's saved creations in a two-column grid and opens a tapped item after an
 * interstitial. On Android 10 and above it queries MediaStore for videos and then images in one
 * named bucket; on older versions it lists every file in the pictures folder and then the movies
 * folder returned by AppUtils. Each MediaItem's duration field holds a kind marker, 1 for a video
 * or .mp4 file and 2 otherwise: the adapter shows an icon for 1, and the click handler opens
 * ImageSliderView for 2 and CreatedVideoPlay for anything else. The list is built once, in
 * onCreate.
 */
package com.ixberix.birthday.videomaker.activities;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberix.birthday.videomaker.BaseActivity;
import com.ixberix.birthday.videomaker.LayoutIds;
import com.ixberix.birthday.videomaker.StringIds;
import com.ixberix.birthday.videomaker.ViewIds;
import com.ixberix.birthday.videomaker.template.CreatedVideoPlay;
import com.ixberix.birthday.videomaker.ultil.AppUtils;
import com.ixberix.birthday.videomaker.ultil.MediaItem;
import com.ixberix.birthday.videomaker.ultil.SpacingItemDecoration;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import ads.InterstitialAdManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StudioVideoActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private VideoGridAdapter adapter;
    private TextView emptyText;
    /**
     * A raw list of MediaItem filled by loadVideos; the adapter keeps the same reference.
     */
    public ArrayList videoList;
    private OnBackPressedCallback backCallback;
    /**
     * The value is taken as seconds and multiplied by 1000 for Date, so "86400" becomes 86400000
     * ms; a non-numeric value throws, and loadVideos' outer catch absorbs it.
     */
    private String formatDate(String timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(timestamp) * 1000L));
    }
    /**
     * Builds a content URI by appending the row's _ID to the external images URI;
     * getColumnIndexOrThrow throws if the column is absent from the projection.
     */
    private static Uri imageUriFromCursor(Cursor cursor) {
        long idIndex = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, idIndex);
    }

    private static Uri videoUriFromCursor(Cursor cursor) {
        long idIndex = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, idIndex);
    }

    private void loadVideos() {
        try {
            // Android 10 and above read MediaStore; older versions list files directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                videoList = this.loadBucketMedia("BirthdayVideoMaker");
            } else {
                try {
                    videoList = new ArrayList();
                    File dir = AppUtils.getPicturesFolder(this);
                    // Each file found becomes an item; the extension test is lower-cased, so
                    // "A.MP4" is marked 1 as well.
                    if (dir.isDirectory()) {
                        File[] list = dir.listFiles();
                        for (int i = 0; i < list.length; i++) {
                            MediaItem mediaItem = new MediaItem();
                            mediaItem.setUri(Uri.fromFile(list[i]));
                            mediaItem.setName(list[i].getName());
                            if (list[i].getAbsolutePath().toLowerCase().endsWith(".mp4")) {
                                mediaItem.setDuration(1);
                            } else {
                                mediaItem.setDuration(2);
                            }
                            videoList.add(mediaItem);
                        }

                    }
                    // Movies-folder entries are appended after the pictures-folder ones, and this
                    // branch does no sorting.
                    File dir1 = AppUtils.getMoviesFolder();
                    if (dir1.isDirectory()) {
                        File[] list = dir1.listFiles();
                        for (int i = 0; i < list.length; i++) {
                            MediaItem mediaItem = new MediaItem();
                            mediaItem.setUri(Uri.fromFile(list[i]));
                            mediaItem.setName(list[i].getName());
                            if (list[i].getAbsolutePath().toLowerCase().endsWith(".mp4")) {
                                mediaItem.setDuration(1);
                            } else {
                                mediaItem.setDuration(2);
                            }
                            videoList.add(mediaItem);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // The empty-state text is shown only when nothing was found.
            if (videoList.size() == 0) {
                this.emptyText.setVisibility(View.VISIBLE);
            } else {
                this.emptyText.setVisibility(View.GONE);
            }
            // A new adapter and a fresh two-column layout manager are set on every call.
            this.adapter = new VideoGridAdapter(this.videoList);
            this.recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
            this.recyclerView.setAdapter(this.adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs two queries with the same bucket-name selection: videos ordered by modification time,
     * newest first, then images ordered by date taken, newest first, so every video precedes every
     * image. Title holds the _ID string, path holds the formatted modification date, and duration
     * holds the kind marker.
     */
    public ArrayList loadBucketMedia(String bucketName) {
        ArrayList listOfAllImages = new ArrayList();
        String[] whereVal = {bucketName};
        String where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =?";
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME};

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        @SuppressLint("Recycle") Cursor cursor = getContentResolver().query(uri, projection, where, whereVal, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        while (cursor.moveToNext()) {
            MediaItem mediaItem = new MediaItem();
            mediaItem.setTitle(cursor.getString(0));
            mediaItem.setPath(formatDate(cursor.getString(1)));
            mediaItem.setUri(videoUriFromCursor(cursor));
            mediaItem.setName(cursor.getString(3));
            mediaItem.setDuration(1);
            listOfAllImages.add(mediaItem);
        }
        cursor.close();
        String[] projection2 = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Uri uri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        @SuppressLint("Recycle") Cursor cursor2 = getContentResolver().query(uri2, projection2, where, whereVal, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        while (cursor2.moveToNext()) {
            MediaItem mediaItem = new MediaItem();
            mediaItem.setTitle(cursor2.getString(0));
            String date = formatDate(cursor2.getString(1));
            mediaItem.setPath(date);
            mediaItem.setUri(imageUriFromCursor(cursor2));
            mediaItem.setName(cursor2.getString(3));
            mediaItem.setDuration(2);
            listOfAllImages.add(mediaItem);
        }
        cursor2.close();
        return listOfAllImages;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2024 is forwarded to the ad manager.
        if (requestCode == 2024) {
            InterstitialAdManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityStudioVideo);
        findViewById(ViewIds.viewId2131362345).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backCallback.handleOnBackPressed();
            }
        });
        ((TextView) findViewById(ViewIds.viewId2131363192)).setText(getResources().getString(StringIds.myCreationTitle));
        emptyText = findViewById(ViewIds.viewId2131363202);
        recyclerView = findViewById(ViewIds.viewId2131362812);
        // The spacing decoration is added once here; loadVideos sets its own layout manager
        // afterwards.
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        recyclerView.addItemDecoration(new SpacingItemDecoration(1));
        loadVideos();
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        AppUtils.logEvent("MyCreation_list_view", "MyCreation");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item goes through the same back callback, which finishes the
        // activity.
        if (item.getItemId() == android.R.id.home) {
            backCallback.handleOnBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holds the activity's list by reference and binds one thumbnail per MediaItem.
     */
    public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.VideoViewHolder> {
        ArrayList items;

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            if (holder instanceof VideoViewHolder) {
                Glide.with(StudioVideoActivity.this).load(((MediaItem) items.get(position)).getUri()).into(holder.thumbnail);
                // Kind 1 shows the icon; any other kind hides it but keeps its space, because
                // INVISIBLE is used instead of GONE.
                if (((MediaItem) items.get(position)).getDuration() == 1) {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.selectedIcon.setVisibility(View.INVISIBLE);
                }

                return;
            }
        }

        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View create = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemStudioVideo, parent, false);
            return new VideoViewHolder(create);
        }

        private VideoGridAdapter(ArrayList arrayList) {
            this.items = arrayList;
        }

        private class VideoViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            ImageView selectedIcon;

            private VideoViewHolder(View view) {
                super(view);
                this.thumbnail = view.findViewById(ViewIds.viewId2131362272);
                this.selectedIcon = view.findViewById(ViewIds.viewId2131362091);
                // The listener is attached once per holder; the position is read only when the ad
                // closes, so it reflects whatever item the holder is bound to at that moment.
                this.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.logEvent("MyCreation_selection_view", "MyCreation");
                        InterstitialAdManager.getInstance().show(StudioVideoActivity.this, new InterstitialAdManager.InterstitialAdListener() {
                            @Override
                            public void onAdFailed() {
                                AppUtils.dismissLoadingDialog();
                            }

                            @Override
                            public void onAdLoading() {
                                AppUtils.showLoadingDialog(StudioVideoActivity.this, 3);

                            }

                            @Override
                            public void onAdReady(InterstitialAd interstitialAd) {
                                AppUtils.dismissLoadingDialog();

                            }

                            @Override
                            public void onAdClosed() {
                                // Kind 2 opens ImageSliderView with the URI under
                                // AppUtils.createdPic plus the fromCreation flag; every other kind
                                // opens CreatedVideoPlay with the URI under pathNewKey.
                                if (((MediaItem) VideoViewHolder.this.getAdapter().items.get(VideoViewHolder.this.getBindingAdapterPosition())).getDuration() == 2) {
                                    Intent intent = new Intent(StudioVideoActivity.this, ImageSliderView.class);
                                    intent.putExtra(AppUtils.createdPic, ((MediaItem) VideoViewHolder.this.getAdapter().items.get(VideoViewHolder.this.getBindingAdapterPosition())).getUri());
                                    intent.putExtra("fromCreation", true);
                                    StudioVideoActivity.this.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(StudioVideoActivity.this, CreatedVideoPlay.class);
                                    intent.putExtra(AppUtils.pathNewKey, ((MediaItem) VideoViewHolder.this.getAdapter().items.get(VideoViewHolder.this.getBindingAdapterPosition())).getUri());
                                    StudioVideoActivity.this.startActivity(intent);
                                }
                            }
                        }, true, false);

                    }
                });
            }

            /**
             * Returns the enclosing adapter so the click handler can reach its items list.
             */
            final VideoGridAdapter getAdapter() {
                return VideoGridAdapter.this;
            }
        }
    }
}
