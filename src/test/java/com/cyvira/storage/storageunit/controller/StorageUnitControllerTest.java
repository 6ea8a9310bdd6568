/*
 * Checks the storage unit endpoints in two ways. With the default media type, unknown include
 * values, an over-long id and an update with empty attributes are refused with 400. With version
 * 2.0, rows are first written straight into the NBDB database through onNbdb, then the list,
 * single reads and the summed capacity of a unit's volumes are read back over HTTP. Each insert is
 * guarded or merged, so a repeated run adds no duplicate rows.
 */
package com.cyvira.storage.storageunit.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The storage units (/storage/storage-units) the service layer's storage unit stand-in keeps, and those of the media
 * database (version 2.0 of the jobs).
 */
public class StorageUnitControllerTest {

    private static final String JSON = RunningWebapp.VERSIONED_JSON;

    private static String token;

    @BeforeClass
    public static void signIn() throws Exception {
        token = RunningWebapp.token();
    }

    @Test
    public void listWithAnUnknownIncludeIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/storage/storage-units?include=nothing", null, token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void storageUnitWithAnUnknownIncludeIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("GET", "/storage/storage-units/stu-a?include=nothing", null, token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void storageUnitWithAnOverlongIdIsRefused() throws Exception {
        // 200 characters for both id and name; the test only shows that this length is refused,
        // not where the limit lies.
        String id = "x".repeat(200);
        Answer answer = RunningWebapp.call("POST", "/storage/storage-units",
                "{\"data\":{\"type\":\"storageUnit\",\"id\":\"" + id + "\",\"attributes\":{\"name\":\"" + id + "\"}}}",
                token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }

    @Test
    public void updateWithoutAnyUpdatableFieldIsRefused() throws Exception {
        Answer answer = RunningWebapp.call("PATCH", "/storage/storage-units/stu-a",
                "{\"data\":{\"type\":\"storageUnit\",\"id\":\"stu-a\",\"attributes\":{}}}", token, JSON);

        assertEquals(answer.toString(), 400, answer.status);
        assertThat(answer.body, containsString("7414"));
    }

    @Test
    public void theUnitsOfTheMediaDatabaseAreListedAndReadAndAnUnknownOneIsNotFound() throws Exception {
        String version2 = "application/vnd.cyvira+json;version=2.0";
        inTheMediaDatabase("basic-disk-a");
        inTheMediaDatabase("basic-disk-b");
        Answer list = RunningWebapp.call("GET", "/storage/storage-units", null, token, version2);
        assertEquals(list.toString(), 200, list.status);
        assertThat(list.body, containsString("basic-disk-a"));
        assertThat(list.body, containsString("basic-disk-b"));
        Answer one = RunningWebapp.call("GET", "/storage/storage-units/basic-disk-b", null, token, version2);
        assertEquals(one.toString(), 200, one.status);
        assertThat(one.body, containsString("basic-disk-b"));
        Answer unknown = RunningWebapp.call("GET", "/storage/storage-units/no-such-unit", null, token, version2);
        assertEquals(unknown.toString(), 404, unknown.status);
    }

    @Test
    public void aUnitWhosePoolHasTwoVolumesIsReadWithTheirCapacitiesSummed() throws Exception {
        inTheMediaDatabase("two-volume-disk");
        // Adds disk group 6001 only if no row has that key, so a rerun keeps the first row.
        onNbdb("INSERT INTO EMM_MAIN.EMM_DiskGroup (DiskGroupKey, DiskGroupName) SELECT 6001, 'two-volume-dp' "
                + "FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM EMM_MAIN.EMM_DiskGroup WHERE DiskGroupKey = 6001)");
        // Links group 6001 to the storage unit key looked up by name; the guard checks only the
        // group key, so the group keeps its first link.
        onNbdb("INSERT INTO EMM_MAIN.EMM_DiskGroup_StorageUnit SELECT 6001, StorageUnitKey FROM EMM_MAIN.EMM_StorageUnit "
                + "WHERE StorageUnitName = 'two-volume-disk' AND NOT EXISTS (SELECT 1 FROM "
                + "EMM_MAIN.EMM_DiskGroup_StorageUnit WHERE DiskGroupKey = 6001)");
        // MERGE with KEY replaces rows with the same DiskVolumeKey instead of adding them, so
        // volumes 6001 and 6002 sit in group 6001 after every run.
        onNbdb("MERGE INTO EMM_MAIN.EMM_DiskVolume KEY (DiskVolumeKey) VALUES (6001, 6001, 'vol1', 100, 40), "
                + "(6002, 6001, 'vol2', 200, 60)");
        Answer one = RunningWebapp.call("GET", "/storage/storage-units/two-volume-disk", null, token,
                "application/vnd.cyvira+json;version=2.0");
        assertEquals(one.toString(), 200, one.status);
        // 300 is 100 + 200 from the two volume rows; the other pair, 40 + 60, would sum to 100.
        assertThat(one.body, containsString("\"totalCapacityBytes\":300"));
    }

    /** Adds a basic disk storage unit (type 1) to the media database's table in NBDB, as an installed server has it. */
    private static void inTheMediaDatabase(String name) throws Exception {
        // The name fills both parameters: the value to insert, and the one the NOT EXISTS guard
        // looks for, so an existing unit of that name is left alone.
        onNbdb("INSERT INTO EMM_MAIN.EMM_StorageUnit (StorageUnitName, StorageUnitType, StuSubtype, StuFlags) "
                + "SELECT ?, 1, 0, 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM EMM_MAIN.EMM_StorageUnit "
                + "WHERE StorageUnitName = ?)", name, name);
    }

    /** Runs the statement on NBDB, the media database's stand-in, with the values as its parameters. */
    private static void onNbdb(String statement, String... values) throws Exception {
        // The root Spring web application context is read from the servlet context attribute that
        // Spring's context loader stores it under.
        Object spring = RunningWebapp.context().getServletContext()
                .getAttribute("org.springframework.web.context.WebApplicationContext.ROOT");
        // getBeansOfType is called through reflection and returns every DataSource bean; its
        // values are tried in turn.
        Map<?, ?> dataSources = (Map<?, ?>) spring.getClass().getMethod("getBeansOfType", Class.class)
                .invoke(spring, DataSource.class);
        for (Object dataSource : dataSources.values()) {
            try (Connection connection = ((DataSource) dataSource).getConnection()) {
                // Only a connection whose URL contains NBDB is used; each other one is closed by
                // try-with-resources before the loop moves on.
                if (!connection.getMetaData().getURL().contains("NBDB")) {
                    continue;
                }
                try (PreparedStatement update = connection.prepareStatement(statement)) {
                    for (int i = 0; i < values.length; i++) {
                        // JDBC parameter indexes start at 1, so value i fills placeholder i + 1,
                        // each as a string.
                        update.setString(i + 1, values[i]);
                    }
                    update.executeUpdate();
                }
                // Returns after the first matching data source, so the statement runs once; if
                // none matches, nothing runs and no error is raised.
                return;
            }
        }
    }
}
