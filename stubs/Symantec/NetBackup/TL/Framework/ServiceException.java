// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.TL.Framework.ServiceException (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.TL.Framework;

public final class ServiceException extends org.omg.CORBA.UserException {
    public ServiceException() {
        super("IDL:Symantec/NetBackup/TL/Framework/ServiceException:1.0");
    }

    public ServiceException(String reason) {
        super("IDL:Symantec/NetBackup/TL/Framework/ServiceException:1.0 " + reason);
    }
}
