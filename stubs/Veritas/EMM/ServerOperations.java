// Stand-in for the backup server's CORBA interface type Veritas.EMM.ServerOperations (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface ServerOperations {
    int GetInterfaceRef(String signature, INTERFACE_REQ request, INTERFACE_REFHolder reference);
    byte[] getPublicKey();
}
