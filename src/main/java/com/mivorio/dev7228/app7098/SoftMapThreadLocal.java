/*
 * Per-thread slot for DateFormatCache that holds a softly referenced map from pattern to
 * formatter. On its first get in a thread, it creates a fresh empty map.
 */
package com.mivorio.dev7228.app7098;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

final class SoftMapThreadLocal extends ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>> {

    @Override
    protected final SoftReference<Map<String, SimpleDateFormat>> initialValue() {
        return new SoftReference<>(new HashMap<>());
    }

}
