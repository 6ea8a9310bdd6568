package com.cyvira.config.hosts.constants;

import com.cyvira.common.config.ConfigUtility;
import com.cyvira.config.hosts.Constants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathConfig;

import java.util.Properties;

/**
 * Times to live (minutes) handed to hosts with a connection decision, and the auto-reissue window,
 * read from the web config file. They start at their defaults and change only when
 * setTimeToLiveValues accepts a value.
 */
public class ConfigConstant {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ConfigConstant.class);

    /**
     * Thirty days in minutes, the largest value accepted.
     */
    private static final int MAX_LIMIT = 24 * 30 * 60;

    public static Integer dropTTLValue = Constants.DEFAULT_DROP_TTL_VALUE;
    public static Integer continueTTLValue = Constants.DEFAULT_CONTINUE_TTL_VALUE;
    public static Integer autoReissuedTTLValue = Constants.DEFAULT_AUTO_REISSUE_TTL_VALUE;

    private ConfigConstant() {
    }

    public static Integer getDropTTLValue() {
        return dropTTLValue;
    }

    public static Integer getContinueTTLValue() {
        return continueTTLValue;
    }

    /**
     * Reads the three values; one out of range keeps its current value and does not stop the
     * others. Returns true only when all three are accepted.
     */
    public static boolean setTimeToLiveValues() {
        // Read again on every call, so a changed file takes effect on the next call.
        Properties pro = ConfigUtility.load(PathConfig.WEB_CONFIG_FILE_NAME);

        // A missing key yields the default passed in, which is then range-checked like any read
        // value.
        Integer dropTmp = ConfigUtility.getInt(pro, Constants.DROP_TTL_KEY, Constants.DEFAULT_DROP_TTL_VALUE);
        Integer continueTmp = ConfigUtility.getInt(pro, Constants.CONTINUE_TTL_KEY, Constants.DEFAULT_CONTINUE_TTL_VALUE);
        Integer reissueTmp = ConfigUtility.getInt(pro, Constants.AUTO_REISSUE_TTL_KEY,
                Constants.DEFAULT_AUTO_REISSUE_TTL_VALUE);
        LOGGER.debug("Time to live values read: drop [" + dropTmp + "], continue [" + continueTmp
                + "], auto reissue [" + reissueTmp + "].");

        // Counts accepted values; an earlier accepted value stays set even when a later one is
        // rejected.
        int changeCount = 0;
        if (isValueWithinLimit(dropTmp)) {
            dropTTLValue = dropTmp;
            changeCount++;
        }
        if (isValueWithinLimit(continueTmp)) {
            continueTTLValue = continueTmp;
            changeCount++;
        }
        if (isValueWithinLimit(reissueTmp)) {
            autoReissuedTTLValue = reissueTmp;
            changeCount++;
        }
        return changeCount == 3;
    }

    /**
     * Bounds are inclusive: 0 and 43200 (24 * 30 * 60) pass, -1 and 43201 do not.
     */
    private static boolean isValueWithinLimit(Integer value) {
        return value >= 0 && value <= MAX_LIMIT;
    }
}
