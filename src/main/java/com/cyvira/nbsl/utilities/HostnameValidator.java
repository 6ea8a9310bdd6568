package com.cyvira.nbsl.utilities;

import org.apache.commons.lang.StringUtils;

/**
 * HostnameValidator
 * 
 *
 */
public class HostnameValidator
{
    /**
     * isSameHost
     * 
     * @param name1 name1
     * @param name2 name2
     * @return true if they represent same host
     */
    public static boolean isSameHost(String name1, String name2)
    {
        boolean isSameHost = false;
        // Blank or null names never match, even when both are blank.
        if (StringUtils.isBlank(name1) || StringUtils.isBlank(name2))
        {
            return false;
        }
        if (name1.equalsIgnoreCase(name2))
        {
            return true;
        }
        else
        {
            // Lowercasing keeps the prefix checks below case-insensitive, matching the
            // equalsIgnoreCase test above.
            name1 = name1.toLowerCase();
            name2 = name2.toLowerCase();
        }
        
        // a short name matches a qualified name whose first label equals it
        if (name1.startsWith(name2))
        {
            // "host.example.com" matches "host" since the first dot is at index 4;
            // "hostx.example.com" does not.
            isSameHost = name1.indexOf('.') == name2.length();
        }
        else if (name2.startsWith(name1))
        {
            isSameHost = name2.indexOf('.') == name1.length();
        }
        
        return isSameHost;
    }
}
