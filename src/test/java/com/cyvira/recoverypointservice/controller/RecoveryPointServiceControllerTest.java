/*
 * Integration tests against a running web application. They call the recovery point endpoints over
 * HTTP with a signed-in token and check status codes and fragments of the response body. Oracle
 * recovery points are written straight into the recovery point table before the class runs, with
 * times an hour old so they fall inside the default window of the list. The image-based workloads
 * get their backups from TestBackups instead. The class setup first deletes every Oracle row, so
 * these tests rely on owning that table's contents while they run.
 */
package com.cyvira.recoverypointservice.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.catalog.images.controller.TestBackups;
import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The recovery points of a workload (/recovery-point-service/workloads/{workload}/recovery-points): the Oracle ones of
 * NBDB's DARS_MAIN (a list without a backup time filter shows the last seven days) and the VMware ones of the image
 * catalog.
 */
public class RecoveryPointServiceControllerTest {

    /**
     * This is the collection path of the Oracle workload; a single point is read by appending "/"
     * and its recovery point id.
     */
    private static final String ORACLE = "/recovery-point-service/workloads/oracle/recovery-points";
    /**
     * The SCN test varies only scn, by replacing the exact text "\"scn\":1000", so that substring
     * must stay as it is here.
     */
    private static final String METADATA = "{\"instancename\":\"orcl\",\"databasename\":\"ORCL\",\"dbuniquename\":"
            + "\"orcl\",\"version\":\"19.0\",\"archlogmode\":\"ARCHIVELOG\",\"scn\":1000,\"osversion\":\"Linux\"}";

    private static String token;

    @BeforeClass
    public static void addOracleRecoveryPoints() throws Exception {
        // One token serves all tests, because it is fetched once in the setup that runs before any
        // of them.
        token = RunningWebapp.token();
        try (Connection db = DriverManager.getConnection("jdbc:sybase:Tds:localhost:13785?ServiceName=NBDB",
                "NBWEBSVC", "nbwebsvc")) {
            // This clears the rows of earlier runs, including the extra row the SCN test inserts,
            // so the fixed ids below can be inserted again without duplicates.
            db.createStatement().execute("DELETE FROM DARS_MAIN.DARS_Oracle_ControlFile_RecoveryPoints");
            // The value is in epoch seconds, not milliseconds. Going 3600 seconds back keeps both
            // time columns inside the seven-day window that the list applies without a time
            // filter.
            long anHourAgo = System.currentTimeMillis() / 1000 - 3600;
            for (String id : new String[] {"rp-orcl-1", "rp-orcl-2"}) {
                try (PreparedStatement row = db.prepareStatement("INSERT INTO DARS_MAIN.DARS_Oracle_ControlFile_RecoveryPoints"
                        + " (RecoveryPointId, AssetId, NbuClientName, Name, Type, Valid, BackupMethod, BackupType,"
                        + " RmanBackupName, BackupID, BackupEndTime, NbuBackupTime, MetadataJson)"
                        + " VALUES (?, 'orcl-asset', 'dbhost', 'ORCL', 1, 1, 1, 'FULL', ?, ?, ?, ?, ?)")) {
                    // Placeholder indexes follow the VALUES order: 1 the id, 2 the RMAN backup
                    // name, 3 the backup id, 4 the end time, 5 the backup time, 6 the metadata.
                    row.setString(1, id);
                    row.setString(2, "rman-" + id);
                    row.setString(3, "dbhost_" + id);
                    row.setLong(4, anHourAgo);
                    row.setLong(5, anHourAgo);
                    row.setString(6, METADATA);
                    row.executeUpdate();
                }
            }
        }
    }

    @Test
    public void listsTheOracleRecoveryPoints() throws Exception {
        Answer answer = RunningWebapp.call("GET", ORACLE, null, token, RunningWebapp.VERSIONED_JSON);

        // The Answer's string form is passed as the failure message, so a wrong status reports the
        // whole response.
        assertEquals(answer.toString(), 200, answer.status);
        assertThat(answer.body, containsString("rp-orcl-1"));
        assertThat(answer.body, containsString("rp-orcl-2"));
    }

