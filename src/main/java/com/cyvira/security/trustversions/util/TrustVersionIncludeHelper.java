/*
 * Flattens a comma-separated include parameter into a sorted, duplicate-free, comma-joined list of
 * its dot-separated path segments; for example "b.a,c.a" yields "a,b,c", empty segments are
 * dropped, and null input returns null.
 */
package com.cyvira.security.trustversions.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class TrustVersionIncludeHelper {
    private static final ILogger LOGGER = LoggerFactory.getLogger(TrustVersionIncludeHelper.class);

    public static String convertIncludesToRelationshipNames(String includeParmString) {
        // A TreeSet both removes repeated segments and orders the output in natural string order.
        Set<String> relationshipSet = new TreeSet<String>();
        if (includeParmString == null) return null;
        StringTokenizer st1 = new StringTokenizer(includeParmString, ",");
        while (st1.hasMoreTokens()) {
            String params = st1.nextToken();
            StringTokenizer st2 = new StringTokenizer(params, ".");
            while (st2.hasMoreTokens()) {
                String relationshipName = st2.nextToken();
                relationshipSet.add(relationshipName);
            }
        }
        LOGGER.info("include now contains: " + String.join(",", relationshipSet));
        return String.join(",", relationshipSet);
    }
}
