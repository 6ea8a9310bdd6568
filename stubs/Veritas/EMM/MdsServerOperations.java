// Stand-in for the backup server's CORBA interface type Veritas.EMM.MdsServerOperations (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface MdsServerOperations {
    int getMediaserverForSTU(String signature, String masterServer, String clientName, long capabilityFlags, int stuIdentifierType, String stuIdentifier, org.omg.CORBA.StringHolder mediaServer);
}
