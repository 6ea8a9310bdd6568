package com.cyvira.common.web.filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A request that a filter can add headers to before handing it on. An added header comes first:
 * getHeader gives its value, getHeaders lists it before the original values. Header names match
 * case-insensitively, as in HTTP.
 */
public class WrappedServletRequest extends HttpServletRequestWrapper {

    private final Map<String, String> addedHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public WrappedServletRequest(HttpServletRequest request) {
        super(request);
    }

    public void addHeader(String name, String value) {
        addedHeaders.put(name, value);
    }

    @Override
    public String getHeader(String name) {
        String value = addedHeaders.get(name);
        return value != null ? value : super.getHeader(name);
    }

    @Override
    public Enumeration<String> getHeaders(String name) {
        String value = addedHeaders.get(name);
        if (value == null) {
            return super.getHeaders(name);
        }
        List<String> values = new ArrayList<>();
        values.add(value);
        Enumeration<String> original = super.getHeaders(name);
        if (original != null) {
            values.addAll(Collections.list(original));
        }
        return Collections.enumeration(values);
    }

    @Override
    public Enumeration<String> getHeaderNames() {
        Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        names.addAll(addedHeaders.keySet());
        Enumeration<String> original = super.getHeaderNames();
        if (original != null) {
            names.addAll(Collections.list(original));
        }
        return Collections.enumeration(names);
    }
}
