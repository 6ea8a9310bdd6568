package com.cyvira.webapp.gateway.service;

import java.io.IOException;

import org.apache.commons.text.StringEscapeUtils;
import org.owasp.html.Handler;
import org.owasp.html.HtmlPolicyBuilder;
import org.owasp.html.HtmlSanitizer;
import org.owasp.html.HtmlStreamRenderer;
import org.owasp.html.PolicyFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.util.HtmlUtils;

/**
 * The service is responsible for detecting the Html content value which has used Html tags.
 *
 */
@Component
public class HtmlDetectorService {

    /**
     * The policy that decides which markup survives sanitizing; the default allows none.
     */
    private PolicyFactory htmlDetectorPolicyDefinition;

    /**
     * To define the policy to detect the html content value.
     * Not allowed any html tags.
     */
    public HtmlDetectorService() {
        // An empty builder allows no elements or attributes, so every tag is removed and only
        // escaped text is kept.
        this.htmlDetectorPolicyDefinition = new HtmlPolicyBuilder().toFactory();
    }

    /**
     *  Policy factory object can be passed while creating object of HtmlDetectorService
     *  Basic use case is for Unit testing
     *  @param policyDefinition policy used to detect html content
     */
    public HtmlDetectorService( PolicyFactory policyDefinition ) {
        // Lets tests supply a more permissive policy so they can check which tags count as
        // allowed.
        this.htmlDetectorPolicyDefinition = policyDefinition;
    }

    /**
     * Method to check the suspect for any HTML content value.
     * @param content the content to check for html tags
     *
     * @param outputWriteFailureHandler Handler for any other exception.
     *
     * @param badHtmlHandler handler used to update the content value which is suspected for html content value.
     *
     * @return true, the content is expected to contain no html tags.
     *         false, the content contains html tags.
     */
    public boolean checkForAllowedHtmlContent( final String content ,
                                               final Handler<? super IOException> outputWriteFailureHandler ,
                                               final Handler<? super String> badHtmlHandler ) {
        // The sanitizer writes its escaped output here; it is only compared against the input and
        // never returned.
        final StringBuilder sanitizedHtml = new StringBuilder();
        final HtmlStreamRenderer renderer = HtmlStreamRenderer.create( sanitizedHtml , outputWriteFailureHandler , badHtmlHandler );
        HtmlSanitizer.sanitize( content , htmlDetectorPolicyDefinition.apply( renderer ) );
        // The output is unescaped first, so text that was only entity-escaped (such as &amp;) is
        // not mistaken for removed markup.
        final String unescapedSanitizedHtml = StringEscapeUtils.unescapeHtml4( sanitizedHtml.toString() );
        // If the input matches the unescaped output, nothing was stripped, so the input has no
        // disallowed tags.
        if  ( content.equals( unescapedSanitizedHtml )) {
            return true;
        }
        //Check for different html encoded content
        return unescapedSanitizedHtml.equals( HtmlUtils.htmlUnescape( content ));
    }
}
