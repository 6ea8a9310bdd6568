// Stand-in for the media and device database server's MediaPool interface: lists the volume pools kept
// in EmmDatabase, of the type given (all when it is negative).
package Veritas.EMM;

import java.util.ArrayList;
import java.util.List;

final class MediaPool_2InMemory extends Symantec.NetBackup.SL.InMemoryObject implements MediaPool_2 {
    public int ListMediaPools_2(String signature, int poolType, MediaPool_Record_2_SeqHolder records) {
        synchronized (EmmDatabase.class) {
            List<MediaPool_Record_2> found = new ArrayList<>();
            for (MediaPool_Record_2 pool : EmmDatabase.MEDIA_POOLS) {
                if (poolType < 0 || pool.PoolType == poolType) {
                    found.add(pool);
                }
            }
            records.value = found.toArray(new MediaPool_Record_2[0]);
            return EmmDatabase.OK;
        }
    }
}
