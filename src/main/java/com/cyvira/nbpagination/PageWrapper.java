/*
 * Turns a Spring Data page and the request that produced it into a JSON:API collection document.
 * The page content becomes the document data, navigation URLs go into the links, and offsets and
 * counts go into a pagination map under meta. It is built only through Builder or the of
 * shortcuts, and the constructor fills the links first and then the metadata from the same page
 * and request. A LookAheadPageImpl page gets look-ahead handling in both steps: there is no last
 * link and no total count, and whether a next page exists comes from the page's own flag.
 */
package com.cyvira.nbpagination;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.github.jasminb.jsonapi.Link;
import com.github.jasminb.jsonapi.annotations.Links;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

public class PageWrapper<T> extends NBJSONCollectionDocumentWrapper<List<T>> {
    @Links
    private Map<String, Link> links;

    private HashMap<String, Object> pagination;

    /**
     * Field initializers run after the super constructor returns and before the constructor body,
     * so this is ready by the time addLinks calls getPath.
     */
    @JsonIgnore
    UrlPathUtils urlPathUtils = new UrlPathUtils();

    private PageWrapper(Builder<T> builder) {
        super(builder.page.getContent());
        this.links = new HashMap<>();
        this.pagination = new HashMap<>();

        addLinks(builder.page, builder.pageRequest, builder.sortFields, builder.filter, builder.fieldSet, builder.fields);
        populateMetadata(builder.page, builder.pageRequest);
    }

    public static <T> PageWrapper<T> of(Page<T> page, Pageable pageRequest, String filter) {
        return PageWrapper.builder(page, pageRequest)
                .filter(filter)
                .build();
    }

    /**
     * Only the first sort order is used, with a minus prefix for descending; a descending sort on
     * name gives -name, and an unsorted request gives null.
     */
    private static String getSortFields(Pageable pageRequest) {
        Sort s = pageRequest.getSort();
        String prop = null;
        if (s.isSorted()) {
            Iterator<Sort.Order> i = s.iterator();
            if (i.hasNext()) {
                Sort.Order curr = i.next();
                prop = curr.getProperty();
                if (curr.getDirection().equals(Sort.Direction.DESC))
                    prop = "-" + prop;
            }
        }
        return prop;
    }

    public static <T> PageWrapper<T> of(Page<T> page, Pageable pageRequest, String filter, String sort) {
        return PageWrapper.builder(page, pageRequest)
                .filter(filter)
                .sortFields(sort)
                .build();
    }

    public static <T> PageWrapper<T> of(Page<T> page, Pageable pageRequest, String filter, String sort, Map<String, String> fieldSet) {
        return PageWrapper.builder(page, pageRequest)
                .filter(filter)
                .sortFields(sort)
                .fieldSet(fieldSet)
                .build();
    }

    private void addLinks(Page<T> page, Pageable pageRequest, String sortFields, String filter, Map<String, String> fieldSet, Map<String, String> fields) {

        // A sort string given to the builder wins; only when none was given is one derived from
        // the request's Sort.
        if (null == sortFields)
            sortFields = getSortFields(pageRequest);

        //Add self in links
        String path = getPath(sortFields, pageRequest.getPageSize(), pageRequest.getOffset(), filter, fieldSet, fields);
        links.put("self", new Link(path));
        //Add prev
        if (page.hasPrevious()) {
            path = getPath(sortFields, pageRequest.getPageSize(), pageRequest.previousOrFirst().getOffset(), filter, fieldSet, fields);
            links.put("prev", new Link(path));
        } else {
            // Keys with a null value stay in the map, so prev, next and last are always present,
            // either as a link or as null.
            links.put("prev", null);
        }
        //Add first
        path = getPath(sortFields, pageRequest.getPageSize(), pageRequest.first().getOffset(), filter, fieldSet, fields);
        links.put("first", new Link(path));

        boolean hasNext = page.hasNext();

        if (page instanceof LookAheadPageImpl) {
            LookAheadPageImpl<T> lookAheadPage = (LookAheadPageImpl<T>)page;
            // The look-ahead flag replaces page.hasNext(), and last stays null because there is no
            // total to compute it from.
            hasNext = lookAheadPage.getHasNext();
            // add a null link to denote a followup call is needed
            links.put("last", null);
        } else {
        //Add last
            long last = (long) (page.getTotalPages() - 1) * page.getSize();
            // This is the start offset of the last page: 95 elements with size 10 give 10 pages
            // and offset 90. An empty page gives (0 - 1) * 10 = -10, which is clamped to 0.
            path = getPath(sortFields, pageRequest.getPageSize(), (last < 1) ? 0 : last, filter, fieldSet, fields);
            links.put("last", new Link(path));
        }

        if (hasNext) {
            // The next offset comes from the request's next() rather than being computed here.
            path = getPath(sortFields, pageRequest.getPageSize(), pageRequest.next().getOffset(), filter, fieldSet, fields);
            links.put("next", new Link(path));
        } else {
            links.put("next", null);
        }
        setLinks(new com.github.jasminb.jsonapi.Links(links));
    }

    private String getPath(String sortField, long limit, long offset, String filter, Map<String, String> fieldSetMap, Map<String, String> fields) {
        return urlPathUtils.getUrl(sortField, limit, offset, false, filter, fieldSetMap, fields);
    }

    private void populateMetadata(Page<T> page, Pageable pageRequest) {

        if (page.hasPrevious()) {
            pagination.put("prev", pageRequest.previousOrFirst().getOffset());
        } else {
            pagination.put("prev", null);
        }

        // first is always offset 0, whatever the request.
        pagination.put("first", 0);
        pagination.put("offset", pageRequest.getOffset());
        pagination.put("limit", pageRequest.getPageSize());
        boolean hasNext = page.hasNext();

        if (page instanceof LookAheadPageImpl) {
            LookAheadPageImpl<T> lookAheadPage = (LookAheadPageImpl<T>)page;
            hasNext = lookAheadPage.getHasNext();
            // Look-ahead pages report only hasNext; count, last, page and pages are written only
            // when a total is known.
            pagination.put("hasNext", hasNext);
        } else {
            pagination.put("count", page.getTotalElements());
            long last = (long) (page.getTotalPages() - 1) * page.getSize();
            pagination.put("last", (last < 1) ? 0 :last);
            pagination.put("page", page.getNumber());
            pagination.put("pages", page.getTotalPages());
        }

        if (hasNext) {
            pagination.put("next", pageRequest.next().getOffset());
        } else {
            pagination.put("next", null);
        }
        //Add meta
        Map<String, Object> submeta = new HashMap<>();
        submeta.put("pagination", pagination);
        // The map is nested under a pagination key, so meta reads as {pagination: {...}}.
        setMeta(submeta);
    }

    public static class Builder<T> {
        private final Page<T> page;
        private final Pageable pageRequest;
        private String filter;
        private Map<String, String> fieldSet;
        private Map<String, String> fields;
        private String sortFields;

        /**
         * Page and request are required; filter, field set, fields and sort string stay null
         * unless set.
         */
        public Builder(Page<T> page, Pageable pageRequest) {
            this.page = page;
            this.pageRequest = pageRequest;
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

        public PageWrapper<T> build() {
            return new PageWrapper<>(this);
        }
    }

    public static <T> Builder<T> builder(Page<T> page, Pageable pageable) {
        return new Builder<>(page, pageable);
    }
}
