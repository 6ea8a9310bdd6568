// Stand-in for the backup server's CORBA interface type Veritas.NetBackup.LocalizedMessage (IDL-generated code not available); members as the callers use them.
package Veritas.NetBackup;

public final class LocalizedMessage implements org.omg.CORBA.portable.IDLEntity {
    /**
     * Starts empty in this stub; the IDL-generated struct starts it at null.
     */
    public String message = "";

    public LocalizedMessage() {
    }

    public LocalizedMessage(String message) {
        this.message = message;
    }
}
