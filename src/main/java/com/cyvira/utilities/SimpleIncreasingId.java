/*
 * Produces ids of the form prefix-number, with the prefix lowercased and the number seeded from
 * the current time in milliseconds.
 */
package com.cyvira.utilities;

import java.util.concurrent.atomic.AtomicLong;

public class SimpleIncreasingId {

    private final AtomicLong counter;

    private final String prefix;

    public SimpleIncreasingId(String prefix) {
        counter = new AtomicLong(System.currentTimeMillis());
        this.prefix = prefix.toLowerCase();
    }

    public SimpleIncreasingId(Class clazz) {
        counter = new AtomicLong(System.currentTimeMillis());
        prefix = clazz.getSimpleName().toLowerCase();
    }

    public String getNewId() {
        // Takes the later of the last value and the clock, and adds one when the clock has not
        // moved past the last value: last 1000 with clock 1000 gives 1001, while clock 1005 gives
        // 1005.
        long c =  counter.accumulateAndGet(System.currentTimeMillis(), (prev, x) -> {
            long toSet = Math.max(prev, x);

            if (prev >= x)
                toSet++;

            return toSet;
        });
        return prefix + "-" + c;
    }
}
