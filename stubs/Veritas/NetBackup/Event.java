// Stand-in for the backup server's CORBA interface type Veritas.NetBackup.Event (IDL-generated code not available); members as the callers use them.
package Veritas.NetBackup;

public final class Event implements org.omg.CORBA.portable.IDLEntity {
    public EventId id;
    public LocalizedMessage localizedMsg;

    public Event() {
    }

    public Event(EventId id, LocalizedMessage localizedMsg) {
        this.id = id;
        this.localizedMsg = localizedMsg;
    }
}
