/*
 * Validates the Oracle home path and host name of single-instance and RAC Oracle request DTOs,
 * checking the path first. In PATCH mode a null field is skipped; otherwise a blank or malformed
 * value throws InvalidInputException with code 1925 and a localized message key.
 */
package com.cyvira.config.oracle.util;

import com.cyvira.config.oracle.dto.OracleInstanceRequestMode;
import com.cyvira.config.oracle.dto.OracleRACDto;
import com.cyvira.config.oracle.dto.OracleRequestInstanceDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class OracleInstanceUtil {

    private static final String VALID_HOST_NAME_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.-+%()";

    // Constants defining Windows and Unix based path format regular expressions
    private static final String WIN_PATH_REG_EX = "([a-zA-Z]:)?(\\\\[ a-zA-Z0-9_.-]*)+\\\\?";
    /**
     * Matches either "/" alone or one or more "/segment" parts, so "/u01/app" passes but "/u01/"
     * fails, since each segment needs at least one character; unlike the Windows pattern, segments
     * here cannot contain spaces.
     */
    private static final String UNIX_PATH_REG_EXP = "^\\/$|(\\/[a-zA-Z0-9_.-]+)+$";

    private static Pattern winPattern = Pattern.compile(WIN_PATH_REG_EX);
    private static Pattern unixPattern = Pattern.compile(UNIX_PATH_REG_EXP);

    public static void validateOracleDto(OracleRequestInstanceDto oracleRequestInstanceDto, OracleInstanceRequestMode instanceRequestMode) throws InvalidInputException {
        validateOracleHome(oracleRequestInstanceDto.getOracleHome(), instanceRequestMode);
        validateHostName(oracleRequestInstanceDto.getHostName(), instanceRequestMode);
    }

    public static void validateOracleRACDto(OracleRACDto oracleRACDto, OracleInstanceRequestMode instanceRequestMode) throws InvalidInputException {
        validateOracleHome(oracleRACDto.getOracleHome(), instanceRequestMode);
        validateHostName(oracleRACDto.getHostName(), instanceRequestMode);
    }

    /**
     * Only a null host name is skipped in PATCH mode; an empty or whitespace-only value is still
     * rejected.
     */
    private static void validateHostName(String hostName, OracleInstanceRequestMode instanceRequestMode) throws InvalidInputException {
        if (instanceRequestMode == OracleInstanceRequestMode.PATCH && null == hostName) {
            return;
        }
        if (hostName == null || hostName.trim().isEmpty())
            throw new InvalidInputException(1925, new LocalizableMessage("config.policies.error.clientBlankHostname"));

        if (!StringUtils.containsOnly(hostName, VALID_HOST_NAME_CHARS)) {
            StringBuilder chars = new StringBuilder();
            // Collects each disallowed character in order, keeping repeats, so "db_1 x" reports "_
            // " (underscore then space) in the error message.
            for (int i = 0; i < hostName.length(); i++) {
                char c = hostName.charAt(i);
                if (!VALID_HOST_NAME_CHARS.contains(String.valueOf(c)))
                    chars.append(c);
            }
            throw new InvalidInputException(1925, new LocalizableMessage("config.policies.error.clientInvalidCharacter", new String[]{chars.toString()}));
        }
    }

    /**
     * In PATCH mode only a null path is accepted unchecked; an empty string still fails with the
     * blank-path error.
     */
    public static void validateOracleHome(String oracleHomePath, OracleInstanceRequestMode instanceRequestMode) throws InvalidInputException {
        if(instanceRequestMode == OracleInstanceRequestMode.PATCH && null == oracleHomePath) {{
            return;
        }}
        if (StringUtils.isEmpty(oracleHomePath)) {
            throw new InvalidInputException(1925, new LocalizableMessage("config.error.workloads.oracle.blankPath"));
        }

        Matcher matchWin = winPattern.matcher(oracleHomePath);
        Matcher matchUnix = unixPattern.matcher(oracleHomePath);

        // The path is valid if either pattern matches the whole string, e.g. "C:\app\oracle" via
        // the Windows pattern or "/u01/app/oracle" via the Unix one.
        if (!(matchWin.matches() || matchUnix.matches())) {
            throw new InvalidInputException(1925, new LocalizableMessage("config.error.workloads.oracle.invalidPath"));
        }
    }
}
