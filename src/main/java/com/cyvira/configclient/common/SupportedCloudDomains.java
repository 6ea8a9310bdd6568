/*
 * Spring bean that records which cloud domain types are supported and answers whether a given type
 * string is among them. The list holds AZURE_CLOUD only. Unknown type strings are logged as errors
 * and treated as unsupported.
 */
package com.cyvira.configclient.common;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.SupportedCloudDomainType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 *   Cloud domain types are configured here.
 */
@Component
public class SupportedCloudDomains {
    private static final String LOG_PREFIX = SupportedCloudDomains.class.getSimpleName();
	private static final ILogger LOGGER = LoggerFactory.getLogger(SupportedCloudDomains.class);
    private List<SupportedCloudDomainType> supportedDomainList = new ArrayList<>();

    @PostConstruct
    private void init() {
        // Replaces the list rather than appending, so the constructor's entry is dropped and the
        // bean ends with one AZURE_CLOUD entry, not two.
        supportedDomainList = new ArrayList<>();
        supportedDomainList.add(SupportedCloudDomainType.AZURE_CLOUD);
    }

    /**
     * Fills the list so it is usable even if init is never called, such as when built outside
     * Spring.
     */
    public SupportedCloudDomains() {
        supportedDomainList.add(SupportedCloudDomainType.AZURE_CLOUD);
    }

    /*
    Search the list to check if the given domainType is supported
     */
    public boolean contains(String domainType) {
        String who = LOG_PREFIX + ":contains() - ";
        boolean ret = false;
        if (domainType != null && !domainType.isEmpty()) {
            if (supportedDomainList != null) {
                try {
                    // Unlike the policy check, the input is passed through without changing its
                    // case.
                    SupportedCloudDomainType type = SupportedCloudDomainType.fromTypeValue(domainType);
                    ret = supportedDomainList.contains(type);
                }
                catch (EnumConstantNotPresentException ex) {
                    LOGGER.error(who + "Invalid configured domain type : " + domainType );
                }
            }
        }
        return ret;
    }
}
