package com.cyvira.nbpagination;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Builds the current request URI with query parameters added immediately per call, validating each
 * value and refusing to mix offset with cursor pagination.
 */
public class UrlPathBuilder {
    /**
     * Captured at construction, so an instance must be created inside a web request context.
     */
    private UriComponentsBuilder uriBuilder;
    // tracked to flag if both strategies exist at once in the query parameters
    private Long offset;
    private String nextCursor;
    private String previousCursor;

    public UrlPathBuilder() {
        this.uriBuilder = ServletUriComponentsBuilder.fromCurrentRequestUri();
    }

    /**
     * Adds sorting information to the path builder.
     *
     * @param sort new sort strategy
     * @throws IllegalArgumentException if sort is empty
     * @return backing urlPathBuilder with sort applied
     */
    public UrlPathBuilder sort(final String sort) {
        // Blank input throws instead of being skipped, so callers must only call this when they
        // have a sort.
        Validate.isTrue(StringUtils.isNotBlank(sort), "Sort is required when calling sort()");
        uriBuilder.queryParam("sort", sort);
        return this;
    }

    /**
     * Adds page[limit] parameter into the combined URL.
     *
     * @param limit of limit to place into the URL
     * @throws IllegalArgumentException if limit is null or negative
     * @return backing urlPathBuilder with limit applied
     */
    public UrlPathBuilder limit(final Long limit) {
        // Zero is accepted; only null or negative limits are rejected.
        Validate.isTrue(limit != null && limit > -1, "Limit is required when calling limit()");
        uriBuilder.queryParam("page[limit]", limit);
        return this;
    }

    /**
     * Adds offset parameter into the combined URL.
     *
     * Will throw if offset is being used in tandem with other strategies
     *
     * @param offset of offset to place into the URL
     * @throws IllegalArgumentException if offset is null or negative
     * @throws IllegalArgumentException if offset is being used in tandem with other strategies
     * @return backing urlPathBuilder with offset applied
     */
    public UrlPathBuilder offset(final Long offset) {
        // Offset is refused once either cursor is set; the reverse check lives in the cursor
        // methods and in build().
        Validate.isTrue(offset != null && offset > -1, "Offset is required when calling offset()");
        Validate.isTrue(StringUtils.isBlank(nextCursor), "Fields of mutually exclusive pagination strategies can not be mixed");
        Validate.isTrue(StringUtils.isBlank(previousCursor),  "Fields of mutually exclusive pagination strategies can not be mixed");
        this.offset = offset;
        // Repeated calls append repeated page[offset] parameters rather than replacing the
        // previous one.
        uriBuilder.queryParam("page[offset]", offset);
        return this;
    }

    /**
     * Adds page[disable] to disable pagination.
     *
     * @param shouldDisable if pagination should be disabled
     * @return backing urlPathBuilder with page[disable] applied if true
     */
    public UrlPathBuilder disablePagination(final boolean shouldDisable) {
        // False adds nothing, so there is never a page[disable]=false parameter.
        if (shouldDisable) {
            uriBuilder.queryParam("page[disable]", shouldDisable);
        }
        return this;
    }

    /**
     * Adds filter parameter into the combined URL.
     *
     * @param filter to place into the URL
     * @throws IllegalArgumentException if filter is empty
     * @return backing urlPathBuilder with filter applied
     */
    public UrlPathBuilder filter(final String filter) {
        Validate.isTrue(StringUtils.isNotBlank(filter), "Filter is required when calling filter()");
        uriBuilder.queryParam("filter", filter);
        return this;
    }

    /**
     * Given a map (key, value) representing fieldSets, will create the correct query parameters for each entry in key.
     *
     * @param fieldMap to place into the URL
     * @throws IllegalArgumentException if fieldMap is null or empty
     * @return backing urlPathBuilder with fieldSet applied
     */
    public UrlPathBuilder fieldMap(final Map<String, String> fieldMap) {
        // Each entry is written as fieldset[key]=value, matching UriPathBuilder's naming.
        Validate.isTrue(fieldMap != null && !fieldMap.isEmpty(), "fieldMap is required when calling fieldMap()");
        for (Map.Entry<String, String> entry : fieldMap.entrySet()) {
            String fieldSetKey = "fieldset[" + entry.getKey() + "]";
            uriBuilder.queryParam(fieldSetKey, entry.getValue());
        }
        return this;
    }

    /**
     * Given a map (key, value) representing fields, will create the correct query parameters for each entry in key.
     *
     * @param fields to place into the URL
     * @throws IllegalArgumentException if field is null or empty
     * @return backing urlPathBuilder with fields applied
     */
    public UrlPathBuilder fields(final Map<String, String> fields) {
        Validate.isTrue(fields != null && !fields.isEmpty(), "fields is required when calling fieldMap()");
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            String fieldsKey = "fields[" + entry.getKey() + "]";
            uriBuilder.queryParam(fieldsKey, entry.getValue());
        }
        return this;
    }

    /**
     * Adds a page[after] parameter into the URL
     *
     * Will throw if next is being used in tandem with other strategies
     *
     * @param next cursor to use in URL
     * @throws IllegalArgumentException if next is empty or tandem with other strategies
     * @return backing urlPathBuilder with next applied
     */
    public UrlPathBuilder nextCursor(final String next) {
        Validate.isTrue(StringUtils.isNotBlank(next), "next cursor is required when calling nextCursor");
        // An offset of 0 still counts as absent, so a cursor may follow offset(0) but not a
        // positive offset.
        Validate.isTrue(offset == null || offset <= 0, "Fields of mutually exclusive pagination strategies can not be mixed");
        nextCursor = next;
        uriBuilder.queryParam("page[after]", nextCursor);
        return this;
    }

    /**
     * Adds a page[before] parameter into the URL
     *
     * Will throw if prev is being used in tandem with other strategies
     *
     * @param prev cursor to use in URL
     * @throws IllegalArgumentException if prev is empty or tandem with other strategies
     * @return backing urlPathBuilder with prev applied
     */
    public UrlPathBuilder previousCursor(final String prev) {
        Validate.isTrue(StringUtils.isNotBlank(prev), "prev cursor is required when calling previousCoursor()");
        // Same offset rule as nextCursor: only a null or zero offset allows a cursor.
        Validate.isTrue(offset == null || offset <= 0, "Fields of mutually exclusive pagination strategies can not be mixed");
        previousCursor = prev;
        uriBuilder.queryParam("page[before]", prev);
        return this;
    }

    /**
     * Constructs URL, throwing if offset is being used in tandem with other strategies
     *
     *
     * @throws IllegalArgumentException if offset and other strategies are mixed
     * @return combined URL from backing urlBuilder
     */
    public String build() {
        // Final guard for mixing: passes when offset is unset or zero or no cursor is set; throws
        // only when a positive offset meets a cursor.
        if (offset == null || offset <= 0 || (StringUtils.isBlank(nextCursor) && StringUtils.isBlank(previousCursor))) {
            // No encode() call, unlike UriPathBuilder, so values go into the URI as given.
            return uriBuilder.build().toUriString();
        // offset is being used with another strategy, this is illegal
        } else {
            throw new IllegalArgumentException("Fields of mutually exclusive pagination strategies can not be mixed");
        }
    }
}
