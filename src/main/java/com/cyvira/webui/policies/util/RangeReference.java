package com.cyvira.webui.policies.util;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;

/*
 * RangeReference class to track which positions of a range are enabled
 */

public class RangeReference {
	
	private List<Boolean> range;

	public List<Boolean> getRange() {
		
		return range;
	}

	public void setRange(final List<Boolean> range) {
		this.range = range;
	}
	
	/*
	 * Marks every position from rangeStart to rangeEnd (inclusive) as enabled
	 */
	public void enableRange(final int rangeStart, final int rangeEnd) {
		
		// populate with FALSE values
		if (Objects.isNull(range)) {
			// The list is sized only by the first call's end; a later call with a larger end
			// throws IndexOutOfBoundsException, and Arrays.asList gives a fixed-size list that
			// cannot grow.
			final Boolean[] arr = new Boolean[rangeEnd + 1];
			Arrays.fill(arr, Boolean.FALSE);
			range = Arrays.asList(arr);
		}

		// populate with set range
		IntStream.rangeClosed(rangeStart, rangeEnd).forEach((i) -> {
			// A start above the end sets nothing; a negative start throws.
			final Boolean b = range.set(i, true);
		});
	}

    /*
     * Creates a range of the given length with all positions disabled, or clears it if the length is not positive
     */
    public void initialize(final int rangeLength) {
        
        // A zero or negative length clears the range, so the next enableRange builds it afresh.
        if (rangeLength > 0) {
            final Boolean[] arr = new Boolean[rangeLength];
            Arrays.fill(arr, Boolean.FALSE);
            range = Arrays.asList(arr);
        } else {
            range =null;
        }
    }
}
