/*
 * Turns a comma-separated include parameter into a sorted, de-duplicated, comma-separated list of
 * relationship names. Each entry is also split on dots, so every segment of a dotted path becomes
 * a name of its own.
 */
package com.cyvira.storage.storageunit.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class StorageUnitIncludeHelper {
    private static final ILogger LOGGER = LoggerFactory.getLogger(StorageUnitIncludeHelper.class);
    
    public static String convertIncludesToRelationshipNames(String includeParmString) {
        
        // The TreeSet both drops repeats and sorts. For example, "b.a,a" gives the tokens b, a, a,
        // and the method returns "a,b". A null input returns null, while an empty string returns
        // "".
        Set<String> relationshipSet = new TreeSet<>();
        
        if(includeParmString == null) {
            return null;
        }
        
        StringTokenizer paramTokenizer = new StringTokenizer(includeParmString,",");
        while(paramTokenizer.hasMoreTokens()) {
            
            String params = paramTokenizer.nextToken();
            StringTokenizer nameTokenizer = new StringTokenizer(params,".");
            while(nameTokenizer.hasMoreTokens()) {
                relationshipSet.add(nameTokenizer.nextToken());
            }
            
        }
        LOGGER.info("include now contains: "+String.join(",", relationshipSet));
        return String.join(",", relationshipSet);
    }  

}
