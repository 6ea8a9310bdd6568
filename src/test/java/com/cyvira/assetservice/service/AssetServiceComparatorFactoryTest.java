package com.cyvira.assetservice.service;

import com.cyvira.assetservice.api.CyviRaComparable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.data.domain.Sort;

/**
 * The comparators that order assets merged from several providers by the request's sort.
 */
public class AssetServiceComparatorFactoryTest {

    /**
     * Arguments alternate key, value. An odd count throws ArrayIndexOutOfBoundsException, and a
     * key that is not a String throws ClassCastException.
     */
    private static CyviRaComparable asset(Object... keysAndValues) {
        Map<String, Object> attributes = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            attributes.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new CyviRaComparable() {
            @Override
            public Map<String, Object> sortedAttributes() {
                return attributes;
            }

            @Override
            public String toString() {
                return attributes.toString();
            }
        };
    }

    @Test
    public void sortOrdersApplyInTurnWithDescendingReversedAndMissingValuesFirst() {
        CyviRaComparable a = asset("type", "vm", "name", "b");
        CyviRaComparable b = asset("type", "vm", "name", "a");
        CyviRaComparable c = asset("type", "db", "name", "z");
        CyviRaComparable noType = asset("name", "m");
        // A null attribute map must count as every value missing.
        CyviRaComparable noAttributes = () -> null;
        List<CyviRaComparable> assets = new ArrayList<>(Arrays.asList(a, b, c, noType, noAttributes));

        // db sorts before vm, so c comes before a and b. Within vm, name descending puts "b" (a)
        // before "a" (b).
        assets.sort(AssetServiceComparatorFactory.createComparator(Sort.by(Sort.Order.asc("type"), Sort.Order.desc("name"))));

        // noType and noAttributes have no type: both sort first, then by name descending, a null name last.
        Assert.assertEquals(Arrays.asList(noType, noAttributes, c, a, b), assets);
        // With no sort orders the factory returns null, so callers must check for null before
        // sorting.
        Assert.assertNull(AssetServiceComparatorFactory.createComparator(Sort.unsorted()));
        Assert.assertNull(AssetServiceComparatorFactory.createComparator((Sort) null));
    }

    @Test
    public void valuesOfDifferentTypesCompareByKind() {
        Comparator<CyviRaComparable> bySize = AssetServiceComparatorFactory.createComparator("size");

        // Numbers compare by value across classes, without losing precision to double.
        Assert.assertEquals(0, bySize.compare(asset("size", 3), asset("size", 3L)));
        // 9007199254740993 is 2^53+1. As a double it rounds to 2^53, so a compare through double
        // would answer 0.
        Assert.assertTrue(bySize.compare(asset("size", 9007199254740993L), asset("size", 9007199254740992.0)) > 0);
        Assert.assertTrue(bySize.compare(asset("size", new BigDecimal("2.5")), asset("size", 2)) > 0);
        // NaN sorts above every number, even Long.MAX_VALUE.
        Assert.assertTrue(bySize.compare(asset("size", Double.NaN), asset("size", Long.MAX_VALUE)) > 0);
        // A string sorts after any number or boolean.
        Assert.assertTrue(bySize.compare(asset("size", "5"), asset("size", 6)) > 0);
        // A boolean sorts before a string.
        Assert.assertTrue(bySize.compare(asset("size", true), asset("size", "a")) < 0);
        // A boolean against a number: only a number above zero counts as true.
        Assert.assertEquals(0, bySize.compare(asset("size", true), asset("size", 7)));
        // -1 counts as false, and true sorts after false.
        Assert.assertTrue(bySize.compare(asset("size", true), asset("size", -1)) > 0);
        // Values that cannot be compared count as equal.
        Assert.assertEquals(0, bySize.compare(asset("size", new Object()), asset("size", new Object())));
    }
}
