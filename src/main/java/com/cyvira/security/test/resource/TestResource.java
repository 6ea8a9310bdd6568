/*
 * Test-only REST endpoint that renews the Tomcat web-service certificate on demand and then
 * applies the new certificates. Only administrators may call it. The renewal object comes from
 * NBCertRenewFactory, using the Tomcat data directory and credentials path from JacorbUtil. Every
 * failure path leaves certRenewed false and sets errorMessage. The response is an empty 200 on
 * success, or a 500 whose JSON body holds that message.
 */
package com.cyvira.security.test.resource;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.jacorb.util.JacorbUtil;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.common.ConfigureCertsOpsType;
import com.cyvira.security.common.NBCertRenew;
import com.cyvira.security.common.NBCertRenewFactory;
import com.cyvira.security.common.RenewOpsInitiatedType;
import com.cyvira.security.common.WebServiceCertType;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * This internal test API is used for testing purpose only.
 */
@RestController
@RequestMapping("/security/componentTest")
public class TestResource {
    private static final ILogger LOGGER = LoggerFactory.getLogger(TestResource.class);
    /**
     * Added to the front of every log line so this class's messages can be found.
     */
    private static final String LOG_PREFIX = TestResource.class.getSimpleName() + " ";

    @Autowired
    NBCertRenewFactory nbCertRenewFactory;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    @PostMapping(value = "/renewtomcatcert", consumes = { "application/json",
            "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public ResponseEntity<?> renewTomcatCert() {
        // The admin check runs before anything else, so a non-administrator gets
        // UnauthorizedException and no renewal starts.
        if (!authorizationSubjectManager.getAuthorizationContext().isAdministrator()) {
            throw new UnauthorizedException();
        }

        boolean certRenewed = false;
        String errorMessage = "";

        try {
            NBCertRenew tomcatCertRenew = nbCertRenewFactory.createNBCertRenew(JacorbUtil.getTomcatCertDataDirectory(),
                    JacorbUtil.getTomcatCredsPath(), WebServiceCertType.TOMCAT_CERT);
            // The factory may return null; that case becomes a reported error instead of a
            // NullPointerException.
            if (null != tomcatCertRenew) {
                // The renewal is marked as started by migration, using that type's ID.
                certRenewed = tomcatCertRenew.renewCredentialsWithCSR(RenewOpsInitiatedType.INITIATED_BY_MIGRATION.getId());

                if (certRenewed) {
                    LOGGER.debug(LOG_PREFIX + "Renewed the certificate.");

                    // Certificates are configured only after a successful renewal; an exception
                    // here is caught below, which turns the result into a 500 even though renewal
                    // worked.
                    tomcatCertRenew.configureCerts(ConfigureCertsOpsType.RUN_ALL.getId());
                } else {
                    errorMessage = "Did not renew the certificate.";
                    LOGGER.error(LOG_PREFIX + errorMessage);
                }
            } else {
                errorMessage = "Failed to create NBCertRenew object for renewing TOMCAT creds.";
                LOGGER.error(LOG_PREFIX + errorMessage);
            }

        } catch (Exception e) {
            // Catching every Exception keeps any failure inside this method and reports it as a
            // 500 with the exception's text in the message.
            certRenewed = false;
            errorMessage = "Exception occurred when trying to renew the certificate: " + e;
            LOGGER.error(LOG_PREFIX + "Exception occurred when trying to renew the certificate: ", e);
        }

        if (certRenewed) {
            // Return with no content
            return new ResponseEntity<>(null, null, HttpStatus.OK);
        } else {

            // Builds a body such as {"errorMessage":"Did not renew the certificate."} and sends it
            // as a string.
            ObjectNode errorJson = JsonNodeFactory.instance.objectNode();
            errorJson.put("errorMessage", errorMessage);

            return new ResponseEntity<>(errorJson.toString(), null, HttpStatus.INTERNAL_SERVER_ERROR);
        }
    }
}
