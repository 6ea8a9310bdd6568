/*
 * Builds, once at class load, the fixed set of install, configuration, cache and tool paths,
 * choosing Windows or Unix forms through PathUtil.isWindows. On Windows the roots come from
 * registry values read by Registry.readKey, with their ${_ps} tokens turned into backslashes; on
 * Unix, paths under /usr/openv are used and every registry read yields an empty string. Static
 * fields initialise in textual order, so each derived field and helper call must stay below the
 * fields it reads, or it would see null. The two public methods inspect VAR_GLOBAL_REG to tell
 * whether a Windows install is clustered and which drive it uses.
 */
package com.cyvira.paths;

public class PathConfig
{
    public static final String NBU_CVER_REGKEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\VERITAS\\CyviRa\\CurrentVersion";
    public static final String NBU_PATHS_REGKEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\VERITAS\\CyviRa\\CurrentVersion\\Paths";

    /**
     * On Unix both reads are empty, so this is just the separator; it only feeds Windows-only
     * fields.
     */
    public static final String SM_DIR_REG = Registry.readKey(NBU_PATHS_REGKEY, "_ov_fs", Registry.REGSTR_TOKEN) + 
                                            PathUtil.FS +
                                            Registry.readKey(NBU_PATHS_REGKEY, "SM_DIR", Registry.REGSTR_TOKEN);

    public static final String BP_DIR_REG = SM_DIR_REG + 
                                            PathUtil.FS +
                                            Registry.readKey(NBU_PATHS_REGKEY, "BP_DIR_NAME", Registry.REGSTR_TOKEN);
    
    public static final String VAR_GLOBAL_REG = Registry.readKey(NBU_PATHS_REGKEY, "VAR_GLOBAL_PATH", Registry.REGSTR_TOKEN);
	 
    // registry strings have the separator string as ${_ps} instead of backslash
    public static final String REG_SEPARATOR_REGEX = "\\$\\{_ps\\}";
    
    /**
     * A replacement of \\\\ is one literal backslash, so C:${_ps}Apps becomes C:\Apps.
     */
    public static final String SM_DIR = SM_DIR_REG.replaceAll(REG_SEPARATOR_REGEX,"\\\\");
    public static final String WIN_BP_DIR = BP_DIR_REG.replaceAll(REG_SEPARATOR_REGEX,"\\\\");

    // registry keys for fetching path for clustered install
    public static final String NBU_CLU_REGKEY = "HKEY_LOCAL_MACHINE\\SOFTWARE\\VERITAS\\CyviRa\\CurrentVersion\\Cluster\\Instance1";

    /**
     * Empty when the cluster key or value is missing, which getClusterPath treats as no shared
     * drive.
     */
    public static final String NBU_CLU_SHARED_DRIVE = Registry.readKey(NBU_CLU_REGKEY, "CyviRaSharedDrive", Registry.REGSTR_TOKEN)
                                                       .replaceAll(REG_SEPARATOR_REGEX, "\\\\");
    
    public static final String NBU_CLU_INSTALL_PATH = Registry.readKey(NBU_CLU_REGKEY, "CyviRaInstallPath", Registry.REGSTR_TOKEN)
                                                        .replaceAll(REG_SEPARATOR_REGEX, "\\\\");

    public static final String UNIX_OV_DIR = "/usr/openv";

    public static final String NB_INSTALL_DIR = PathUtil.isWindows()? SM_DIR : UNIX_OV_DIR;

    public static final String BP_DIR = PathUtil.isWindows()? WIN_BP_DIR : (UNIX_OV_DIR + PathUtil.FS + "cyvira");

    public static final String WMC_HOME = PathUtil.isWindows() ? (BP_DIR+ PathUtil.FS + "wmc") : (UNIX_OV_DIR + PathUtil.FS + "wmc");

    /**
     * Must stay below BP_DIR and VAR_GLOBAL_REG, which getVarGlobalPath reads while the class
     * initialises.
     */
    public static final String VAR_GLOBAL_DIR = getVarGlobalPath();

    public static final String NBU_TMP_DIR = PathUtil.isWindows() ? (WIN_BP_DIR + PathUtil.FS + "Temp") : (UNIX_OV_DIR + PathUtil.FS +"tmp");

    public static final String WSL_CONFIG_DIR = VAR_GLOBAL_DIR + PathUtil.FS + "wsl" + PathUtil.FS + "config";

    public static final String WEB_CONFIG_FILE_NAME = WSL_CONFIG_DIR + PathUtil.FS + "web.conf";

