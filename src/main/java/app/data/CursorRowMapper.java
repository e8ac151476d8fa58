package app.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * One row of a media folder cursor, as app.widget.CursorDropdown shows it: the folder's display
 * name.
 */
public class CursorRowMapper {
    private final String displayName;

    private CursorRowMapper(String displayName) {
        this.displayName = displayName;
    }

    /** Reads the row the cursor is at. */
    public static CursorRowMapper fromCursor(Cursor cursor) {
        return new CursorRowMapper(cursor.getString(
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
    }

    public String getDisplayName(Context context) {
        return displayName;
    }
}
