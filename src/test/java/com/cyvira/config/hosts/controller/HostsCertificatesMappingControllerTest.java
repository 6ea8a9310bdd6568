/*
 * Checks the host certificate mapping endpoints against the primary's own host entry: paging,
 * filtering by host name, reading one mapping, a 404 for an unknown host id, and the counts in the
 * report. The report test changes the database directly. inNbdb finds the program's data sources
 * through the web application context and runs a statement for the primary's host id. The test
 * inserts an external certificate row, reads the report again, and deletes the row in a finally
 * block.
 */
package com.cyvira.config.hosts.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.security.certificate.resource.HostCertificate;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.junit.Test;

/**
 * The jobs of /config/hosts-certificate-mappings: the paged list, the primary with its host certificate, an unknown
 * host, and the report.
 */
public class HostsCertificatesMappingControllerTest {

    /** The host ID of the primary's own host entry (NBDB.sql). */
    private static final String PRIMARY_HOST_ID = "cbd9b858-58d9-416d-a6dd-aea95424fb53";

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    @Test
    public void theMappingsAreListedInPages() throws Exception {
        Answer list = call("GET", "/config/hosts-certificate-mappings?page%5Blimit%5D=5", null);
        assertEquals(list.toString(), 200, list.status);
        // The requested limit of 5 must come back inside the pagination block.
        assertTrue(list.body, list.body.contains("\"pagination\"") && list.body.contains("\"limit\":5"));
    }

    @Test
    public void thePrimaryIsListedWithItsCertificate() throws Exception {
        // Issuing a certificate for localhost must give the primary's host id, which ties the
        // checks below to PRIMARY_HOST_ID.
        assertEquals(PRIMARY_HOST_ID, HostCertificate.issue("localhost").hostId);

        Answer list = call("GET", "/config/hosts-certificate-mappings?filter=hostName%20eq%20'localhost'", null);
        assertEquals(list.toString(), 200, list.status);
        // The localhost filter must return exactly one entry, the primary, with an ACTIVE
        // certificate.
        assertTrue(list.body, list.body.contains("\"id\":\"" + PRIMARY_HOST_ID + "\"")
                && list.body.contains("\"nbuCertificateState\":\"ACTIVE\"") && list.body.contains("\"count\":1"));
        Answer primary = call("GET", "/config/hosts-certificate-mappings/" + PRIMARY_HOST_ID, null);
        assertEquals(primary.toString(), 200, primary.status);
        assertTrue(primary.body, primary.body.contains("\"nbuCertificateState\":\"ACTIVE\"")
                && primary.body.contains("\"nbuVersionDisplayString\":\"9.1.0.1\""));
    }

    @Test
    public void theMappingsOfAnUnknownHostAreNotFound() throws Exception {
        Answer mapping = call("GET", "/config/hosts-certificate-mappings/" + UUID.randomUUID(), null);
        assertEquals(mapping.toString(), 404, mapping.status);
        assertTrue(mapping.body, mapping.body.contains("host.error.peerhostinfo.hostid.NotExist"));
    }

    @Test
    public void theReportCountsThePrimaryHostByItsExternalCertificate() throws Exception {
        Answer before = call("GET", "/config/hosts-certificate-mappings/report", null);
        assertEquals(before.toString(), 200, before.status);
        // Before the insert, the primary counts among hosts without an external certificate, so
        // that count is at least 1.
        assertTrue(before.body, count(before, "totalHosts") >= 1 && count(before, "externalCertificateNotConfiguredHosts") >= 1);

        // A NotAfter five days ahead falls within the 1-to-7-day window. The ? is filled with the
        // primary's host id.
        inNbdb("INSERT INTO AUTH_MAIN.TPCA_CERT_Details (HostID, SubjectName, NotAfter) VALUES (?, 'CN=primary', "
                + "DATEADD('DAY', 5, LOCALTIMESTAMP))");
        try {
            Answer after = call("GET", "/config/hosts-certificate-mappings/report", null);
            assertEquals(after.toString(), 200, after.status);
            // The insert moves one host: valid goes up by 1, expiring in 1 to 7 days goes up by 1,
            // and not configured goes down by 1. For example, counts 0, 0, 1 become 1, 1, 0.
            assertEquals(after.body, count(before, "validExternalCertificateConfiguredHosts") + 1,
                    count(after, "validExternalCertificateConfiguredHosts"));
            assertEquals(after.body, count(before, "externalCertificatesExpiringIn1to7DaysHosts") + 1,
                    count(after, "externalCertificatesExpiringIn1to7DaysHosts"));
            assertEquals(after.body, count(before, "externalCertificateNotConfiguredHosts") - 1,
                    count(after, "externalCertificateNotConfiguredHosts"));
        } finally {
            // This runs even when an assertion fails, and it removes every row for the primary's
            // host id.
            inNbdb("DELETE FROM AUTH_MAIN.TPCA_CERT_Details WHERE HostID = ?");
        }
    }

    private static int count(Answer report, String name) {
        // The regex must match the whole body and keeps only the digits after "name":, so
        // "totalHosts":3 gives 3. (?s) lets .* cross newlines, and the greedy leading .* makes the
        // last occurrence win. If the name is absent, the body comes back unchanged and parseInt
        // throws NumberFormatException.
        return Integer.parseInt(report.body.replaceAll("(?s).*\"" + name + "\":(\\d+).*", "$1"));
    }

    /** Runs a statement on the primary host's ID in NBDB, through the running program's data source. */
    private static void inNbdb(String sql) throws Exception {
        // The root application context is read from the servlet context under Spring's root
        // attribute name. getBeansOfType is then called by reflection, so no Spring type is named
        // at compile time.
        Object spring = RunningWebapp.context().getServletContext()
                .getAttribute("org.springframework.web.context.WebApplicationContext.ROOT");
        Map<?, ?> dataSources = (Map<?, ?>) spring.getClass().getMethod("getBeansOfType", Class.class)
                .invoke(spring, DataSource.class);
        for (Object dataSource : dataSources.values()) {
            try (Connection connection = ((DataSource) dataSource).getConnection()) {
                // Only the first data source whose JDBC URL contains "NBDB" runs the statement,
                // and then the method returns. If none match, nothing runs and no error is raised.
                if (connection.getMetaData().getURL().contains("NBDB")) {
                    try (PreparedStatement statement = connection.prepareStatement(sql)) {
                        // Parameter 1 is always the primary's host id, so sql needs exactly one ?
                        // placeholder.
                        statement.setString(1, PRIMARY_HOST_ID);
                        statement.executeUpdate();
                    }
                    return;
                }
            }
        }
    }
}
