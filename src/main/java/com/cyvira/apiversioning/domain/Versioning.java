/*
 * Defines string constants for version numbers and media types, and builds versioned content types
 * from them. Each CLIENT_ value joins a base type, ";", NB_MEDIA_TYPE_PARAMETER_VERSION, "=" and a
 * version. The class has no methods and no mutable state. Every field is a static final String
 * built only from literals and other constants, so each is a compile-time constant that Java
 * inlines into the code that uses it.
 */
package com.cyvira.apiversioning.domain;

/**
 * Media-type strings for versioned requests: a full type is the vendor type plus ";version=" plus
 * one of the version constants, e.g. "application/vnd.cyvira+json;version=6.0".
 */
public class Versioning {
    /**
     * Versions are decimal strings, not numbers, so any comparison between them is a string match
     * unless a caller parses them.
     */
    public static final String VERSION_1 = "1.0";
    public static final String VERSION_2 = "2.0";
    public static final String VERSION_3 = "3.0";
    public static final String VERSION_4 = "4.0";
    public static final String VERSION_5 = "5.0";
    public static final String VERSION_6 = "6.0";
    /**
     * Equal to VERSION_6, so every CLIENT_ type built on MAX_VERSION currently reads
     * "version=6.0". Raising this value moves all of them together.
     */
    public static final String MAX_VERSION = "6.0";
    /**
     * Not one of the listed versions; its leading minus sign keeps it apart from every VERSION_
     * value.
     */
    public static final String TO_DEFAULT = "-1.0";
    public static final String NB_MEDIA_SUBTYPE = "vnd.cyvira";
    public static final String NB_MEDIA_TYPE_PARAMETER_VERSION = "version";
    public static final String NB_MEDIA_TYPE_JSON = "application/vnd.cyvira+json";
    public static final String NB_MEDIA_TYPE_XML = "application/vnd.cyvira+xml";
    public static final String NB_MEDIA_TYPE_OCTET_STREAM = "application/vnd.cyvira+octet-stream";
    /**
     * Unlike its neighbours, this has no vendor subtype, and no CLIENT_ constant adds a version to
     * it.
     */
    public static final String NB_MEDIA_TYPE_PKIX_CRL = "application/pkix-crl";
    public static final String NB_MEDIA_TYPE_TEXT = "text/vnd.cyvira+plain";
    public static final String NB_MEDIA_TYPE_HTML = "text/vnd.cyvira+html";
    public static final String NB_MEDIA_TYPE_TEXT_STREAM = "text/vnd.cyvira+event-stream";
    public static final String NB_MEDIA_TYPE_MULTIPART = "multipart/vnd.cyvira+form-data";
    public static final String NB_MEDIA_TYPE_JSON_UTF8 = "application/vnd.cyvira+json";

    /**
     * Resolves to "application/vnd.cyvira+json;version=6.0", the same text as
     * CLIENT_NB_MEDIA_TYPE_VERSION_V6 while MAX_VERSION is "6.0".
     */
    public static final String CLIENT_NB_MEDIA_TYPE_VERSION = Versioning.NB_MEDIA_TYPE_JSON + ";"
            + Versioning.NB_MEDIA_TYPE_PARAMETER_VERSION + "=" + MAX_VERSION;
    /**
     * The V1 to V6 variants fix the version number, so they do not follow a change to MAX_VERSION.
     */
    public static final String CLIENT_NB_MEDIA_TYPE_VERSION_V1 = Versioning.NB_MEDIA_TYPE_JSON + ";"
            + Versioning.NB_MEDIA_TYPE_PARAMETER_VERSION + "=" + VERSION_1;
    public static final String CLIENT_NB_MEDIA_TYPE_VERSION_V2 = Versioning.NB_MEDIA_TYPE_JSON + ";"
            + Versioning.NB_MEDIA_TYPE_PARAMETER_VERSION + "=" + VERSION_2;
    public static final String CLIENT_NB_MEDIA_TYPE_VERSION_V3 = Versioning.NB_MEDIA_TYPE_JSON + ";"
            + Versioning.NB_MEDIA_TYPE_PARAMETER_VERSION + "=" + VERSION_3;
    public static final String CLIENT_NB_MEDIA_TYPE_VERSION_V4 = Versioning.NB_MEDIA_TYPE_JSON + ";"
            + Versioning.NB_MEDIA_TYPE_PARAMETER_VERSION + "=" + VERSION_4;
    public static final String CLIENT_NB_MEDIA_TYPE_VERSION_V5 = Versioning.NB_MEDIA_TYPE_JSON + ";"
            + Versioning.NB_MEDIA_TYPE_PARAMETER_VERSION + "=" + VERSION_5;
    public static final String CLIENT_NB_MEDIA_TYPE_VERSION_V6 = Versioning.NB_MEDIA_TYPE_JSON + ";"
            + Versioning.NB_MEDIA_TYPE_PARAMETER_VERSION + "=" + VERSION_6;
    /**
     * Same as CLIENT_NB_MEDIA_TYPE_VERSION with ";charset=UTF-8" appended, e.g.
     * "application/vnd.cyvira+json;version=6.0;charset=UTF-8".
     */
    public static final String CLIENT_NB_MEDIA_TYPE_VERSION_UTF8 = Versioning.NB_MEDIA_TYPE_JSON + ";"
            + Versioning.NB_MEDIA_TYPE_PARAMETER_VERSION + "=" + MAX_VERSION + ";" + "charset=UTF-8";
    /**
     * The text, stream, HTML, multipart and octet-stream variants below all carry MAX_VERSION. For
     * example, this one resolves to "text/vnd.cyvira+plain;version=6.0".
     */
    public static final String CLIENT_NB_MEDIA_TYPE_VERSION_TEXT = Versioning.NB_MEDIA_TYPE_TEXT + ";"
            + Versioning.NB_MEDIA_TYPE_PARAMETER_VERSION + "=" + MAX_VERSION;
    public static final String CLIENT_NB_MEDIA_TYPE_VERSION_TEXT_STREAM = Versioning.NB_MEDIA_TYPE_TEXT_STREAM+ ";"
            + Versioning.NB_MEDIA_TYPE_PARAMETER_VERSION + "=" + MAX_VERSION;
    public static final String CLIENT_NB_MEDIA_TYPE_VERSION_HTML = Versioning.NB_MEDIA_TYPE_HTML + ";"
            + Versioning.NB_MEDIA_TYPE_PARAMETER_VERSION + "=" + MAX_VERSION;
    public static final String CLIENT_NB_MEDIA_TYPE_VERSION_MULTIPART = Versioning.NB_MEDIA_TYPE_MULTIPART + ";"
            + Versioning.NB_MEDIA_TYPE_PARAMETER_VERSION + "=" + MAX_VERSION;
    public static final String CLIENT_NB_MEDIA_TYPE_VERSION_OCTET_STREAM = Versioning.NB_MEDIA_TYPE_OCTET_STREAM + ";"
            + Versioning.NB_MEDIA_TYPE_PARAMETER_VERSION + "=" + MAX_VERSION;
}