    public static final String LOCK_WEB_CONFIG_FILE_NAME = WSL_CONFIG_DIR + PathUtil.FS + "web.conf.lck";

    public static final String TP_CONNECTOR_PORT_FILE_NAME = WSL_CONFIG_DIR + PathUtil.FS + "tp_port_file";

    public static final String MQBROKER_ADV_ENV_FILE_NAME = VAR_GLOBAL_DIR + PathUtil.FS + "mqbroker" + PathUtil.FS + "advanced_setmqenv";

    /**
     * Must stay below BP_DIR and both cluster fields, which getClusterPath reads.
     */
    public static final String CLUSTER_NB_PATH = getClusterPath();

    public static final String NB_ACCESS_CACHE_DIR = WMC_HOME + PathUtil.FS + "webserver" + PathUtil.FS + "temp" + PathUtil.FS +"access-caches";

    public static final String NB_OPERATION_CACHE = WMC_HOME + PathUtil.FS + "webserver" + PathUtil.FS + "temp" + PathUtil.FS +"operation-cache.json";

    public static final String NB_OPERATION_CACHE_LOCK = WMC_HOME + PathUtil.FS + "webserver" + PathUtil.FS + "temp" + PathUtil.FS + "operation-cache.json.lck";

    public static final String VXSSLCMD_CLI_PATH = NB_INSTALL_DIR + PathUtil.FS + "cyvira" + PathUtil.FS + "bin" + PathUtil.FS +"goodies" + PathUtil.FS +"vxsslcmd";

    private static String getVarGlobalPath()
    {
        String varGlobalPath = PathUtil.FS+"var"+PathUtil.FS+"global";
        if (PathUtil.isWindows()) {
            // A leading '$' marks a non-clustered install (see isWinNBClustered), so var/global is
            // placed under BP_DIR; an empty value on Windows takes the else branch and returns an
            // empty string, leaving WSL_CONFIG_DIR rooted at the separator.
            if (VAR_GLOBAL_REG.length() > 0 && VAR_GLOBAL_REG.charAt(0) == '$') {
                return BP_DIR + varGlobalPath;
            } else {
                return VAR_GLOBAL_REG.replaceAll(REG_SEPARATOR_REGEX,"\\\\");
            }
        } else {
            return UNIX_OV_DIR +varGlobalPath;
        }
    }

    private static String getClusterPath() 
    {
        String retPath = BP_DIR;

        // With drive S: and install path Apps this builds S:\ then S:\Apps then S:\Apps\Cyvira\;
        // the checks avoid doubled separators when the registry values already end with one.
        if (PathUtil.isWindows() && !NBU_CLU_SHARED_DRIVE.isEmpty()) {
            retPath = NBU_CLU_SHARED_DRIVE;
            if (retPath.endsWith(PathUtil.FS) == false) {
                retPath += PathUtil.FS;
            }

            if (!NBU_CLU_INSTALL_PATH.isEmpty()) {
                retPath += NBU_CLU_INSTALL_PATH;
            }

            if (retPath.endsWith(PathUtil.FS) == false) {
                retPath += PathUtil.FS;
            }

            // add Cyvira to path
            retPath += "Cyvira" + PathUtil.FS;
        }

        // Ensures the result always ends with a separator, so on Unix it is /usr/openv/cyvira/ and
        // callers can append a name directly.
        if (retPath.endsWith(PathUtil.FS) == false) {
            retPath += PathUtil.FS;
        }

        return retPath;
    }

    // a VAR_GLOBAL_PATH value starting with '$' means a non-clustered install
    public static boolean isWinNBClustered()
    {
        // Starts true, so an empty VAR_GLOBAL_REG, which is always the case on Unix, counts as
        // clustered.
        boolean isClustered = true;

        if (VAR_GLOBAL_REG.length() > 0 && VAR_GLOBAL_REG.charAt(0) == '$') {
            isClustered = false;
        }

        return isClustered;
    }
    
    public static String getWinNBClusteredSharedDrive()
    {
        // Stays null when the install is not clustered.
        String sharedDisk = null;

        if (isWinNBClustered()) {
            // With E:\data this gives E:; a value shorter than two characters, such as the empty
            // Unix value, makes substring throw StringIndexOutOfBoundsException.
            sharedDisk = VAR_GLOBAL_REG.substring(0,2); // we assume that the drive is at the beginning of the VAR_GLOBAL_REG path!
        }

        return sharedDisk;
    }
}
