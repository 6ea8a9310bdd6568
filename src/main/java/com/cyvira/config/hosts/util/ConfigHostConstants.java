/*
 * Holds the filter names, the allowed SQL-style filter clauses and the regular expressions that
 * find nbuReleaseVersion and nbuHostType terms in a filter string; the private constructor
 * prevents instances.
 */
package com.cyvira.config.hosts.util;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class ConfigHostConstants {

    private ConfigHostConstants(){
    }
    public static final List<String> DB_FILTERS = Arrays.asList("trustVersion", "osType", "vxUpdatePlatform");
    /**
     * Each entry pairs a DB_FILTERS name with an operator and a ? placeholder for the bound value;
     * vxUpdatePlatform allows only LIKE.
     */
    public static final List<String> SUPPORTED_FILTER_OPERATORS = Arrays.asList("trustVersion = ?", "trustVersion != ?", "osType = ?", "osType != ?", "vxUpdatePlatform LIKE ?");
    public static final String NBU_HOST_TYPE = "nbuHostType";
    public static final String NBU_RELEASE_VERSION = "nbuReleaseVersion";
    public static final List<String> OTHER_FILTERS = Arrays.asList(NBU_RELEASE_VERSION, NBU_HOST_TYPE);
    /**
     * Matches two nbuHostType terms joined by or, optionally preceded by and, such as
     * "(nbuHostType eq 'MASTER' or nbuHostType eq 'MEDIA')"; groups capture each term's field,
     * lowercase operator and letter-or-underscore value.
     */
    public static final String HOST_TYPE_OR_PATTERN_STRING = "((?:\\s+?(and)\\s+?|\\s*)[(]*(" + NBU_HOST_TYPE + ")\\s+([a-z]*)\\s+'([a-zA-Z_]*)'[)]?\\s+?(or)\\s+?[(]?(" + NBU_HOST_TYPE + ")\\s+([a-z]*)\\s+'([a-zA-Z_]*)'[)]*)";
    public static final String HOST_TYPE_MIX_PATTERN_STRING = "(\\s+?(and)?\\s+?[(]*(" + NBU_HOST_TYPE + ")\\s+([a-z]*)\\s+'([a-zA-Z_]*)'[)]*)";
    public static final String HOST_TYPE_PATTERN_STRING = "([(]*(" + NBU_HOST_TYPE + ")\\s+([a-z]*)\\s+'([a-zA-Z_]*)'[)]*)";
    /**
     * The version value may contain only digits and dots, e.g. '8.1.2'.
     */
    public static final String NBU_VERSION_MIX_PATTERN_STRING = "(\\s+?(and)?\\s+?[(]*(" + NBU_RELEASE_VERSION + ")\\s+([a-z]*)\\s+'((\\d|\\.)+)'[)]*)";
    public static final String NBU_VERSION_PATTERN_STRING = "([(]*(" + NBU_RELEASE_VERSION + ")\\s+([a-z]*)\\s+'((\\d|\\.)+)'[)]*)";
    public static final String NBU_VERSION_PATTERN = NBU_VERSION_MIX_PATTERN_STRING + "|" + NBU_VERSION_PATTERN_STRING;
    /**
     * Alternatives are tried left to right at each position, so the or-pair form wins over a
     * single term when both could match there.
     */
    public static final String HOST_TYPE_PATTERN = HOST_TYPE_OR_PATTERN_STRING + "|" + HOST_TYPE_MIX_PATTERN_STRING + "|" + HOST_TYPE_PATTERN_STRING;
    public static final Pattern NBU_VERSION = Pattern.compile(NBU_VERSION_PATTERN);
    public static final Pattern HOST_TYPE = Pattern.compile(HOST_TYPE_PATTERN);

    public static final List<Pattern> PATTERN_LIST = Arrays.asList(NBU_VERSION, HOST_TYPE);
    public static final String BLANK_STRING = "";
    public static final String AND_STRING = "and";
    public static final String OPEN_BRACKET = "(";

}
