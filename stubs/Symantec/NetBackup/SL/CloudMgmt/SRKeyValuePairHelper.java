// Stand-in for the service layer's CORBA interface type Symantec.NetBackup.SL.CloudMgmt.SRKeyValuePairHelper: the server's IDL-generated code is not
// available, so this keeps only the members the callers use.
package Symantec.NetBackup.SL.CloudMgmt;

public abstract class SRKeyValuePairHelper {
    public static String id() {
        return "IDL:Symantec/NetBackup/SL/CloudMgmt/SRKeyValuePair:1.0";
    }
}
