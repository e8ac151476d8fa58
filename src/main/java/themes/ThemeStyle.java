/*
 * Each constant ties a drawable tile and a raw music resource to an ordered list of frame
 * overlays, which are read back through the getters.
 */
package themes;

import com.ixberix.birthday.videomaker.R;
import com.ixberix.birthday.videomaker.ultil.FrameEffects.FrameOverlay;

import java.util.Arrays;
import java.util.List;

/** The looks of a photo video: its tile, its default music and the transitions between pictures. */
public enum ThemeStyle {
    PARTY(R.drawable.theme_party, R.raw.theme_party, FrameOverlay.CIRCLE_OPEN, FrameOverlay.DIAMOND),
    LOVE(R.drawable.theme_love, R.raw.theme_love, FrameOverlay.DIAMOND, FrameOverlay.WIPE_DOWN),
    CLASSIC(R.drawable.theme_classic, R.raw.theme_classic, FrameOverlay.WIPE_RIGHT, FrameOverlay.WIPE_DOWN);

    private final int thumbnail;
    private final int rawResId;
    private final List<FrameOverlay> overlays;

    ThemeStyle(int thumbnail, int rawResId, FrameOverlay... overlays) {
        this.thumbnail = thumbnail;
        this.rawResId = rawResId;
        // Arrays.asList returns a fixed-size list over the varargs array. The transitions keep the
        // order in which they are listed for each constant.
        this.overlays = Arrays.asList(overlays);
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public int getRawResId() {
        return rawResId;
    }

    public List<FrameOverlay> getOverlays() {
        return overlays;
    }
}