    @Test
    public void unknownWorkloadIsRefused() throws Exception {
        // A workload the service does not know gives 400, whereas an unknown id of a known
        // workload gives 404.
        Answer answer = RunningWebapp.call("GET", "/recovery-point-service/workloads/tape/recovery-points", null, token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void readsOneOracleRecoveryPoint() throws Exception {
        Answer answer = RunningWebapp.call("GET", ORACLE + "/rp-orcl-2", null, token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 200, answer.status);
        assertThat(answer.body, containsString("rp-orcl-2"));
    }

    @Test
    public void aSystemChangeNumberAboveTheIntRangeIsReadWhole() throws Exception {
        // The row inserted here stays in the table until the next class setup deletes every Oracle
        // row.
        try (Connection db = DriverManager.getConnection("jdbc:sybase:Tds:localhost:13785?ServiceName=NBDB",
                "NBWEBSVC", "nbwebsvc");
                PreparedStatement row = db.prepareStatement("INSERT INTO DARS_MAIN.DARS_Oracle_ControlFile_RecoveryPoints"
                        + " (RecoveryPointId, AssetId, NbuClientName, Name, Type, Valid, BackupMethod, BackupType,"
                        + " RmanBackupName, BackupID, BackupEndTime, NbuBackupTime, MetadataJson)"
                        + " VALUES ('rp-orcl-scn', 'orcl-asset', 'dbhost', 'ORCL', 1, 1, 1, 'FULL', 'rman-rp-orcl-scn',"
                        + " 'dbhost_rp-orcl-scn', ?, ?, ?)")) {
            // As in the setup, the value is in seconds and an hour old, so the point falls inside
            // the default window.
            long anHourAgo = System.currentTimeMillis() / 1000 - 3600;
            row.setLong(1, anHourAgo);
            row.setLong(2, anHourAgo);
            // 12345678901 exceeds Integer.MAX_VALUE (2147483647), so the body must show all eleven
            // digits, not a value cut down to an int.
            row.setString(3, METADATA.replace("\"scn\":1000", "\"scn\":12345678901"));
            row.executeUpdate();
        }

        Answer answer = RunningWebapp.call("GET", ORACLE + "/rp-orcl-scn", null, token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 200, answer.status);
        assertThat(answer.body, containsString("\"scn\":12345678901"));
    }

    @Test
    public void unknownRecoveryPointIsNotFound() throws Exception {
        Answer answer = RunningWebapp.call("GET", ORACLE + "/rp-none", null, token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 404, answer.status);
    }

    @Test
    public void filterOnOneRecoveryPointIsRefused() throws Exception {
        // The query decodes to filter=assetId eq 'x'. A filter is refused with 400 on a single
        // point even though the point exists.
        Answer answer = RunningWebapp.call("GET", ORACLE + "/rp-orcl-1?filter=assetId%20eq%20'x'", null, token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void theImageCatalogsRecoveryPointsAreListedAndAnUnknownOneIsNotFound() throws Exception {
        // For each of these workloads the list must succeed even if it is empty. An id of the
        // client_time shape that no backup has must give 404.
        for (String workload : new String[] {"vmware", "cloud", "rhv", "universal-share"}) {
            String path = "/recovery-point-service/workloads/" + workload + "/recovery-points";
            Answer list = RunningWebapp.call("GET", path, null, token, RunningWebapp.VERSIONED_JSON);
            assertEquals(list.toString(), 200, list.status);
            Answer one = RunningWebapp.call("GET", path + "/client1_1234567890", null, token, RunningWebapp.VERSIONED_JSON);
            assertEquals(one.toString(), 404, one.status);
        }
    }

    @Test
    public void aVmwareBackupIsTheRecoveryPointOfItsVm() throws Exception {
        // TestBackups.backUp makes a VMware backup, and the "id" of its JSON is used directly as
        // the recovery point id.
        String backupId = TestBackups.backUp("VMware").get("id").asText();
        Answer answer = RunningWebapp.call("GET", "/recovery-point-service/workloads/vmware/recovery-points/" + backupId,
                null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(answer.toString(), 200, answer.status);
        assertThat(answer.body, containsString("\"id\":\"" + backupId + "\""));
    }

    @Test
    public void aUniversalShareBackupIsTheRecoveryPointOfItsShare() throws Exception {
        // The share name from TestBackups.name reappears in the response as providerGeneratedId,
        // with the prefix USHARE_.
        String share = TestBackups.name("share");
        String backupId = TestBackups.backUp("Universal-Share", "/mnt/shares/" + share).get("id").asText();
        Answer answer = RunningWebapp.call("GET", "/recovery-point-service/workloads/universal-share/recovery-points/"
                + backupId, null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(answer.toString(), 200, answer.status);
        assertThat(answer.body, containsString("\"providerGeneratedId\":\"USHARE_" + share + "\""));
    }

    @Test
    public void aUniversalShareBackupIsListedAmongTheRecoveryPoints() throws Exception {
        String backupId = TestBackups.backUp("Universal-Share", "/mnt/shares/" + TestBackups.name("share")).get("id").asText();
        // page[limit]=100, with the brackets percent-encoded, lists up to 100 points on the first
        // page, so the new backup is looked for among them.
        Answer answer = RunningWebapp.call("GET", "/recovery-point-service/workloads/universal-share/recovery-points"
                + "?page%5Blimit%5D=100", null, token, RunningWebapp.VERSIONED_JSON);
        assertEquals(answer.toString(), 200, answer.status);
        assertThat(answer.body, containsString("\"id\":\"" + backupId + "\""));
    }
}
