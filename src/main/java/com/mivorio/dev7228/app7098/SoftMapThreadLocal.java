package com.mivorio.dev7228.app7098;

import java.lang.ref.SoftReference;
import java.util.HashMap;

final class SoftMapThreadLocal extends ThreadLocal {

    @Override
    protected final Object initialValue() {
        // Each thread starts with a softly held empty map.
        return new SoftReference(new HashMap());
    }

}
