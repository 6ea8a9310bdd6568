// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.StorageServiceMgmt.DataClassificationInfoHelper: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.StorageServiceMgmt;

public abstract class DataClassificationInfoHelper {
    public static String id() {
        return "IDL:Symantec/NetBackup/SL/StorageServiceMgmt/DataClassificationInfo:1.0";
    }
}
