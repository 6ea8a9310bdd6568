/*
 * Sets Log4j levels for named loggers from a set of properties, by default the JVM system
 * properties. One shared instance is built on first use. It reads a default level and pairs of
 * regex and level entries that share a name, and keeps the pairs sorted by that name. Each
 * getLogger call creates a DebugLogger, then finds the first entry whose regex matches the whole
 * logger name, or else takes the default, and applies that level through Log4j's Configurator.
 */
package com.cyvira.logging.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

public class DebugLoggerFactory
{
    /**
     * Stays null until the first init call, and later init calls leave it unchanged; configure
     * reads it without checking, so callers must run init first.
     */
    private static DebugLoggerFactory sharedInstance = null;

    private static final String PREFIX = DebugLoggerFactory.class.getName();
    /**
     * Keys take the form of this class name, then the part, then a name, as in PREFIX +
     * ".pattern.net"; the shared name "net" links a pattern to its level.
     */
    private static final String PATTERN_KEY = PREFIX + "." + "pattern";
    private static final String LEVEL_KEY = PREFIX + "." + "level";
    private static final String DEFAULT_LEVEL_KEY = PREFIX + "." + "defaultLevel";
    private static final String DEFAULT_LEVEL_STR = "none";

    /**
     * Keyed by name in natural String order, which is the order configure tries the patterns; if
     * names "10" and "9" both match, "10" wins because it sorts first.
     */
    private final SortedMap config = new TreeMap();
    /**
     * Decodes "none" to null here, and the constructor replaces it; null means new loggers that
     * match no pattern get no level set.
     */
    private Level defaultLevel = decodeLevel(DEFAULT_LEVEL_STR);

    private DebugLoggerFactory(Properties prefs)
    {
        String defaultLevelStr =
            prefs.getProperty(DEFAULT_LEVEL_KEY, DEFAULT_LEVEL_STR);
        this.defaultLevel = decodeLevel(defaultLevelStr);

        // A level entry whose name has no pattern is never read.
        Map patterns = readAllPrefs(prefs, PATTERN_KEY);
        Map levels = readAllPrefs(prefs, LEVEL_KEY);

        Iterator iter = patterns.keySet().iterator();
        while(iter.hasNext())
        {
            String key = (String)iter.next();
            String patternStr = (String)patterns.get(key);
            String levelStr = (String)levels.get(key);
            Level level;
            // A pattern without a level entry gets FINEST.
            if(levelStr == null)
            {
                level = DebugLogger.FINEST;
            }
            else
            {
                level = decodeLevel(levelStr);
            }

            // An invalid regex throws here, so init fails and sharedInstance stays null.
            Pattern pattern = Pattern.compile(patternStr, 0);
            ConfigEntry entry = new ConfigEntry(key, pattern, level);
            config.put(key, entry);
        }
    }

    private class ConfigEntry
    {
        public Pattern pattern;
        public Level level;
        public String key;

        public ConfigEntry(String k, Pattern p, Level l)
        {
           this.key = k;
           this.pattern = p;
           this.level = l;
        }
    }

    /**
     * Only the first call takes effect; later calls keep the existing configuration even when
     * given other properties.
     */
    public static void init(Properties prefs)
    {
        if(sharedInstance  != null)
        {
            return;
        }

        sharedInstance = new DebugLoggerFactory(prefs);
    }

    private static void init()
    {
        if(sharedInstance  != null)
        {
            return;
        }

        init(System.getProperties());
    }

    /**
     * Lowercases first, so "WARN" and "warning" both give WARN; "none" and "null" give null, which
     * getLogger reads as leave the level alone, and any unknown word gives FINEST instead of an
     * error.
     */
    private Level decodeLevel(String levelStr)
    {
        Level level;
        levelStr = levelStr.toLowerCase();
        if("none".equals(levelStr) || "null".equals(levelStr))
        {
            level = null;
        }
        else if("off".equals(levelStr))
        {
            level = org.apache.logging.log4j.Level.OFF;
        }
        else if("all".equals(levelStr))
        {
            level = org.apache.logging.log4j.Level.ALL;
        }
        else if("fatal".equals(levelStr))
        {
            level = org.apache.logging.log4j.Level.FATAL;
        }
        else if("error".equals(levelStr))
        {
            level = org.apache.logging.log4j.Level.ERROR;
        }
        else if("warning".equals(levelStr) || "warn".equals(levelStr))
        {
            level = org.apache.logging.log4j.Level.WARN;
        }
        else if("app".equals(levelStr))
        {
            level = DebugLogger.APP;
        }
        else if("info".equals(levelStr))
        {
            level = org.apache.logging.log4j.Level.INFO;
        }
        else if("debug".equals(levelStr))
        {
            level = org.apache.logging.log4j.Level.DEBUG;
        }
        else if("trace".equals(levelStr))
        {
            level = org.apache.logging.log4j.Level.TRACE;
        }
        else if("fine".equals(levelStr))
        {
            level = DebugLogger.FINE;
        }
        else if("finer".equals(levelStr))
        {
            level = DebugLogger.FINER;
        }
        else if("finest".equals(levelStr))
        {
            level = DebugLogger.FINEST;
        }
        else
        {
            level = DebugLogger.FINEST;
        }
        return level;
    }

    /**
     * Returns the keys that start with prefix plus a dot, keyed by what follows: with prefix
     * P.pattern, the key P.pattern.net gives net. Each key is cast to String, so a non-String key
     * throws ClassCastException.
     */
    private Map<String, String> readAllPrefs(Properties prefs, String prefix)
    {
        Map<String, String> map = new HashMap<String, String>();
        if(prefix.endsWith(".") == false)
        {
            prefix = prefix + ".";
        }

        Enumeration<?> keys = prefs.keys();
        int prefixLength = prefix.length();
        while(keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            if(   key.length() >= prefixLength
               && key.substring(0, prefixLength).equals(prefix))
            {
                map.put(key.substring(prefixLength), prefs.getProperty(key));
            }
        }
        return map;
    }

    /**
     * Returns the level of the first entry, in sorted name order, whose pattern matches the entire
     * logger name, or else the default; either result may be null.
     */
    private static Level configure(String loggerName)
    {
        Level levelToSet = sharedInstance.defaultLevel;

        Iterator iter = sharedInstance.config.keySet().iterator();
        while(iter.hasNext())
        {
            String key = (String)iter.next();
            ConfigEntry entry =
                (ConfigEntry)sharedInstance.config.get(key);
            if(entry.pattern.matcher(loggerName).matches())
            {
                levelToSet = entry.level;
                break;
            }
        }
        return levelToSet;
    }

    /**
     * Affects only loggers obtained afterwards; levels already set through Configurator are not
     * changed.
     */
    public static void setDefaultLogLevel(Level level)
    {
        init();
        sharedInstance.defaultLevel = level;
    }

    public static DebugLogger getLogger(String name)
    {
        init();
        DebugLogger logger = DebugLogger.create(name);
        Level levelToSet = configure(name);
        // A null level leaves the current Log4j configuration for this name as it is.
        if(levelToSet != null)
        {
            Configurator.setLevel(name, levelToSet);
        }
        return logger;
    }

    public static DebugLogger getLogger(Class<?> clazz)
    {
        return getLogger(clazz.getName());
    }

    public static DebugLoggerFactory getInstance()
    {
        init();
        return sharedInstance;
    }
}
