/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.comm.struct;

/**
 * How a library handle is opened: the library's home folder (its settings: users.conf, the local CA),
 * and the data folder (the credential store of this handle); the other arguments are not used here.
 */
public class AtProfile {
    private final String eatHomeDir;
    private final String eatDataDir;

    public AtProfile(String eatHomeDir, String eatDataDir, String logFile, String configFile,
            int doNotIgnoreDataDir, int doNotSuffixUserName, int flag1, int flag2, String vxsslcmdPath) {
        this.eatHomeDir = eatHomeDir;
        this.eatDataDir = eatDataDir;
    }

    public String getEatHomeDir() {
        return eatHomeDir;
    }

    public String getEatDataDir() {
        return eatDataDir;
    }
}
