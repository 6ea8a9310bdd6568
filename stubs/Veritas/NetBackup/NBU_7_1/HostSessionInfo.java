// Stand-in for the backup server's CORBA value type Veritas.NetBackup.NBU_7_1.HostSessionInfo (IDL-generated code not available); members as the callers use them.
package Veritas.NetBackup.NBU_7_1;

public abstract class HostSessionInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
}
