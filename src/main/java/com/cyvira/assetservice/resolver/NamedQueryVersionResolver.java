/*
 * Splits a named-query workload string of the form workload:version into its workload name and its
 * version. Strings that start with a colon are rejected with a localized BadArgumentException.
 */
package com.cyvira.assetservice.resolver;

import com.cyvira.assetservice.api.exception.BadArgumentException;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class NamedQueryVersionResolver
{
    @Autowired
    private MessageSource messageSource;

    /**
     * Without a colon, the whole string is the name. Otherwise the name is the trimmed text before
     * the first colon, so "wl : 2" gives "wl".
     */
    public String getWorkloadName(String workloadAndVersion)
    {
        if (!workloadAndVersion.contains(":"))
        {
            return workloadAndVersion;
        }
        // A leading colon would leave an empty name, so it is rejected. A lone ":" also ends up
        // here.
        if (':' == workloadAndVersion.charAt(0))
        {
            throw new BadArgumentException(Arrays.asList(
                    messageSource.getMessage("assetservice.error.IncorrectNamedQueryWorkloadFormat",
                            new Object[] { workloadAndVersion },
                            LocaleContextHolder.getLocale())
            ));
        }
        String[] result = workloadAndVersion.split(":");
        return result[0].trim();
    }

    /**
     * Without a colon there is no version and null is returned. "wl:2" gives "2" untrimmed, and
     * any text after a second colon is dropped.
     */
    public String getNamedQueryVersion(String workloadAndVersion)
    {
        if (!workloadAndVersion.contains(":"))
        {
            return null;
        }
        if (':' == workloadAndVersion.charAt(0))
        {
            throw new BadArgumentException(Arrays.asList(
                    messageSource.getMessage("assetservice.error.IncorrectNamedQueryWorkloadFormat",
                            new Object[] { workloadAndVersion },
                            LocaleContextHolder.getLocale())
            ));
        }
        // split drops trailing empty strings, so "wl:" yields a single element. result[1] then
        // throws, and that is reported as a bad argument.
        String[] result = workloadAndVersion.split(":");
        try
        {
            return result[1];
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            throw new BadArgumentException(Arrays.asList(
                    messageSource.getMessage("assetservice.error.IncorrectNamedQueryWorkloadFormat",
                            new Object[] { workloadAndVersion },
                            LocaleContextHolder.getLocale())
            ));
        }
    }
}
