// Stand-in for the media and device database server's top object (Veritas.EMM.Server): hands out the
// in-memory stand-ins of its interfaces by name, whatever version is asked for, and its public key.
package Veritas.EMM;

final class ServerInMemory extends Symantec.NetBackup.SL.InMemoryObject implements Server {
    public int GetInterfaceRef(String signature, INTERFACE_REQ request, INTERFACE_REFHolder reference) {
        org.omg.CORBA.Object ref;
        switch (request.InterfaceName) {
            case "Machine": ref = Machine_1Helper.narrow(null); break;
            case "MachineConfig": ref = MachineConfig_1Helper.narrow(null); break;
            case "AppCredentials": ref = AppCredentials_2Helper.narrow(null); break;
            case "SMTPConfiguration": ref = SMTPConfiguration_1Helper.narrow(null); break;
            case "Ndmp": ref = Ndmp_1Helper.narrow(null); break;
            case "MdsServer": ref = MdsServerHelper.narrow(null); break;
            case "SecurityCredentials": ref = SecurityCredentials_1Helper.narrow(null); break;
            case "StorageUnit": ref = StorageUnit_3Helper.narrow(null); break;
            case "MediaPool": ref = MediaPool_2Helper.narrow(null); break;
            case "ServerGroup": ref = ServerGroup_1Helper.narrow(null); break;
            case "CloudPointManager": ref = CloudPointManager_1Helper.narrow(null); break;
            default: return EmmDatabase.INVALID_ARGUMENTS;
        }
        reference.value = new INTERFACE_REF(ref);
        return EmmDatabase.OK;
    }

    public byte[] getPublicKey() {
        return EmmDatabase.publicKeyBytes();
    }
}
