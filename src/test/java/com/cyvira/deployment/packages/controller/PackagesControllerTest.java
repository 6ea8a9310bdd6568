/*
 * Before any test runs, lays five three-byte tar files in the repo folder under the VAR_GLOBAL
 * property, and deletes them after all tests. The tests then drive /deployment/packages through
 * create, list, read, update and delete, and through its refusals. Each created package names one
 * of these files as its single item. Each test uses its own letters, so no two tests share a
 * package. The id of a created package is pulled from the create answer with a regex and used in
 * later paths.
 */
package com.cyvira.deployment.packages.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvira.startuplistener.RunningWebapp;
import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of /deployment/packages over package files laid in the package repository folder. */
public class PackagesControllerTest {

    private static final String PATH = "/deployment/packages";
    /**
     * The current milliseconds in base 36 make file and package names unique to this run, so
     * entries left by earlier runs cannot satisfy the contains checks.
     */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);
    private static Path repo;

    @BeforeClass
    public static void layFiles() throws Exception {
        RunningWebapp.token();
        // Paths.get throws a NullPointerException if VAR_GLOBAL is unset, so the property must
        // already be set when this line runs.
        repo = Paths.get(System.getProperty("VAR_GLOBAL"), "repo");
        Files.createDirectories(repo);
        for (String name : new String[] {"a", "b", "c", "d", "e"}) {
            // The three bytes give each file a size of 3, matching the fileSize that create puts
            // in its package item.
            Files.write(repo.resolve("pkg-" + name + "-" + RUN + ".tar"), new byte[] {1, 2, 3});
        }
    }

    @AfterClass
    public static void removeFiles() throws Exception {
        for (String name : new String[] {"a", "b", "c", "d", "e"}) {
            // deleteIfExists keeps the clean-up from failing on a file that is already gone.
            Files.deleteIfExists(repo.resolve("pkg-" + name + "-" + RUN + ".tar"));
        }
    }

    private static Answer call(String method, String path, String body) throws Exception {
        return RunningWebapp.call(method, path, body, RunningWebapp.token(), RunningWebapp.VERSIONED_JSON);
    }

    /**
     * For name a, the package file is pkg-a-<run>.zip and its one item is pkg-a-<run>.tar with
     * fileSize 3. packageName is pasted in raw, so it must hold no quote or backslash.
     */
    private static String create(String name, String packageName) {
        return "{\"data\":{\"type\":\"newPackageAttributes\",\"attributes\":{\"packageName\":\"" + packageName
                + "\",\"packageFileName\":\"pkg-" + name + "-" + RUN + ".zip\",\"os\":\"redhat_x64\","
                + "\"packageType\":\"nbclient\",\"version\":\"8.0\",\"packageItems\":[{\"fileName\":\"pkg-" + name
                + "-" + RUN + ".tar\",\"fileSize\":3}]}}}";
    }

    private static String id(Answer answer) {
        // The lazy prefix stops at the first "id" key, quotes around the digits are optional, and
        // the whole body is replaced by those digits. For example, {"data":{"id":"42",...}} gives
        // 42. If no such key exists, the body comes back unchanged.
        return answer.body.replaceAll("(?s).*?\"id\"\\s*:\\s*\"?(\\d+)\"?.*", "$1");
    }

    @Test
    public void addedPackagesAreListedReadAndDeleted() throws Exception {
        Answer first = call("POST", PATH, create("a", "plan-a-" + RUN));
        assertEquals(first.toString(), 201, first.status);
        Answer second = call("POST", PATH, create("b", "plan-b-" + RUN));
        assertEquals(second.toString(), 201, second.status);

        Answer list = call("GET", PATH, null);
        assertEquals(list.toString(), 200, list.status);
        assertTrue(list.body, list.body.contains("plan-a-" + RUN) && list.body.contains("plan-b-" + RUN));

        Answer one = call("GET", PATH + "/" + id(first), null);
        assertEquals(one.toString(), 200, one.status);
        assertTrue(one.body, one.body.contains("plan-a-" + RUN));

        // A delete answers 204 with no body, and a read of the same id afterwards must give 404.
        Answer deleted = call("DELETE", PATH + "/" + id(first), null);
        assertEquals(deleted.toString(), 204, deleted.status);
        Answer gone = call("GET", PATH + "/" + id(first), null);
        assertEquals(gone.toString(), 404, gone.status);
    }

    @Test
    public void aPackageListsAndReadsWithItsTimes() throws Exception {
        Answer created = call("POST", PATH, create("e", "plan-e-" + RUN));
        assertEquals(created.toString(), 201, created.status);
        // The pattern needs both timestamps after this package's name inside the same object,
        // because [^}]* cannot cross a closing brace. They must come in this order, each starting
        // with a four-digit year and ending in Z.
        String times = "(?s).*\"packageName\":\"plan-e-" + RUN + "\"[^}]*\"createdDateTimeUTC\":\"\\d{4}-[^\"]+Z\","
                + "\"lastModifiedDateTimeUTC\":\"\\d{4}-[^\"]+Z\".*";
        Answer list = call("GET", PATH, null);
        assertTrue(list.body, list.body.matches(times));
        Answer one = call("GET", PATH + "/" + id(created), null);
        assertTrue(one.body, one.body.matches(times));
    }

    @Test
    public void packageWithoutNameIsRefused() throws Exception {
        Answer created = call("POST", PATH, create("a", ""));
        assertEquals(created.toString(), 400, created.status);
        assertTrue(created.body, created.body.contains("deployment.error.parameter.is.required"));
    }

    @Test
    public void packageIdThatIsNoNumberIsRefused() throws Exception {
        // An id that is not a number is refused as a bad request (400) rather than reported as not
        // found.
        Answer one = call("GET", PATH + "/abc", null);
        assertEquals(one.toString(), 400, one.status);
    }

    @Test
    public void binariesAreNotImplemented() throws Exception {
        // Binaries are asked for with an octet-stream media type at version 6.0 instead of
        // versioned JSON, and the job answers 501.
        Answer binaries = RunningWebapp.call("GET", PATH + "/1/binaries", null, RunningWebapp.token(),
                "application/octet-stream;version=6.0");
        assertEquals(binaries.toString(), 501, binaries.status);
    }

    @Test
    public void anUpdatedPackageNamesItsNewFile() throws Exception {
        Answer first = call("POST", PATH, create("c", "plan-c-" + RUN));
        assertEquals(first.toString(), 201, first.status);
        Answer second = call("POST", PATH, create("d", "plan-d-" + RUN));
        assertEquals(second.toString(), 201, second.status);
        Path newFile = repo.resolve("pkg-c-" + RUN + ".tar");

        // The PATCH body is a bare object, not wrapped in data, naming the full path of the c tar
        // file. The answer must show that file name and keep the package name.
        Answer updated = call("PATCH", PATH + "/" + id(first), "{\"newPackageFilePath\":\"" + newFile + "\"}");
        assertEquals(updated.toString(), 200, updated.status);
        assertTrue(updated.body, updated.body.contains("\"pkg-c-" + RUN + ".tar\"") && updated.body.contains("plan-c-"));
        Answer read = call("GET", PATH + "/" + id(first), null);
        assertTrue(read.body, read.body.contains("\"packageFileName\":\"pkg-c-" + RUN + ".tar\""));
        // The second package must still name its original zip file, so the update changed only the
        // package whose id was given.
        Answer other = call("GET", PATH + "/" + id(second), null);
        assertTrue(other.body, other.body.contains("\"packageFileName\":\"pkg-d-" + RUN + ".zip\""));

        // Appending .gone names a path that does not exist, which gives 400. The id 987654,
        // expected to match no package, gives 404.
        Answer missing = call("PATCH", PATH + "/" + id(first), "{\"newPackageFilePath\":\"" + newFile + ".gone\"}");
        assertEquals(missing.toString(), 400, missing.status);
        assertTrue(missing.body, missing.body.contains("deployment.error.package.file.does.not.exist"));
        Answer unknown = call("PATCH", PATH + "/987654", "{\"newPackageFilePath\":\"" + newFile + "\"}");
        assertEquals(unknown.toString(), 404, unknown.status);
    }
}
