// Stand-in for the service layer's CORBA value type UnixProcessInfo: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL;

public abstract class UnixProcessInfo extends ProcessInfo {
    private static final long serialVersionUID = 1L;
}
