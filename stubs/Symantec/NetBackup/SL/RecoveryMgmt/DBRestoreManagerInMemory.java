// Stand-in for the service layer's restore manager (DBRestoreManager and its query facet): no server is
// built here. Lists the files of a folder on this machine; other hosts cannot be reached (no network).
package Symantec.NetBackup.SL.RecoveryMgmt;

import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.OpErrors;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

public final class DBRestoreManagerInMemory extends Symantec.NetBackup.SL.InMemoryObject
    implements DBRestoreManager, DBRestoreQueryFacet {
    private static final long serialVersionUID = 1L;
    private static final DBRestoreManagerInMemory SHARED = new DBRestoreManagerInMemory();

    /** File attribute bits the callers read: directory and link. */
    private static final long ATTRIB_DIRECTORY = 2;
    private static final long ATTRIB_LINK = 4;
    /** Milliseconds from 1582-10-15 to 1970-01-01; file times count 100 ns ticks from the former. */
    private static final long GREGORIAN_OFFSET_MS = 12219292800000L;

    public static DBRestoreManagerInMemory shared() {
        return SHARED;
    }

    private static boolean isThisMachine(String hostName) {
        if ("localhost".equalsIgnoreCase(hostName)) {
            return true;
        }
        try {
            InetAddress local = InetAddress.getLocalHost();
            return hostName.equalsIgnoreCase(local.getHostName()) || hostName.equalsIgnoreCase(local.getCanonicalHostName());
        } catch (UnknownHostException e) {
            return false;
        }
    }

    @Override
    public Symantec.NetBackup.SL.QueryableFacet aqueryFacet(int facetType) {
        return this;
    }

    @Override
    public FileDetail[] getAllFilesInfoInDir(String hostName, String pathName) throws NBSLOpException {
        if (hostName == null || !isThisMachine(hostName)) {
            throw OpErrors.notFound("host " + hostName);
        }
        Path dir = Paths.get(pathName);
        List<FileDetail> files = new ArrayList<>();
        if (!Files.isDirectory(dir)) {
            return new FileDetail[0];
        }
        try (DirectoryStream<Path> entries = Files.newDirectoryStream(dir)) {
            for (Path entry : entries) {
                files.add(detail(entry));
            }
        } catch (IOException e) {
            throw OpErrors.error(OpErrors.EC_INVALID_INPUT, "cannot list " + pathName + ": " + e.getMessage());
        }
        return files.toArray(new FileDetail[0]);
    }

    private static FileDetail detail(Path entry) throws IOException {
        Symantec.NetBackup.SL.RecoveryMgmt.NBU_7_7_0.FileDetail fd = new Symantec.NetBackup.SL.RecoveryMgmt.NBU_7_7_0.FileDetail() {
            private static final long serialVersionUID = 1L;
        };
        BasicFileAttributes attrs = Files.readAttributes(entry, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
        fd.name = String.valueOf(entry.getFileName());
        fd.fileSize = attrs.size();
        fd.ftime = (attrs.lastModifiedTime().toMillis() + GREGORIAN_OFFSET_MS) * 10000;
        fd.attrib = (attrs.isDirectory() ? ATTRIB_DIRECTORY : 0) | (attrs.isSymbolicLink() ? ATTRIB_LINK : 0);
        fd.user = "";
        fd.group = "";
        fd.permissions = "";
        try {
            PosixFileAttributes posix = Files.readAttributes(entry, PosixFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
            fd.user = posix.owner().getName();
            fd.group = posix.group().getName();
            fd.permissions = PosixFilePermissions.toString(posix.permissions());
        } catch (UnsupportedOperationException e) {
            // no owner or permissions on this file system
        }
        return fd;
    }
}
