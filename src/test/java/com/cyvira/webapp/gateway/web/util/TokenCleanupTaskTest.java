/*
 * Takes the highest AuthKey as a mark, then makes one user session and one host-certificate
 * session. It sets the access-token expiry of every row above the mark to an hour ago. It then
 * calls the webapp's own ITokenService.deleteExpiredTokens through reflection. Last, it checks
 * that no row above the mark is left in either table and that the user's token is refused.
 */
package com.cyvira.webapp.gateway.web.util;

import static org.junit.Assert.assertEquals;

import com.cyvira.security.certificate.resource.HostCertificate;
import com.cyvira.startuplistener.RunningWebapp;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.junit.Test;

/** The expired-session cleanup (TokenCleanupTask): the rows of expired user and host (certificate) sessions go. */
public class TokenCleanupTaskTest {

    @Test
    public void expiredSessionsAreRemoved() throws Exception {
        // Takes the shared session first, so its row sits at or below the mark and keeps its
        // expiry.
        RunningWebapp.token();
        try (Connection db = DriverManager.getConnection("jdbc:sybase:Tds:localhost:13785?ServiceName=NBDB", "NBWEBSVC",
                "nbwebsvc")) {
            // COALESCE turns an empty table into 0, so AuthKey > before still covers every new
            // row.
            int before = number(db, "SELECT COALESCE(MAX(AuthKey), 0) FROM AUTH_MAIN.AUTH_Authentication_Details");
            String user = RunningWebapp.signIn();
            assertEquals(200, HostCertificate.issue("expiring.example.test").signIn().status);
            // the two sessions made since, expired an hour ago
            try (PreparedStatement expire = db.prepareStatement("UPDATE AUTH_MAIN.AUTH_Access_Token_Details"
                    + " SET AccessTokenExpiryDateTime = ? WHERE AuthKey > ?")) {
                // 3600000 ms is one hour.
                expire.setTimestamp(1, new Timestamp(System.currentTimeMillis() - 3600000));
                expire.setInt(2, before);
                // Exactly two rows, one per session made since the mark, so a sign-in from
                // anywhere else in between fails this check.
                assertEquals(2, expire.executeUpdate());
            }

            // what the task runs
            Object spring = RunningWebapp.context().getServletContext()
                    .getAttribute("org.springframework.web.context.WebApplicationContext.ROOT");
            // Loaded through the webapp's class loader, so getBean is asked for the type as the
            // webapp itself knows it.
            Class<?> tokens = RunningWebapp.context().getLoader().getClassLoader()
                    .loadClass("com.cyvira.security.rbac.service.ITokenService");
            // Calls getBean(Class) on the context, then calls deleteExpiredTokens with no
            // arguments on the bean it returns.
            tokens.getMethod("deleteExpiredTokens").invoke(spring.getClass().getMethod("getBean", Class.class)
                    .invoke(spring, tokens));

            assertEquals(0, number(db, "SELECT COUNT(*) FROM AUTH_MAIN.AUTH_Authentication_Details WHERE AuthKey > ?",
                    before));
            assertEquals(0, number(db, "SELECT COUNT(*) FROM AUTH_MAIN.AUTH_Access_Token_Details WHERE AuthKey > ?",
                    before));
            // The user session's token must now be rejected, as well as its rows being gone.
            assertEquals(401, RunningWebapp.call("GET", "/authorization-context", null, user).status);
        }
    }

    /** The number the query SQL answers, its placeholders set to PARAMETERS. */
    private static int number(Connection db, String sql, Object... parameters) throws Exception {
        // The parameters are bound in order to the 1-based placeholders. Every query passed here
        // is an aggregate, so next() always finds a row.
        try (PreparedStatement query = db.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                query.setObject(i + 1, parameters[i]);
            }
            try (ResultSet result = query.executeQuery()) {
                result.next();
                return result.getInt(1);
            }
        }
    }
}
