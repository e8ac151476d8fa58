package app.timeconvert;

import org.joda.time.a_2;
import org.joda.time.u_2;
import org.joda.time.z_2;

/**
 * Converter that handles String objects by parsing them.
 */
class StringTimeConverter
        extends AbstractConverter
        implements Converter,
                InstantConverter, PartialConverter, DurationConverter {

    /** Singleton instance */
    static final StringTimeConverter INSTANCE = new StringTimeConverter();

    /**
     * Restricted constructor.
     */
    protected StringTimeConverter() {
        super();
    }

    /**
     * Parses the String and extracts the values of the partial's fields.
     * 
     * @param partial the partial whose fields are extracted
     * @param object  the object to convert
     * @param chrono  the chronology to use
     * @param bundle  the parser to use
     * @return the array of calculated values
     */
    @Override
    public int[] getPartialValues(z_2 partial, Object object, a_2 chrono, timeformat.DateTimeFormatBundle bundle) {
        // Only a bundle with a non-null zone changes chrono. The same chrono then goes to both the
        // parser and the extraction below, so the millis and the field values are read in the same
        // chronology.
        if(bundle.getZone() != null) {
            chrono = chrono.T(bundle.getZone());
        }
        // A non-String object fails here with ClassCastException.
        return chrono.m(partial, bundle.withChronology(chrono).parseMillis((String) object));
    }

    /**
     * Parses the String into a millisecond instant.
     * 
     * @param object  the object to convert
     * @param chrono  the chronology to use
     * @return the millis value
     */
    @Override
    public long getInstantMillis(Object object, a_2 chrono) {
        String str = (String) object;
        return timeformat.FormatterRegistry.defaultParser().withChronology(chrono).parseMillis(str);
    }

    /**
     * Clears the output object and sets its values by parsing the input.
     * 
     * @param output  the output object to populate
     * @param object  the object to convert
     * @param chrono  the chronology to use
     * @throws IllegalArgumentException if the String cannot be fully parsed
     */
    @Override
    public void setInto(u_2 output, Object object, a_2 chrono) {
        String str = (String) object;
        timeformat.TextParser parser = timeformat.FormatterFactory.standardParser();
        // Clearing first stops fields that the string does not set from keeping earlier values.
        output.clear();
        // A return below the string length means not all input was consumed. A negative value
        // means the parse failed outright.
        int newPos = parser.parseInto(output, str, 0);
        if (newPos < str.length()) {
            if (newPos < 0) {
                // This runs only for a negative position, so any exception it raises comes out
                // ahead of the generic message below.
                parser.withParseType(output.o()).parse(str);
            }
            throw new IllegalArgumentException("Invalid format: \"" + str + '"');
        }
    }

    /**
     * Gets the supported object type, which is String.
     * 
     * @return String.class
     */
    @Override
    public Class getSupportedType() {
        return String.class;
    }

}
