/*
 * Calls OracleInstanceUtil.validateOracleDto directly on DTOs that hold only a home and a host,
 * and reduces each outcome to a string: null when it passes, otherwise the key of the first error
 * detail, with its first argument after a colon when there is one. Every refusal must carry error
 * code 1925. POST requires both values, while PATCH checks only those that are present.
 */
package com.cyvira.config.oracle.util;

import com.cyvira.config.oracle.dto.OracleInstanceRequestMode;
import com.cyvira.config.oracle.dto.OracleRequestInstanceDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;

import org.junit.Assert;
import org.junit.Test;

/**
 * The checks of an Oracle instance request (add and change): the Oracle home must be a Windows or
 * Unix path, the host name must hold only host name characters, and a change may leave either out.
 */
public class OracleInstanceUtilTest {

    /**
     * Only home and host are set; every other field keeps the DTO's default.
     */
    private static OracleRequestInstanceDto request(String home, String host) {
        OracleRequestInstanceDto dto = new OracleRequestInstanceDto();
        dto.setOracleHome(home);
        dto.setHostName(host);
        return dto;
    }

    /** The message key of the refusal, or null when the request passes. */
    private static String refusal(OracleRequestInstanceDto dto, OracleInstanceRequestMode mode) {
        try {
            OracleInstanceUtil.validateOracleDto(dto, mode);
            return null;
        } catch (InvalidInputException e) {
            Assert.assertEquals(1925, e.getErrorCode());
            // Only the first error detail is read, cast to LocalizableMessage.
            LocalizableMessage message = (LocalizableMessage) e.getErrorDetails().get(0);
            // With args holding _ : this gives key:_ :, and with null or empty args just the key.
            return message.getKey() + (message.getArgs() == null || message.getArgs().length == 0 ? "" : ":" + message.getArgs()[0]);
        }
    }

    @Test
    public void oracleHomeMustBeWindowsOrUnixPath() {
        Assert.assertNull(refusal(request("/u01/app/oracle/product/19c", "db1.example.com"), OracleInstanceRequestMode.POST));
        // Spaces inside a Windows path and a trailing backslash pass, and the bare root / passes
        // as a Unix path.
        Assert.assertNull(refusal(request("C:\\app\\oracle\\product 19c\\", "db1"), OracleInstanceRequestMode.POST));
        Assert.assertNull(refusal(request("/", "db1"), OracleInstanceRequestMode.POST));
        // A Unix path ending in a slash, other than / itself, and a relative path are invalid; an
        // empty one counts as blank instead.
        Assert.assertEquals("config.error.workloads.oracle.invalidPath",
                refusal(request("/u01/app/", "db1"), OracleInstanceRequestMode.POST));
        Assert.assertEquals("config.error.workloads.oracle.invalidPath",
                refusal(request("u01/app", "db1"), OracleInstanceRequestMode.POST));
        Assert.assertEquals("config.error.workloads.oracle.blankPath",
                refusal(request("", "db1"), OracleInstanceRequestMode.POST));
    }

    @Test
    public void hostNameMustBePresentAndHoldOnlyHostNameCharacters() {
        // A host of spaces only counts as blank.
        Assert.assertEquals("config.policies.error.clientBlankHostname",
                refusal(request("/u01", "  "), OracleInstanceRequestMode.POST));
        // The argument lists the offending characters in the order they appear: in db_1 x: those
        // are underscore, space and colon, giving _ :.
        Assert.assertEquals("config.policies.error.clientInvalidCharacter:_ :",
                refusal(request("/u01", "db_1 x:"), OracleInstanceRequestMode.POST));
    }

    @Test
    public void changeMayOmitHomeAndHostButNotBlankThem() {
        Assert.assertNull(refusal(request(null, null), OracleInstanceRequestMode.PATCH));
        // With POST a missing home is refused with the same blank key as an empty one.
        Assert.assertEquals("config.error.workloads.oracle.blankPath",
                refusal(request(null, "db1"), OracleInstanceRequestMode.POST));
        Assert.assertEquals("config.error.workloads.oracle.blankPath",
                refusal(request("", null), OracleInstanceRequestMode.PATCH));
        Assert.assertEquals("config.policies.error.clientBlankHostname",
                refusal(request(null, ""), OracleInstanceRequestMode.PATCH));
    }
}
