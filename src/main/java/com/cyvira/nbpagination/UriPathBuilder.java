/*
 * Collects pagination, sort, filter and field settings through chained setters that only store
 * values, then turns them into query parameters on the current request URI in build(). Nothing is
 * checked or added to the URI until build() runs, so setters can be called in any order, and a
 * later call to the same setter replaces an earlier one. build() appends pagination first, then
 * sort, filter, fieldset and fields, and leaves out null or blank values.
 */
package com.cyvira.nbpagination;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Sort;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;
import org.springframework.web.util.UriComponentsBuilder;

public class UriPathBuilder {

    private String sort;
    private Map<String, String> fields;
    private Map<String, String> fieldSets;
    private String filter;
    private Long offset;
    private Long limit;
    /**
     * When true, build() emits only page[disable] and ignores offset, limit, after and before.
     */
    private boolean disablePagination = false;
    private String after;
    private String before;

    public UriPathBuilder sort(String sort) {
        this.sort = sort;
        return this;
    }

    public UriPathBuilder sort(Sort sort) {
        // Renders the orders in iteration order, comma separated, with "-" marking descending; for
        // example, name ascending then createdAt descending gives "name,-createdAt". An empty Sort
        // yields an empty string, which build() then skips.
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Sort.Order so : sort) {
            // The flag puts a comma before every order except the first.
            if (first) first = false;
            else sb.append(",");
            if (so.isDescending()) sb.append("-");
            sb.append(so.getProperty());
        }
        this.sort = sb.toString();
        return this;
    }

    public UriPathBuilder fields(Map<String, String> fields) {
        this.fields = fields;
        return this;
    }

    public UriPathBuilder fieldSets(Map<String, String> fieldSets) {
        this.fieldSets = fieldSets;
        return this;
    }

    public UriPathBuilder filter(String filter) {
        this.filter = filter;
        return this;
    }

    public UriPathBuilder offset(Long offset) {
        this.offset = offset;
        return this;
    }

    public UriPathBuilder limit(Long limit) {
        this.limit = limit;
        return this;
    }

    /**
     * Widens to Long so both overloads feed the same field; null clears it.
     */
    public UriPathBuilder limit(Integer limit) {
        if (limit == null) {
            this.limit = null;
        } else {
            this.limit = limit.longValue();
        }
        return this;
    }

    public UriPathBuilder disablePagination(boolean disablePagination) {
        this.disablePagination = disablePagination;
        return this;
    }

    public UriPathBuilder after(String after) {
        this.after = after;
        return this;
    }

    public UriPathBuilder before(String before) {
        this.before = before;
        return this;
    }

    /**
     * Note, this method can only be called from a "Web Request Context",
     * meaning thread local must be set in RequestContextHolder.
     */
    public String build() {
        // Each queryParam call below appends to this builder, which starts from the URI of the
        // request bound to the current thread.
        UriComponentsBuilder path = ServletUriComponentsBuilder.fromCurrentRequestUri();
        if (disablePagination) {
            path.queryParam("page[disable]", true);
        } else {
            // Offset and limit are tested only for null, so zero values are still emitted, while
            // the cursors must be non-blank.
            if (offset != null) {
                path.queryParam("page[offset]", offset);
            }
            if (limit != null) {
                path.queryParam("page[limit]", limit);
            }
            if (StringUtils.isNotBlank(after)) {
                path.queryParam("page[after]", after);
            }
            if (StringUtils.isNotBlank(before)) {
                path.queryParam("page[before]", before);
            }
        }
        if (StringUtils.isNotBlank(sort)) {
            path.queryParam("sort", sort);
        }
        if (StringUtils.isNotBlank(filter)) {
            path.queryParam("filter", filter);
        }
        // Each map entry becomes its own parameter, with the key wrapped as fieldset[key];
        // parameters follow the map's iteration order.
        if (fieldSets != null && !fieldSets.isEmpty()) {
            for (Map.Entry<String, String> entry : fieldSets.entrySet()) {
                String fieldSetKey = "fieldset[" + entry.getKey() + "]";
                path.queryParam(fieldSetKey, entry.getValue());
            }
        }
        if (fields != null && !fields.isEmpty()) {
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                String fieldsKey = "fields[" + entry.getKey() + "]";
                path.queryParam(fieldsKey, entry.getValue());
            }
        }
        // encode() percent-encodes the assembled components, including the square brackets in the
        // parameter names, before the string is rendered.
        return path.encode().build().toUriString();
    }
}
