// Stand-in for the backup server's CORBA interface type Veritas.NetBackup.EventId (IDL-generated code not available); members as the callers use them.
package Veritas.NetBackup;

public final class EventId implements org.omg.CORBA.portable.IDLEntity {
    public int number;

    public EventId() {
    }

    public EventId(int number) {
        this.number = number;
    }
}
