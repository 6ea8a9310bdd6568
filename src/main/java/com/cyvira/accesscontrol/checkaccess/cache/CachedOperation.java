/*
 * Wraps one absolute operation bit and locates it in 32-bit words: the offset picks the word and
 * the bitmask the bit within it, so bit 37 gives offset 1 and bitmask 1 << 5, which is 32.
 * Equality and hash codes depend on the bit alone, so lookups by value match any operation with
 * the same bit.
 */
package com.cyvira.accesscontrol.checkaccess.cache;

import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 *
 * A single Operation
 * 
 */
public class CachedOperation {
    private final int bit;

    public CachedOperation(final int bit) {
        // A negative bit makes Validate.isTrue throw IllegalArgumentException.
        Validate.isTrue(bit >= 0, "Operation bits must be positive.");
        this.bit = bit;
    }

    public int getOffset() {
        return bit / 32;
    }
    
    public int getBitmask() {
        // For bit 31 this is 1 << 31, which is negative as an int.
        return 1 << (bit % 32);
    }
    
    public int getAbsoluteBit() {
        return bit;
    }
    
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{ \"offset\": ").append(getOffset());
        stringBuilder.append(", \"bitmask\": ").append(Integer.toBinaryString(getBitmask()));
        stringBuilder.append(" }");
        
        return stringBuilder.toString();
    }
    
    @Override
    public boolean equals(final Object other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        
        if (other == this) {
            return true;
        }
        
        final CachedOperation cachedOperation = (CachedOperation) other;
        return new EqualsBuilder().append(bit, cachedOperation.bit).isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(13, 53).append(bit).toHashCode();
    }
}
