package com.cyvira.nbserialize.resource;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.data.domain.Sort;

/**
 * This is a utility class to check and parse parameters per JSONAPI 1.0 spec.
 */
public final class JSONAPIParameterParser {
    public static final char DESCENDING_FLAG = '-';
    public static final String SORT_DELIMITER = ",";

    private JSONAPIParameterParser() {
        throw new IllegalStateException("Don't create an instance of this class.");
    }

    /**
     * Splits the include parameter on ',' and checks every value against the
     * allowed set.
     *
     * @param params allowed values to filter on
     * @param include filter fields to check against allowed set
     * @return a set of values to include in the response serialization
     * @throws InvalidInputException if the include params are invalid
     */
    public static Set<String> parseInclude(final Set<String> params, final String include) throws InvalidInputException {
        if (Objects.isNull(include) || "".equals(include)) {
            return Collections.emptySet();
        }

        final Set<String> includeSet = new HashSet<>(Arrays.asList(include.split(",")));
        // retainAll returns true when it removes anything, so a single value outside the allowed
        // set rejects the whole include.
        if (!includeSet.retainAll(params)) {
            return includeSet;
        }
        // The message shows both the allowed set and the raw include string.
        throw new InvalidInputException(new LocalizableMessage("nbserialize.error.offset.BadIncludeArguments", new String[]{params.toString(),include}));
    }
    /**
     * Convert from sort parameter string to spring Sort object. As per JSONAPI
     * 1.0 spec, minus at the beginning stands for descending.
     * 
     * @param sort comma separated fields to be used for sorting purposes, prepended with a '-' for descending ordering
     * @return a new Sort object encapsulating the ordering
     */
    public static Sort parseSort(final String sort) {
        if (Objects.isNull(sort) || "".equals(sort.trim())) {
            return Sort.unsorted();
        }

        // Entries are not trimmed, so "a, b" makes a property " b" with a leading space.
        final List<Sort.Order> orders = Arrays.stream(sort.split(SORT_DELIMITER))
                .sequential()
                .map(JSONAPIParameterParser::parseIntoOrder)
                .collect(Collectors.toList());

        return Sort.by(orders);
    }

    /**
     * Convert from sort parameter string to spring Sort object. Also used to ignore the case comparison of a sort property 
     * 
     * @param sort comma separated fields to be used for sorting purposes, prepended with a '-' for descending ordering
     * @param ignoreCase whether the case should be considered during sort
     * @param sortBy the property on which case sensitive comparison is to be ignored
     * @return a new Sort object encapsulating the ordering
     */
    public static Sort parseSort(final String sort, boolean ignoreCase, String sortBy) {
    	if (Objects.isNull(sort) || "".equals(sort.trim())) {
            return Sort.unsorted();
        }

        final List<Sort.Order> orders = Arrays.stream(sort.split(SORT_DELIMITER))
                .sequential()
                .map(JSONAPIParameterParser::parseIntoOrder)
                .collect(Collectors.toList());

        if (ignoreCase) {
        	Sort sortIgnoreCase = Sort.by(orders);
        	Iterator<Sort.Order> orderIterator = sortIgnoreCase.iterator();
        	List<Sort.Order> ordersIgnoreCase = new ArrayList<Sort.Order>();
        	while (orderIterator.hasNext()) {
        		Sort.Order order = orderIterator.next();
        		// Only the property that exactly matches sortBy gets case-insensitive ordering.
        		if (sortBy.equals(order.getProperty())) {
        		    ordersIgnoreCase.add(order.ignoreCase());
        		} else {
        			ordersIgnoreCase.add(order);
        		}
        	}
        	return Sort.by(ordersIgnoreCase);
        } else {
        	return Sort.by(orders);
        }        
    }
    /**
     * Detects if the first character is '-' then is descending. It returns the
     * proper Order object based on the first character.
     * 
     * @param field to be sorted on
     * @return a new Order object encapsulating the ordering
     */
    private static Sort.Order parseIntoOrder(final String field) {
        // An empty entry, such as from "a,,b", makes charAt throw StringIndexOutOfBoundsException.
        if (field.charAt(0) == DESCENDING_FLAG) {
            // "-name" gives descending order on "name".
            return Sort.Order.desc(field.substring(1));
        }
        return Sort.Order.asc(field);
    }
}
