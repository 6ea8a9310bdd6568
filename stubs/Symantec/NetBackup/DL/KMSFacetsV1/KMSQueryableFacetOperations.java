// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.KMSFacetsV1.KMSQueryableFacetOperations (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.KMSFacetsV1;

import Symantec.NetBackup.TL.Framework.ServiceException;
import Symantec.NetBackup.TL.Framework.octetSeqHolder;

/** Lookups answer null (or 0 for the counted ones) when nothing matches. */
public interface KMSQueryableFacetOperations {
    long getKeyRecordsByKad(byte[] kad, KeyRecordSeqHolder keyRecords) throws ServiceException;

    long getKeyAndKad(String keyTag, int kadLen, KeyRecordHolder keyRecord, octetSeqHolder kad) throws ServiceException;

    KeyGroupRecord getKeyGroupRecordByName(String name) throws ServiceException;

    KeyGroupRecord getKeyGroupRecord(String tag) throws ServiceException;

    KeyGroupRecord[] getAllKeyGroupRecords() throws ServiceException;

    KeyRecord getKeyRecordByName(String groupTag, String keyName) throws ServiceException;

    KeyRecord[] getAllKeyRecordsInGroup(String groupTag) throws ServiceException;

    KeyRecord getActiveKeyRecord(String groupTag) throws ServiceException;

    KeyRecord getKeyRecord(String keyTag) throws ServiceException;
}
