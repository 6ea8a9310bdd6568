/*
 * Wraps a closeable iterator of results in a JSON:API document whose only link is self. The
 * builder collects the filter, field set, fields and sort string. The private constructor hands
 * the iterator to the parent and then builds the link from those values. There is no page request
 * here to derive a sort from, so a missing sort string stays null.
 */
package com.cyvira.nbpagination;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.annotations.Links;
import com.cyvira.nbserialize.resource.NBIteratorDocumentWrapper;

import java.util.HashMap;
import java.util.Map;

import org.springframework.data.util.CloseableIterator;

public class PaginationDisabledWrapper<T> extends NBIteratorDocumentWrapper<CloseableIterator<T>> {
    @Links
    private Map<String, Link> links;

    /**
     * Its initializer runs before the constructor body, so addLinks can use it.
     */
    @JsonIgnore
    UrlPathUtils urlPathUtils = new UrlPathUtils();

    private PaginationDisabledWrapper(Builder<T> builder) {
        super(builder.iterator);
        // Must be created before addLinks, which writes into it.
        this.links = new HashMap<>();

        addLinks(builder.sortFields, builder.filter, builder.fieldSet, builder.fields);
    }

    public static <T> PaginationDisabledWrapper<T> of(CloseableIterator<T> iterator, String filter) {
        return PaginationDisabledWrapper.builder(iterator)
                .filter(filter)
                .build();
    }

    public static <T> PaginationDisabledWrapper<T> of(CloseableIterator<T> iterator, String filter, String sort) {
        return PaginationDisabledWrapper.builder(iterator)
                .filter(filter)
                .sortFields(sort)
                .build();
    }

    public static <T> PaginationDisabledWrapper<T> of(CloseableIterator<T> iterator, String filter, String sort, Map<String, String> fieldSet) {
        return PaginationDisabledWrapper.builder(iterator)
                .filter(filter)
                .sortFields(sort)
                .fieldSet(fieldSet)
                .build();
    }

    private void addLinks(String sortFields, String filter, Map<String, String> fieldSet, Map<String, String> fields) {

        //Add self in links
        String path = getPath(sortFields, filter, fieldSet, fields);
        links.put("self", new Link(path));

        setLinks(new com.github.jasminb.jsonapi.Links(links));
    }

    private String getPath(String sortField, String filter, Map<String, String> fieldSetMap, Map<String, String> fields) {
        // Limit and offset are passed as null and the flag as true, whereas PageWrapper passes
        // real values and false.
        return urlPathUtils.getUrl(sortField, null, null, true, filter, fieldSetMap, fields);
    }

    public static class Builder<T> {
        private final CloseableIterator<T> iterator;
        private String filter;
        private Map<String, String> fieldSet;
        private Map<String, String> fields;
        private String sortFields;

        /**
         * Only the iterator is required; the other values stay null unless set.
         */
        public Builder(CloseableIterator<T> iterator) {
            this.iterator = iterator;
        }

        public Builder<T> filter(String filter) {
            this.filter = filter;
            return this;
        }

        public Builder<T> fieldSet(Map<String, String> fieldSet) {
            this.fieldSet = fieldSet;
            return this;
        }

        public Builder<T> fields(Map<String, String> fields) {
            this.fields = fields;
            return this;
        }

        public Builder<T> sortFields(String sortFields) {
            this.sortFields = sortFields;
            return this;
        }

        public PaginationDisabledWrapper<T> build() {
            return new PaginationDisabledWrapper<>(this);
        }
    }

    public static <T> Builder<T> builder(CloseableIterator<T> iterator) {
        return new Builder<>(iterator);
    }
}
