// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.NBARS.AbstractCommandResultHolder (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.NBARS;

/**
 * Not Streamable, unlike an IDL-generated holder.
 */
public final class AbstractCommandResultHolder implements org.omg.CORBA.portable.IDLEntity {
    public AbstractCommandResult value;

    public AbstractCommandResultHolder() {
    }

    public AbstractCommandResultHolder(AbstractCommandResult initial) {
        value = initial;
    }
}
