// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.Audit.UserIdentity (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.Audit;

public final class UserIdentity implements org.omg.CORBA.portable.IDLEntity {
    public String user;
    public String domain;
    public short domain_type;

    public UserIdentity() {
    }

    public UserIdentity(String user, String domain, short domain_type) {
        this.user = user;
        this.domain = domain;
        this.domain_type = domain_type;
    }
}
