package app.timeconvert;

import org.joda.time.Chronology;
import org.joda.time.ReadWritablePeriod;
import org.joda.time.ReadablePartial;
import org.joda.time.convert.AbstractConverter;
import org.joda.time.convert.Converter;
import org.joda.time.convert.InstantConverter;
import org.joda.time.convert.PartialConverter;
import org.joda.time.convert.PeriodConverter;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.joda.time.format.ISOPeriodFormat;
import org.joda.time.format.PeriodFormatter;

/**
 * Converter that handles String objects by parsing them.
 */
class StringTimeConverter
        extends AbstractConverter
        implements Converter,
                InstantConverter, PartialConverter, PeriodConverter {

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
    public int[] getPartialValues(ReadablePartial partial, Object object, Chronology chrono, DateTimeFormatter bundle) {
        // Only a bundle with a non-null zone changes chrono. The same chrono then goes to both the
        // parser and the extraction below, so the millis and the field values are read in the same
        // chronology.
        if(bundle.getZone() != null) {
            chrono = chrono.withZone(bundle.getZone());
        }
        // A non-String object fails here with ClassCastException.
        return chrono.get(partial, bundle.withChronology(chrono).parseMillis((String) object));
    }

    /**
     * Parses the String into a millisecond instant.
     * 
     * @param object  the object to convert
     * @param chrono  the chronology to use
     * @return the millis value
     */
    @Override
    public long getInstantMillis(Object object, Chronology chrono) {
        String str = (String) object;
        return ISODateTimeFormat.dateTimeParser().withChronology(chrono).parseMillis(str);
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
    public void setInto(ReadWritablePeriod output, Object object, Chronology chrono) {
        String str = (String) object;
        PeriodFormatter parser = ISOPeriodFormat.standard();
        // Clearing first stops fields that the string does not set from keeping earlier values.
        output.clear();
        // A return below the string length means not all input was consumed. A negative value
        // means the parse failed outright.
        int newPos = parser.parseInto(output, str, 0);
        if (newPos < str.length()) {
            if (newPos < 0) {
                // This runs only for a negative position, so any exception it raises comes out
                // ahead of the generic message below.
                parser.withParseType(output.getPeriodType()).parsePeriod(str);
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
