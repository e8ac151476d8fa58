package display;

/** The screen width in pixels, recorded by ActivitySetup. */
public final class DisplayInfo {
    public static int screenWidth;

    private DisplayInfo() {
    }
}
