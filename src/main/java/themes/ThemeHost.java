package themes;

import palette.ThemeColors;

/**
 * Lets callers obtain the theme colors from any implementer without knowing its concrete type.
 */
public interface ThemeHost {
    ThemeColors getThemeColors();
}
