/*
 * Integration tests of the external-procedures list against a running webapp and its BMR database.
 * A class-level setup empties the file-content and external-procedure tables. It then inserts
 * three procedures: two of restore types and one of type userdata. Each procedure is linked to a
 * content row that carries its file name. The tests then look for those file names in response
 * bodies, so their results depend on that seed being the only data in both tables.
 */
package com.cyvira.bmr.eps.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * GET /bare-metal-restore/external-procedures lists the external procedures of BMRDB, a page at a time.
 */
public class BmrExternalProceduresControllerTest {

    private static final String PATH = "/bare-metal-restore/external-procedures";

    /**
     * Shared by all tests and fetched once in the setup, before any database work.
     */
    private static String token;

    @BeforeClass
    public static void addExternalProcedures() throws Exception {
        token = RunningWebapp.token();
        try (Connection db = DriverManager.getConnection("jdbc:sybase:Tds:localhost:13785?ServiceName=BMRDB",
                "NBWEBSVC", "nbwebsvc")) {
            // Both tables are emptied so that the list and paging checks see only the three seeded
            // procedures.
            db.createStatement().execute("DELETE FROM BmrDba.BMR_FileContent");
            db.createStatement().execute("DELETE FROM BmrDba.BMR_EpFile");
            // Each row holds an id, a type, a client name and a file name. The id also serves as
            // the content id that joins the two inserted rows.
            String[][] procedures = {{"1", "prerestore", "client-a", "prerestore.sh"},
                    {"2", "postrestore", "client-b", "postrestore.sh"}, {"3", "userdata", "client-a", "notes.txt"}};
            for (String[] procedure : procedures) {
                // OS type, architecture and modification time are fixed literals. Only id, type,
                // client and content id vary per row.
                try (PreparedStatement file = db.prepareStatement("INSERT INTO BmrDba.BMR_EpFile "
                        + "(Id, Type, ClientName, OsType, Architecture, ModTime, FileContentId) VALUES (?, ?, ?, 2, 'x64', 0, ?)");
                     PreparedStatement content = db.prepareStatement(
                             "INSERT INTO BmrDba.BMR_FileContent (Id, FileContentId, Name) VALUES (?, ?, ?)")) {
                    file.setLong(1, Long.parseLong(procedure[0]));
                    file.setString(2, procedure[1]);
                    file.setString(3, procedure[2]);
                    // The content id is bound as text equal to the row id, e.g. "1" for row 1,
                    // matching FileContentId "1" of its content row.
                    file.setString(4, procedure[0]);
                    file.executeUpdate();
                    content.setLong(1, Long.parseLong(procedure[0]));
                    content.setString(2, procedure[0]);
                    content.setString(3, procedure[3]);
                    content.executeUpdate();
                }
            }
        }
    }

    @Test
    public void listsTheExternalProceduresButUserData() throws Exception {
        Answer answer = RunningWebapp.call("GET", PATH, null, token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 200, answer.status);
        assertThat(answer.body, containsString("prerestore.sh"));
        assertThat(answer.body, containsString("postrestore.sh"));
        // The userdata row's file must be absent, so the list leaves out that type.
        assertThat(answer.body, not(containsString("notes.txt")));
    }

    @Test
    public void theExternalProceduresAreListedInPages() throws Exception {
        Answer first = RunningWebapp.call("GET", PATH + "?page%5Blimit%5D=1", null, token, RunningWebapp.VERSIONED_JSON);
        Answer second = RunningWebapp.call("GET", PATH + "?page%5Blimit%5D=1&page%5Boffset%5D=1", null, token,
                RunningWebapp.VERSIONED_JSON);

        assertEquals(first.toString(), 200, first.status);
        assertEquals(second.toString(), 200, second.status);
        // With a limit of 1, each page holds exactly one of the two restore files. The inequality
        // is true only when one name is present and the other is not.
        assertTrue(first.body, first.body.contains("prerestore.sh") != first.body.contains("postrestore.sh"));
        assertTrue(second.body, second.body.contains("prerestore.sh") != second.body.contains("postrestore.sh"));
        // Together the two pages cover both files, so offset 1 moved past the first page instead
        // of repeating it.
        assertThat(first.body + second.body, containsString("prerestore.sh"));
        assertThat(first.body + second.body, containsString("postrestore.sh"));
    }

    @Test
    public void filterOnAnUnknownFieldIsRefused() throws Exception {
        // colour is no field of the listed resource, so the filter must be refused with 400 and
        // not silently ignored.
        Answer answer = RunningWebapp.call("GET", PATH + "?filter=colour%20eq%20'red'", null, token, RunningWebapp.VERSIONED_JSON);

        assertEquals(answer.toString(), 400, answer.status);
    }
}
