/*
 * Builds comparators that order CyviRaComparable items by values looked up by key in each item's
 * sortedAttributes map, chaining one comparator per Sort order. Every comparison goes through the
 * private compare method. It ranks nulls first, treats values that are not both Comparable as
 * equal, and uses natural order for values of the same class. Values of different classes go to
 * compareMismatchingTypes, which picks a CompareType by checking string, then number, then
 * boolean. Strings then rank above other values, numbers are compared exactly as BigDecimal, and
 * boolean cases reduce both sides to booleans.
 */
package com.cyvira.assetservice.service;

import com.cyvira.assetservice.api.CyviRaComparable;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Comparator;
import java.util.Map;

import org.springframework.data.domain.Sort;

/**
 * Creates comparators from sort option provided in the API request.
 */
public class AssetServiceComparatorFactory {

    /**
     * The returned comparator reads the attribute afresh on every call; an item whose map is null
     * or lacks the key is treated as having a null value, which sorts before any non-null value.
     */
    public static Comparator<CyviRaComparable> createComparator(final String attribute) {

        return (l, r) -> {

            final Map<String, Object> lSortAttributes = l.sortedAttributes();
            final Map<String, Object> rSortAttributes = r.sortedAttributes();

            Object lAttributeValue = (null == lSortAttributes ? null : lSortAttributes.get(attribute));
            Object rAttributeValue = (null == rSortAttributes ? null : rSortAttributes.get(attribute));

            return compare(lAttributeValue, rAttributeValue);
        };
    }

    /**
     * Returns null rather than a comparator when there is nothing to sort, so callers must check
     * for null. Orders are chained in the Sort's iteration order, each later one only breaking
     * ties; e.g. name ascending then size descending compares sizes only between items with equal
     * names.
     */
    public static Comparator<CyviRaComparable> createComparator(final Sort sort) {
        if(null == sort || sort.isUnsorted()) {
            return null;
        }
        //Composite comparator creation
        Comparator<CyviRaComparable> compositeComparator = null;
        for (Sort.Order so : sort) {
            //create a simple comparator
            Comparator<CyviRaComparable> comparator = createComparator(so.getProperty());
            if(so.isDescending()) {
                // reversed() also flips the null ordering, so for a descending order nulls come
                // last.
                comparator = comparator.reversed();
            }
            compositeComparator = (null == compositeComparator ? comparator :
                    compositeComparator.thenComparing(comparator));
        }
        return compositeComparator;
    }

    private static int compare(final Object left, final Object right) {

        if (null == left && null == right) {
            return 0;
        }

        if (null == left) {
            return -1;
        }

        if (null == right) {
            return 1;
        }

        // Two values that are not both Comparable rank as equal, leaving their order to any later
        // comparator in the chain.
        if(!isComparable(left, right)) {
            return 0;
        }

        // Checking classes before the cast keeps compareTo from being handed a foreign type, such
        // as an Integer against a Long, which would throw ClassCastException.
        if (!left.getClass().equals(right.getClass())) {
            return compareMismatchingTypes(left, right);
        }

        @SuppressWarnings("unchecked") Comparable<Object> lComparable = (Comparable<Object>) left;
        @SuppressWarnings("unchecked") Comparable<Object> rComparable = (Comparable<Object>) right;
        return lComparable.compareTo(rComparable);
    }

    //returns the compare type
    public static CompareType compareType(final Object left, final Object right) {
        // The order of checks sets precedence: a String against a Boolean is a STRING comparison,
        // and a Boolean against a Number is BOOLEAN because the number test needs both sides to be
        // numbers.
        if(left.getClass() == String.class || right.getClass() == String.class) {
            return CompareType.STRING; //if at least any one is of string type, then we will do string comparison
        }
        //if both belong to number category
        if(left instanceof Number && right instanceof Number) {
            return CompareType.NUMBER;
        }
        if(left.getClass() == Boolean.class || right.getClass() == Boolean.class) {
            return CompareType.BOOLEAN; //if at least any one is of Boolean type, then we will do Boolean comparison
        }
        return CompareType.NONE;
    }

