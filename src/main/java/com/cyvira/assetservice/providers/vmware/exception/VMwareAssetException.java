package com.cyvira.assetservice.providers.vmware.exception;

import com.cyvira.i18n.message.CyviRaMessage;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.springframework.context.MessageSource;

/**
 * VMwareAsset exception for the CyviRaWeb service.
 */
public class VMwareAssetException extends Exception {
    /**
     * Every constructor adds exactly one detail, so the list is never empty after construction,
     * though it can hold a null message.
     */
    private List<CyviRaMessage> errorDetails = new LinkedList<>();

    /**
     * Constructor for VMwareAssetException
     *
     * @param  errorDetail  Object of CyviRa Message
     * @param  t  Object of type Throwable
     */
    protected VMwareAssetException(CyviRaMessage errorDetail, Throwable t) {
        // Only the cause is given to Exception, so getMessage returns the cause's toString and not
        // the CyviRaMessage text.
        super(t);
        errorDetails.add(errorDetail);
    }

    /**
     * Constructor for VMwareAssetException
     *
     * @param  errorDetail  Object of CyviRa Message
     */
    protected VMwareAssetException(CyviRaMessage errorDetail) {
        // Exception's no-argument constructor is used, so getMessage returns null; the text lives
        // only in errorDetails.
        errorDetails.add(errorDetail);
    }

    /**
     * The live list is returned, so a subclass or caller in the package can add details after
     * construction.
     */
    protected List<CyviRaMessage> getErrorDetails() {
        return errorDetails;
    }

    /**
     * Produces one localized string per detail, in the order the details were added.
     */
    public List<String> getLocalizedErrorDetails(MessageSource messageSource, Locale locale) {
        return errorDetails.stream()
                .map(message -> message.getLocalizedMessage(messageSource, locale))
                .collect(Collectors.toList());
    }
}
