/*
 * Converts between the dates feeds carry and one stored text form. formatDate tries each feed
 * pattern in turn and writes the first full match in STORED_FORMAT, and parseDate reads stored
 * text back. Both go through parse, which rejects partial matches.
 */
package com.mivorio.dev7228.app7098;

import java.text.ParsePosition;
import java.util.Date;

/**
 * Dates are stored as UTC text that sorts by time. Feeds give RSS (RFC 822) or Atom (ISO 8601)
 * dates, which formatDate turns into the stored form.
 */
final class FeedDates {
    /**
     * Fields run from most to least significant and are zero-padded, so comparing the text
     * compares the times: "2013-01-02 08:00:00" sorts before "2013-01-03 08:00:00". The provider's
     * pubdate DESC order depends on this.
     */
    private static final String STORED_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Tried in this order. "Tue, 01 Jan 2013 10:00:00 GMT" matches the first and is stored as
     * "2013-01-01 10:00:00", while "2013-01-03T08:00:00Z" fails the fractional pattern and matches
     * the last.
     */
    private static final String[] FEED_FORMATS = {
            "EEE, dd MMM yyyy HH:mm:ss Z",
            "dd MMM yyyy HH:mm:ss Z",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX"
    };

    private FeedDates() {
    }

    static String getCurrentDate() {
        return DateFormatCache.getDateFormat(STORED_FORMAT, false).format(new Date());
    }

    /** An entry without a date of its own is stored with the time it was read. */
    static String defaultDate() {
        return getCurrentDate();
    }

    /** Null for text that is not a stored date. */
    static Date parseDate(String date) {
        return parse(STORED_FORMAT, date);
    }

    /** The stored form of a feed's date, or "" when it can't be read. */
    static String formatDate(String feedDate) {
        for (String format : FEED_FORMATS) {
            // feedDate must not be null, since it is trimmed before each attempt.
            Date date = parse(format, feedDate.trim());
            if (date != null) {
                return DateFormatCache.getDateFormat(STORED_FORMAT, false).format(date);
            }
        }
        return "";
    }

    private static Date parse(String format, String text) {
        ParsePosition position = new ParsePosition(0);
        Date date = DateFormatCache.getDateFormat(format, false).parse(text, position);
        // parse stops wherever the pattern stops matching, and the date is kept only if the whole
        // text was consumed, so "2013-01-03 08:00:00 extra" gives null.
        return position.getIndex() == text.length() ? date : null;
    }
}
