/*
 * Hands out SimpleDateFormat instances cached per thread and per pattern, so each thread reuses
 * its own formatter. The map sits behind a SoftReference in a SoftMapThreadLocal, and when the
 * reference is cleared a new map is created and stored. The cache key is the pattern alone, so the
 * first call's useTimezone flag fixes the locale for later calls with the same pattern.
 */
package com.mivorio.dev7228.app7098;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class DateFormatCache {
    
    private static final SoftMapThreadLocal formatCache = new SoftMapThreadLocal();

    public static SimpleDateFormat getDateFormat(String dateformat,boolean useTimezone) {
       
        Map<String, SimpleDateFormat> currentFormatCache = formatCache.get().get();
        
        if (currentFormatCache == null) {
            currentFormatCache = new HashMap<>();
            formatCache.set(new SoftReference<>(currentFormatCache));
        }
        SimpleDateFormat formatterCache = currentFormatCache.get(dateformat);
        
        if (formatterCache == null)
        {
            if (useTimezone)
            {
                formatterCache = new SimpleDateFormat(dateformat, Locale.getDefault());
            }
            else
            {
                formatterCache = new SimpleDateFormat(dateformat, Locale.US);
            }
            // Every formatter uses UTC; the flag only chooses between the default locale and
            // Locale.US.
            formatterCache.setTimeZone(TimeZone.getTimeZone("UTC"));
            currentFormatCache.put(dateformat, formatterCache);
        }
        return formatterCache;
    }
}
