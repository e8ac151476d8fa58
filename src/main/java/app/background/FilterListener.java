package app.background;

import com.ixberix.birthday.videomaker.photoeditor.model.BackgroundModel;

/** What a filter category page reports to the filter screen. */
public interface FilterListener {
    /** The "original" entry: show the source bitmap without a filter. */
    void showPreview();

    /** A filter was tapped: its item, its premium flag (isads, 1 for premium), its category folder and the page. */
    void onBackgroundChosen(BackgroundModel model, int type, String folder, int position);
}
