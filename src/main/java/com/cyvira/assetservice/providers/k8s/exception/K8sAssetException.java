package com.cyvira.assetservice.providers.k8s.exception;

import com.cyvira.i18n.message.CyviRaMessage;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.springframework.context.MessageSource;

/**
 * Parent exception class.
 */
public class K8sAssetException extends Exception {

    /**
     * The list of exception details.
     */
    private List<CyviRaMessage> errorDetails = new LinkedList<>();
    /**
     * Stays null unless a constructor that takes a code was used; callers must handle null.
     */
    private String errorCode;

    /**
     * Constructs an exception with an exception detail and the actual throwable.
     * 
     * @param errorDetail
     *            the Exception detail that describes the type of exception.
     * @param t
     *            the actual throwable it is based on.
     */
    protected K8sAssetException(CyviRaMessage errorDetail, Throwable t) {
        super(t);
        // Every constructor adds exactly one detail, so the list is never empty.
        this.errorDetails.add(errorDetail);
    }

    /**
     * Constructs an exception with an exception detail.
     * 
     * @param errorDetail
     *            the Exception detail that describes the type of exception.
     */
    protected K8sAssetException(CyviRaMessage errorDetail) {
        this.errorDetails.add(errorDetail);
    }

    /**
     * Constructs an exception with an exception detail.
     *
     * @param errorDetail
     *          the Exception detail that describes the type of exception.
     * @param errorCode
     *          the error code to be sent back
     */
    protected K8sAssetException(CyviRaMessage errorDetail, String errorCode) {
        this.errorDetails.add(errorDetail);
        this.errorCode = errorCode;
    }

    /**
     * Constructs an exception with an exception detail and the actual throwable.
     *
     * @param errorDetail
     *          the Exception detail that describes the type of exception.
     * @param t
     *          the actual throwable it is based on.
     * @param errorCode
     *          custom error code to be sent back.
     */
    protected K8sAssetException(CyviRaMessage errorDetail, Throwable t, String errorCode) {
        super(t);
        this.errorDetails.add(errorDetail);
        this.errorCode = errorCode;
    }


    /**
     * @return the error details as {@link CyviRaMessage} instances.
     */
    protected List<CyviRaMessage> getErrorDetails() {
        return this.errorDetails;
    }

    /**
     * Return a localized stream of messages based on a passed message source and locale.
     * @param messageSource the message source within which look up the message keys.
     * @param locale the locale to use.
     * @return a non null list with localized descriptions of the locale.
     */
    public List<String> getLocalizedErrorDetails(MessageSource messageSource, Locale locale) {
        // Localizes in insertion order; one string per detail.
        return this.errorDetails.stream()
                .map(message -> message.getLocalizedMessage(messageSource, locale))
                .collect(Collectors.toList());
    }

    public String getErrorCode(){
        return errorCode;
    }
}
