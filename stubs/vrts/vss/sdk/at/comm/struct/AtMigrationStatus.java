/* Stand-in for the outside sign-in SDK (no registry serves it): only the members the project calls. */
package vrts.vss.sdk.at.comm.struct;

/** The CA migration state (0 none, 1 initiated, 2 activated) and the active root certificate (PEM). */
public class AtMigrationStatus {
    private final int migrationStatus;
    private final String rootCred;

    public AtMigrationStatus(int migrationStatus, String rootCred) {
        this.migrationStatus = migrationStatus;
        this.rootCred = rootCred;
    }

    public int getMigrationStatus() {
        return migrationStatus;
    }

    public String getRootCred() {
        return rootCred;
    }
}
