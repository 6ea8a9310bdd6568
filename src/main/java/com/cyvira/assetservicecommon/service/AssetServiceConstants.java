/*
 * Constants shared by the asset service: the schema directory path under the install root, the
 * no-cache header value, and access-control Namespace paths for job operations, file-system-client
 * restore operations and workload access. Namespaces are built in two ways, either from a full
 * segment array starting with "OPERATIONS" or from a RootNamespaces parent plus child segments.
 * Static fields are set once when the class initializes, and the getter methods build a new
 * Namespace on each call.
 */
package com.cyvira.assetservicecommon.service;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.security.rbac.at.adapter.NBUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class AssetServiceConstants {

    public static final String ASSET_SCHEMA_NAME = "asset";
    public static final String WMC_FOLDER = "wmc";
    public static final String ASSET_PROVIDERS_FOLDER = "asset_providers";
    public static final String SCHEMAS_FOLDER = "schemas";
    /**
     * Computed once at class initialization from NBUtil.getNBInstallPath() with the platform
     * separator. For example, an install path of /opt/app gives
     * /opt/app/wmc/asset_providers/schemas on Unix. If that lookup throws, class initialization
     * fails, and every later use of this class fails too.
     */
    public static final String SCHEMA_REPOSITORY_PATH =
            NBUtil.getNBInstallPath() + File.separator + WMC_FOLDER + File.separator + ASSET_PROVIDERS_FOLDER
                    + File.separator + SCHEMAS_FOLDER;
    public static final String CACHE_CONTROL_NO_CACHE_VALUE = "no-cache";


    //RBAC constants
    public static final String WORKLOAD_ACCESS = "WORKLOAD_ACCESS";

    //JOBS OPERATIONS
    public static final String JOBS = "JOBS";

    /**
     * Each job namespace has four segments: OPERATIONS, MANAGE, JOBS and the action name.
     */
    public static final Namespace RESTART_JOBS_OPERATION =
            new Namespace(new String[]{"OPERATIONS", "MANAGE", JOBS, "RESTART"});
    public static final Namespace RESUME_JOBS_OPERATION =
            new Namespace(new String[]{"OPERATIONS", "MANAGE", JOBS, "RESUME"});
    public static final Namespace CANCEL_JOBS_OPERATION =
            new Namespace(new String[]{"OPERATIONS", "MANAGE", JOBS, "CANCEL"});
    public static final Namespace SUSPEND_JOBS_OPERATION =
            new Namespace(new String[]{"OPERATIONS", "MANAGE", JOBS, "SUSPEND"});
    public static final Namespace VIEW_JOBS_OPERATION =
            new Namespace(new String[]{"OPERATIONS", "MANAGE", JOBS, "VIEW"});
    /**
     * Holds three of the five job namespaces above; RESUME and SUSPEND are not in it. The list
     * comes from Arrays.asList, so add and remove throw UnsupportedOperationException, and set
     * changes it for every reader.
     */
    public static final List<Namespace> JOB_OPERATIONS = Arrays.asList(RESTART_JOBS_OPERATION,
            CANCEL_JOBS_OPERATION, VIEW_JOBS_OPERATION);


    //FileSystemClient
    public static final String FILESYSTEM_CLIENT = "FILESYSTEM-CLIENT";
    public static final String RESTORE_DESTINATION = "RESTORE_DESTINATION";
    public static final String RESTORE = "RESTORE";
    public static final String RESTORE_OVERWRITE = "RESTORE_OVERWRITE";

    /**
     * Built from the ASSETS root namespace plus one child segment, unlike the restore operation
     * namespaces below, which spell out every segment.
     */
    public static final Namespace FILE_SYSTEM_CLIENT_NAMESPACE =
            new Namespace(RootNamespaces.ASSETS_NAMESPACE, new String[]{FILESYSTEM_CLIENT});

    /**
     * Each call returns a new four-segment Namespace ending in the restore operation name. The
     * other two restore getters follow the same pattern.
     */
    public static Namespace getFileSystemRestoreDestinationOperationNamespace() {
        return new Namespace(
                new String[]{"OPERATIONS", "ASSETS", FILESYSTEM_CLIENT,
                        RESTORE_DESTINATION});
    }

    public static Namespace getFileSystemRestoreOverwriteOperationNamespace() {
        return new Namespace(
                new String[]{"OPERATIONS", "ASSETS", FILESYSTEM_CLIENT,
                        RESTORE_OVERWRITE});
    }

    public static Namespace getFileSystemRestoreOperationNamespace() {
        return new Namespace(
                new String[]{"OPERATIONS", "ASSETS", FILESYSTEM_CLIENT, RESTORE});
    }

    /**
     * Filled during static initialization by calling the three getters in restore, overwrite,
     * destination order. Arrays.asList makes it fixed-size.
     */
    public static List<Namespace> fileSystemRestoreOperations = Arrays.asList(
            getFileSystemRestoreOperationNamespace(),
            getFileSystemRestoreOverwriteOperationNamespace(),
            getFileSystemRestoreDestinationOperationNamespace());

    /**
     * Passes RootNamespaces.OPERATIONS as the parent plus two child segments, rather than the
     * literal "OPERATIONS" first segment the restore getters use.
     */
    public static Namespace getWorkloadAccessOperationNamespace() {
        return new Namespace(RootNamespaces.OPERATIONS,
                new String[]{"ASSETS", WORKLOAD_ACCESS});
    }


}
