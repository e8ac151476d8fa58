package app.constants;

public final class Constants {

  private Constants() { }

  public static final Constants instance = new Constants();

  public static final int getDefaultDelay() {
    // Hex 0x003c equals 60.
    return 0x003c;
  }
}
