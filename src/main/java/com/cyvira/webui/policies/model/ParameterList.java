package com.cyvira.webui.policies.model;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * A Properties object whose text form is one string with entries separated by a vertical bar
 * instead of newlines.
 */
public class ParameterList extends Properties {
    private static final long serialVersionUID = 1L;

    /**
    * Create an empty parameter list with no defaults.
    */
    public ParameterList() {
    }

    /**
    * Create an empty parameter list with the specified defaults.
    * 
    * @param defaults
    * the defaults.
    */
    public ParameterList(ParameterList defaults) {
        // Keys not found here fall back to the defaults list on lookup.
        super(defaults);
    }

    /**
    * Create a parameter list initialized from the specified <code>String</code>, whose
    * property entries are separated by a vertical bar ( | ).
    * 
    * @param parameterizedString
    * String containing the property entries.
    * @exception java.io.IOException
    * if an error occurred while reading input.
    */
    public ParameterList(String parameterizedString) throws IOException {
        this();
        load(parameterizedString);
    }

    /**
    * Loads all of the "tokenized" entries in the string into the parameter list,
    * using a vertical bar ( | ) as separator.
    * 
    * @param parameterizedString
    * String containing the property entries.
    * @exception java.io.IOException
    * if an error occurred while reading input.
    */
    public void load(String parameterizedString) throws IOException {
        load(parameterizedString, '|');
    }

    /**
    * Loads all of the "tokenized" entries in the string into the parameter list.
    * Each token is read as one line in properties format.
    * 
    * @param parameterizedString
    * String containing the property entries.
    * @param separator
    * the separator used to "tokenize" the parameter list.
    * @exception java.io.IOException
    * if an error occurred while reading input.
    */
    public void load(String parameterizedString, char separator) throws IOException {
        // The separator is turned into each entry's line break. For example "a=1|b=2" becomes
        // "a=1\nb=2\n", which gives two properties.
        char[] sep = { separator };
        // StringTokenizer skips empty tokens, so "a=1||b=2" and a leading or trailing bar add no
        // entries. A null string throws NullPointerException.
        StringTokenizer t = new StringTokenizer(parameterizedString, new String(sep));
        StringBuilder sb = new StringBuilder();
        while (t.hasMoreTokens()) {
            sb.append(t.nextToken());
            sb.append("\n");
        }

        // Properties.load(Reader) reads the characters as they are, so non-ASCII characters are
        // kept.
        StringReader reader = new StringReader(sb.toString());
        // Loading adds to the existing entries, and a repeated key keeps its last value.
        load(reader);
    }

    /**
     * The default is returned only when the key is absent; a present value that is not a number
     * throws NumberFormatException.
     */
    public int getIntParameter(String key, int defaultValue) throws NumberFormatException {
        int i = defaultValue;
        String s = getProperty(key);
        if (s != null) {
            // Whitespace around the value is trimmed, so " 5 " parses as 5. An empty value still
            // throws.
            i = Integer.parseInt(s.trim());
        }
        return i;
    }

    /**
     * The defaults list is searched before defaultValue is used.
     */
    public String getParameter(String key, String defaultValue) {
        return getProperty(key, defaultValue);
    }
}
