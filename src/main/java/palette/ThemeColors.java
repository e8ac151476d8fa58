package palette;

/** The colour set a screen's theme provides (see themes.ThemeHost). */
public final class ThemeColors {
}
