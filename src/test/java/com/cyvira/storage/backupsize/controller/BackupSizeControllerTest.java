/*
 * Exercises /storage/backup-sizes at API version 4.0. One test posts the sizes of two primary
 * servers and lists them, one refuses an entry with an empty client name, and one refuses a filter
 * value that is no host name. Before any test, the class signs in once, using the token shared by
 * the whole run. It also empties NBWEBSVC.ST_BackupSize over JDBC, so the listing sees only rows
 * this class posts. Rows are not cleared between tests, so the listing test checks with
 * containsString rather than counting rows.
 */
package com.cyvira.storage.backupsize.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The backup sizes the primary servers report (/storage/backup-sizes) in NBDB's NBWEBSVC.ST_BackupSize.
 */
public class BackupSizeControllerTest {

    /**
     * This is version 4.0, not the 6.0 of RunningWebapp.VERSIONED_JSON; call sends it as both
     * Accept and Content-Type, and that media type selects the job's API version.
     */
    private static final String MEDIA = "application/vnd.cyvira+json;version=4.0";

    private static String token;

    @BeforeClass
    public static void startEmpty() throws Exception {
        token = RunningWebapp.token();
        // The database must be reachable, because a failure here fails the whole class during
        // setup.
        try (Connection db = DriverManager.getConnection("jdbc:sybase:Tds:localhost:13785?ServiceName=NBDB",
                "NBWEBSVC", "nbwebsvc")) {
            // Deleting every row up front means earlier runs leave nothing that the listing could
            // match by accident.
            db.createStatement().execute("DELETE FROM NBWEBSVC.ST_BackupSize");
        }
    }

    /**
     * Builds one BackupSize whose details hold two clients: CLIENTNAME with policy-a and 10.5 MB,
     * and a fixed client-b with 20.0 MB. Both values are pasted in unescaped, so they must not
     * contain quotes.
     */
    private static String sizes(String primary, String clientName) {
        return "{\"data\":[{\"type\":\"BackupSize\",\"attributes\":{\"masterServerName\":\"" + primary + "\","
                + "\"createDateTime\":\"2026-01-01 10:00:00\",\"clientBackupSizeDetails\":["
                + "{\"clientName\":\"" + clientName + "\",\"policyName\":\"policy-a\",\"policyType\":\"Standard\","
                + "\"storageUnitName\":\"stu-a\",\"storageType\":\"Disk\",\"totalBackupSizeMB\":10.5},"
                + "{\"clientName\":\"client-b\",\"policyName\":\"policy-b\",\"policyType\":\"Standard\","
                + "\"storageUnitName\":\"stu-b\",\"storageType\":\"Disk\",\"totalBackupSizeMB\":20.0}]}}]}";
    }

    @Test
    public void savedSizesOfTwoPrimariesAreListed() throws Exception {
        Answer first = RunningWebapp.call("POST", "/storage/backup-sizes", sizes("primary-a", "client-a"), token, MEDIA);
        // Each post must answer 201; Answer.toString, which gives the status and body, serves as
        // the failure message.
        assertEquals(first.toString(), 201, first.status);
        Answer second = RunningWebapp.call("POST", "/storage/backup-sizes", sizes("primary-b", "client-c"), token, MEDIA);
        assertEquals(second.toString(), 201, second.status);

        // This is an unfiltered listing, so it should show rows from both primaries plus the
        // client that differs in the second post.
        Answer answer = RunningWebapp.call("GET", "/storage/backup-sizes", null, token, MEDIA);

        assertEquals(answer.toString(), 200, answer.status);
        assertThat(answer.body, containsString("primary-a"));
        assertThat(answer.body, containsString("primary-b"));
        assertThat(answer.body, containsString("client-c"));
    }

    @Test
    public void sizeWithoutClientNameIsRefused() throws Exception {
        // Only the first entry's clientName is empty while client-b stays valid, so the expected
        // 400 rests on that single empty name.
        Answer answer = RunningWebapp.call("POST", "/storage/backup-sizes", sizes("primary-c", ""), token, MEDIA);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void filterOnAValueThatIsNoHostNameIsRefused() throws Exception {
        // Decoded, the filter reads masterServerName eq 'primary-a!'. The trailing exclamation
        // mark makes it no host name, so the request is expected to get 400 rather than an empty
        // list.
        Answer answer = RunningWebapp.call("GET", "/storage/backup-sizes?filter=masterServerName%20eq%20'primary-a!'",
                null, token, MEDIA);

        assertEquals(answer.toString(), 400, answer.status);
    }
}
