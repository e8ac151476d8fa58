package app.constants;

public final class Constants {

  private Constants() { }

  public static final Constants instance = new Constants();

  /** Longest side, in pixels, of a cropped picture. */
  public static final int IMAGE_SIZE = 1080;
  /** Bumped when cached scaled images must be reloaded. */
  public static final int cacheVersion = 1;
  public static final String databaseName = "birthday_reminders.db";
  /** How a reminder's date reads in its notification. */
  public static final String dateFormat = "dd MMM yyyy";

  public static final int getDefaultDelay() {
    // Hex 0x003c equals 60.
    return 0x003c;
  }
}
