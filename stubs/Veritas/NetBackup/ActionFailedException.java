// Stand-in for the backup server's CORBA interface type Veritas.NetBackup.ActionFailedException (IDL-generated code not available); members as the callers use them.
package Veritas.NetBackup;

public final class ActionFailedException extends org.omg.CORBA.UserException {
    public Event[] eventSeq = new Event[0];

    public ActionFailedException() {
        super("IDL:Veritas/NetBackup/ActionFailedException:1.0");
    }

    public ActionFailedException(Event[] eventSeq) {
        super("IDL:Veritas/NetBackup/ActionFailedException:1.0");
        this.eventSeq = eventSeq;
    }
}