    public static int compareMismatchingTypes(final Object left, final Object right) {
        int result = 0;
        switch (compareType(left, right)) {
            case NUMBER:
                result = compareNumbers(left, right);
                break;
            case BOOLEAN:
                // e.g. Integer 3 against Boolean false becomes true against false, which compares
                // to 1.
                final Boolean lBool = BoolConverter.convert(left);
                final Boolean rBool = BoolConverter.convert(right);
                result = compare(lBool, rBool);
                break;
            case STRING:
                //string is greater than number or boolean, ensured same type comparision before getting
                //here, so no need to check again if right is also String
                if(left.getClass() == String.class) {
                    // e.g. "abc" against 5 gives 1, so strings sort after numbers and booleans in
                    // ascending order.
                    result  = 1;
                } else {
                    result  = -1; //right is of string type
                }
                break;
            // Types with nothing in common, such as a Date against a Number, rank as equal.
            case NONE:
            default:
                //nothing common, so assuming them as equal
        }
        return result;
    }

    private static int compareNumbers(final Object left, final Object right)
    {
        final Number leftNumber = (Number)left;
        final Number rightNumber = (Number)right;
        // NaN and infinities cannot become BigDecimal, since valueOf would throw
        // NumberFormatException, so Double.compare is used, which places NaN above positive
        // infinity.
        if(isSpecial(leftNumber) || isSpecial(rightNumber))
        {
            return Double.compare(leftNumber.doubleValue(), rightNumber.doubleValue());
        }
        // Exact comparison avoids precision loss between long and double; e.g. Integer 2 against
        // Double 2.5 compares BigDecimal 2 with 2.5 and gives -1, while 2 and 2.0 compare equal
        // because compareTo ignores scale.
        final BigDecimal leftValue = NumberConverter.convert(leftNumber);
        final BigDecimal rightValue = NumberConverter.convert(rightNumber);
        return compare(leftValue, rightValue);
    }

    private static boolean isSpecial(final Number number)
    {
        if( (number instanceof Double && (Double.isNaN((Double)number) || Double.isInfinite((Double)number)))
                ||
                (number instanceof Float && (Float.isNaN((Float)number) || Float.isInfinite((Float)number))) )
        {
            return true;
        }
        return false;
    }

    private static boolean isComparable(final Object left, final Object right)
    {
        return (left instanceof Comparable && right instanceof Comparable);
    }

    public enum CompareType
    {
        NONE,
        BOOLEAN,
        NUMBER,
        STRING;
    }

    private static class NumberConverter
    {
        public static BigDecimal convert(final Number number)
        {
            if(number instanceof BigDecimal)
            {
                return (BigDecimal)number;
            }
            if(number instanceof BigInteger)
            {
                return new BigDecimal( (BigInteger)number );
            }

            if( (number instanceof Byte) || (number instanceof Short) || (number instanceof Integer)
                    || (number instanceof Long) )
            {
                return BigDecimal.valueOf(number.longValue());
            }

            if( (number instanceof Float) || (number instanceof Double) )
            {
                // valueOf(double) goes through Double.toString, so a Float 0.1f becomes
                // 0.10000000149011612 rather than 0.1.
                return BigDecimal.valueOf(number.doubleValue());
            }
            // Any other Number subclass yields null, which compare then ranks below any converted
            // number.
            return null; //ideally we shouldn't be here
        }
    }

    private static class BoolConverter
    {
        public static Boolean convert(final Object object)
        {
            if(null == object)
            {
                return false;
            }
            if(object instanceof Boolean)
            {
                return (Boolean)object;
            }
            // Only values strictly above zero are true, so 0 and -1 are both false, as is a number
            // NumberConverter cannot convert.
            if(object instanceof Number) //we'll consider any positive value as true
            {
                BigDecimal value = NumberConverter.convert((Number)object);
                if(null != value && value.compareTo(BigDecimal.ZERO) > 0)
                {
                    return true;
                }
            }
            return false; //default false
        }
    }
}
