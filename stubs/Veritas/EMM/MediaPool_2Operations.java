// Stand-in for the backup server's CORBA interface type Veritas.EMM.MediaPool_2Operations (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public interface MediaPool_2Operations {
    int ListMediaPools_2(String signature, int poolType, MediaPool_Record_2_SeqHolder records);
}
