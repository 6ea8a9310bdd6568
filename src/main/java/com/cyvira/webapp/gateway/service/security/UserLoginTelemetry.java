package com.cyvira.webapp.gateway.service.security;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.model.Principal;
import com.cyvira.telemetry.NBTelemetryUnified;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Publishes usage of Role Based Access Control feature with call to {@link NBTelemetryUnified#gauge(String, String, double)}.
 */
@Component
public class UserLoginTelemetry {

    protected static final String TELEMETRY_CONTEXT = "com.veritas.cyvira.webservice.userlogin";
    protected static final String ADMIN_USER_KEY = TELEMETRY_CONTEXT + ".admin_user";
    protected static final String RBAC_USER_KEY = TELEMETRY_CONTEXT + ".rbac_user";
    protected static final String NO_PERMISSION_USER_KEY = TELEMETRY_CONTEXT + ".no_permission_user";

    protected static final double VALUE = 1;
    private static final ILogger LOGGER = LoggerFactory.getLogger(UserLoginTelemetry.class);

    @Autowired
    private NBTelemetryUnified telemetryUnified;

    /**
     * Publishes usage of Role Based Access Control feature with call to {@link NBTelemetryUnified#gauge(String, String, double)}.
     *
     * @param user Principal object
     */
    public void publish(Principal user) {

        try {
            // Admin is checked first, so an admin with no roles is counted only as an admin user.
            // Each call adds one gauge sample of 1 under exactly one of the three keys.
            if (user.isAdmin()) {

                telemetryUnified.gauge(TELEMETRY_CONTEXT, ADMIN_USER_KEY, VALUE);

            } else if (user.getRoles().isEmpty()) {

                telemetryUnified.gauge(TELEMETRY_CONTEXT, NO_PERMISSION_USER_KEY, VALUE);

            } else {

                telemetryUnified.gauge(TELEMETRY_CONTEXT, RBAC_USER_KEY, VALUE);
            }
        } catch (Exception e) {

            LOGGER.error("Telemetry Exception received. Exception: ", e);
        }
    }
}
