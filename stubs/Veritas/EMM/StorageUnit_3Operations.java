// Stand-in for the backup server's CORBA interface type Veritas.EMM.StorageUnit_3Operations (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface StorageUnit_3Operations {
    int ListStorageUnits_3(String signature, String masterServer, StorageUnit_Record_3_SeqHolder records);
    int QueryStorageUnit_3(String signature, String masterServer, String stuName, StorageUnit_Record_3Holder record);
    int UpdateStorageUnits_3(String signature, StorageUnitExt_Record_3[] records, String reason);
}
