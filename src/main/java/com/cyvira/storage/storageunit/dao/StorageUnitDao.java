/*
 * Declares the storage-unit data access operations: adding a unit from an info record and deleting
 * one by name, reading one unit or all units for a master server through a caller-supplied EMM
 * storage reference, updating a unit from an extended record, looking up a machine record, and
 * listing storage unit groups. The read methods take an operation type so that failures are
 * reported against the operation that triggered them.
 */
package com.cyvira.storage.storageunit.dao;

import Symantec.NetBackup.SL.STUMgmt.NBU_7_5.StorageUnitInfo;
import Symantec.NetBackup.SL.STUMgmt.StorageUnitGroupInfo;

import Veritas.EMM.Machine_RecordHolder;
import Veritas.EMM.StorageUnitExt_Record_3;
import Veritas.EMM.StorageUnit_3;
import Veritas.EMM.StorageUnit_Record_3Holder;
import Veritas.EMM.StorageUnit_Record_3_SeqHolder;

import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.storage.exception.StorageUnitException;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.util.List;

public interface StorageUnitDao {
    boolean addStorageUnitInfo(StorageUnitInfo stuInfo) throws NBSLException, InvalidStorageParameterException;

    /**
     * Delete storage unit.
     *
     * @param stuName the stu name
     * @return whether the storage unit was deleted
     * @throws NBSLException
     * @throws EntityNotFoundException
     */
    Boolean deleteStorageUnitInfo(String stuName) throws NBSLException,EntityNotFoundException;

    /**
     * Returns the holder filled by the query. In the shown implementation a non-zero status never
     * reaches the return and becomes one of the declared exceptions instead.
     */
    StorageUnit_Record_3Holder getStorageUnit3(String masterServer, String storageUnit, int opType, StorageUnit_3 storageRef)
            throws InvalidStorageParameterException, StorageUnitException, EntityNotFoundException;

    StorageUnit_Record_3_SeqHolder getStorageUnitList3(String masterServer, int opType, StorageUnit_3 storageRef)
            throws InvalidStorageParameterException, StorageUnitException, EntityNotFoundException;

    int updateStorageUnit(StorageUnitExt_Record_3 storageUnitExt3, String sReason)
            throws InvalidStorageParameterException, StorageUnitException, EntityNotFoundException;

    Machine_RecordHolder queryMachine(String serverName, int nbuMachineType);
    /**
     * Gets storageunit groups
     *
     * @return List<StorageUnitGroupInfo>
     */
    List<StorageUnitGroupInfo> getStorageUnitGroups();

}
