/*
 * Holds the pagination block from a list response's meta section. Jackson fills it through the
 * setters and ignores any JSON keys not declared here.
 */
package com.cyvira.sloengine.clients.resources;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Pagination {
    private Integer offset;
    private Integer pages;
    /**
     * Total number of items across all pages. SlpClient.getSlpList compares it with the items
     * collected to decide when to stop. Like every field here, it stays null if the JSON omits the
     * key.
     */
    private Integer count;
    private Integer limit;
    private Integer first;
    private Integer page;
    private Integer last;

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setPages(Integer pages) {
        this.pages = pages;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setFirst(Integer first) {
        this.first = first;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setLast(Integer last) {
        this.last = last;
    }

    public Integer getOffset() {
        return offset;
    }

    public Integer getPages() {
        return pages;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getLimit() {
        return limit;
    }

    public Integer getFirst() {
        return first;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getLast() {
        return last;
    }
}
