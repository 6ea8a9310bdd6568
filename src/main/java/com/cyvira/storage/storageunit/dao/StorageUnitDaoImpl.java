/*
 * Carries out storage-unit operations against two back ends: add, delete and group listing go
 * through the injected NBSLUtil, while query, list, update and machine lookup call EMM CORBA
 * references. Each EMM storage call returns an integer status, and any non-zero status goes to
 * handleErrors, which always throws, so those methods return only on success. Query and list use a
 * storage reference the caller supplies, whereas update and queryMachine obtain fresh references
 * from EmmConnectionHelper on each call. NBSL errors are rethrown unchanged except for the few
 * codes mapped to domain exceptions.
 */
package com.cyvira.storage.storageunit.dao;

import Symantec.NetBackup.SL.STUMgmt.NBU_7_5.StorageUnitInfo;
import Symantec.NetBackup.SL.STUMgmt.StorageUnitGroupInfo;

import Veritas.EMM.Machine_1;
import Veritas.EMM.Machine_RecordHolder;
import Veritas.EMM.Server;
import Veritas.EMM.StorageUnitExt_Record_3;
import Veritas.EMM.StorageUnit_3;
import Veritas.EMM.StorageUnit_Record_3Holder;
import Veritas.EMM.StorageUnit_Record_3_SeqHolder;

import com.cyvira.emminterface.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.storage.exception.StorageUnitException;
import com.cyvira.storage.storageserver.util.EmmConnectionHelper;
import com.cyvira.storage.storageunit.domain.StorageUnitCompleteDetails;
import com.cyvira.storage.storageunit.dto.StorageUnitDtoV3;
import com.cyvira.storage.util.SharedUtils;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.shiro.authz.UnauthorizedException;
import org.omg.CORBA.SystemException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StorageUnitDaoImpl implements StorageUnitDao {
    @Autowired
    private NBSLUtil nbslUtil;

    @Autowired
    private EmmConnectionHelper emmConnHelper;

    private static final ILogger LOGGER = LoggerFactory.getLogger(StorageUnitDaoImpl.class);

    /**
     * This method calls the addStorageUnitInfo of NBSL's NBSLUtil class.
     *
     * @param stuInfo
     * @return boolean
     * @throws NBSLException
     * @throws InvalidStorageParameterException
     */
    @Override
    public boolean addStorageUnitInfo(StorageUnitInfo stuInfo) throws NBSLException, InvalidStorageParameterException {
        LOGGER.debug("calling addStorageUnitInfo from StorageUnitDao");

        try {
            // Only the NBSL failure code is inspected; a false result from NBSLUtil is returned as
            // is, not treated as an error.
            return nbslUtil.addStorageUnitInfo(stuInfo);
        } catch (NBSLException nbslException) {
            // 242: a storage unit with this name already exists
            if(242 == nbslException.getErrorCode()) {
                // Turns the duplicate-name failure into a validation error that names the unit by
                // its label, so callers see a conflict rather than a raw NBSL error.
                throw InvalidStorageParameterException.throwForExists(StorageUnitDtoV3.class, stuInfo.label);
            } else {
                throw nbslException;
            }
        }
    }

    /**
     * This method calls the deleteStorageUnitInfo of NBSL's NBSLUtil class.
     *
     * @param storageUnitName the stu name
     * @throws NBSLException
     * @throws EntityNotFoundException
     */
    @Override
    public Boolean deleteStorageUnitInfo(String storageUnitName) throws NBSLException, EntityNotFoundException {
        LOGGER.debug("calling deleteStorageUnitInfo from StorageUnitDao");

        try {
            return nbslUtil.deleteStorageUnitInfo(storageUnitName);
        } catch (NBSLException nbslException) {
            // 227: no entity found
            if(  nbslException.getErrorCode() == 227){
                LOGGER.error("No Storage Unit with name " +storageUnitName + "exists.");
                // Code 227 is reported as a missing entity keyed by the requested name; every
                // other NBSL code is logged and rethrown unchanged.
                throw EntityNotFoundException.throwFor(StorageUnitCompleteDetails.class, storageUnitName);
            } else {
                LOGGER.error("Exception: e= ", nbslException);
                throw nbslException;
            }
        }
    }

    /**
     * Get storage unit from EMM db
     *
     * @param masterServer
     * @param storageUnit
     * @param opType
     * @param storageRef
     * @return storageRecordHolder3.
     * @throws InvalidStorageParameterException, StorageUnitException, EntityNotFoundException
     */
    @Override
    public StorageUnit_Record_3Holder getStorageUnit3(String masterServer, String storageUnit, int opType, StorageUnit_3 storageRef)
            throws InvalidStorageParameterException, StorageUnitException, EntityNotFoundException {

        LOGGER.debug("Entering getStorageUnit3 with masterServer: " + masterServer
                + " storageUnit: " + storageUnit + " opType: " + opType);
        // The holder is an output parameter: QueryStorageUnit_3 fills it and returns only a
        // status, so the holder is created empty here before the call.
        StorageUnit_Record_3Holder storageRecordHolder3 = new StorageUnit_Record_3Holder();
        int nStatus = storageRef.QueryStorageUnit_3("Storage_Webapp_Sig", masterServer, storageUnit, storageRecordHolder3);

        if (0 != nStatus) {
            // handleErrors always throws, so a non-zero status never reaches the return below; for
            // example, status 2002002 becomes an EntityNotFoundException naming storageUnit.
            handleErrors(nStatus, opType, storageUnit);
        }

        return storageRecordHolder3;
    }

    /**
     * Get list of storage unit from EMM db
     *
     * @param masterServer
     * @param opType
     * @param storageRef
     * @return storageRecordListHolder3.
     * @throws InvalidStorageParameterException, StorageUnitException, EntityNotFoundException
     */
    @Override
    public  StorageUnit_Record_3_SeqHolder getStorageUnitList3(String masterServer, int opType, StorageUnit_3 storageRef)
            throws InvalidStorageParameterException, StorageUnitException, EntityNotFoundException{
        LOGGER.debug("Entering getStorageUnitList3 with masterServer: " + masterServer + " opType: " + opType);
        StorageUnit_Record_3_SeqHolder storageRecordListHolder3 = new StorageUnit_Record_3_SeqHolder();
        int nStatusList = storageRef.ListStorageUnits_3("Storage_Webapp_Sig", masterServer, storageRecordListHolder3);

        if (0 != nStatusList) {
            // The method name is passed in place of a unit name because a list call has none; it
            // only shows up in the not-found message.
            handleErrors(nStatusList, opType, "getStorageUnitList3");
        }

        return storageRecordListHolder3;
    }

    @Override
    public int updateStorageUnit(StorageUnitExt_Record_3 storageUnitExt3, String sReason)
            throws InvalidStorageParameterException, StorageUnitException, EntityNotFoundException {
        LOGGER.debug("Entering updateStorageUnit");

        // UpdateStorageUnits_3 takes an array of records, so the single record is wrapped in a
        // one-element array.
        StorageUnitExt_Record_3[] storageExt3 = new StorageUnitExt_Record_3[1];
        storageExt3[0] = storageUnitExt3;

        StorageUnit_3 storageRef = null;
        try {
            // Unlike the query methods, update fetches its own server and storage references each
            // time; a connection failure becomes StorageUnitException 7414, whose only message
            // argument is the exception's localized text.
            storageRef = emmConnHelper.getEmmStorageRef(emmConnHelper.getServerRef());
        } catch (NBException e) {
            LOGGER.error("NBException caught: " + e.getLocalizedMessage());
            List<String> messageArgs = new ArrayList<String>();
            messageArgs.add(e.getLocalizedMessage());
            throw new StorageUnitException(7414,
                    "storage.error.ErrorDetails", messageArgs);
        }

        int nStatus = storageRef.UpdateStorageUnits_3("Storage_Webapp_Sig", storageExt3, sReason);

        if (0 != nStatus) {
            // A fixed operation value of 1 is used instead of a caller-provided type, and the unit
            // name is trimmed before it goes into error messages. Because handleErrors throws on
            // any non-zero status, the value returned below is always 0.
            handleErrors(nStatus, 1, String.valueOf(storageUnitExt3.STUName).trim());
        }

        return nStatus;
    }

    /**
     * This method calls the queryMachine of EMM class.
     *
     * @param serverName, nbuMachineType
     * @throws StorageUnitException
     * @return Machine_RecordHolder
     */
    @Override
    public Machine_RecordHolder queryMachine(String serverName, int nbuMachineType) {
        Server serverRef = null;
        Machine_1 machineRef = null;
        int ret = 0;

        try {
            // Connection lookup failures are rethrown as StorageUnitException even though this
            // method has no throws clause, so that exception type is unchecked.
            serverRef = emmConnHelper.getServerRef();
            machineRef = emmConnHelper.getEmmMachineRef(serverRef);
        } catch (NBException e) {
            LOGGER.error("Error message", e);
            throw new StorageUnitException(e.getMessage());
        }

        Machine_RecordHolder machineRecord = new Machine_RecordHolder();
        LOGGER.debug("The server " + serverName + "is of type: " + nbuMachineType);
        try {
            // Only CORBA system exceptions from the remote call are caught here, and they are
            // reported with their message.
            ret = machineRef.QueryMachine("Storage_Webapp_Sig", serverName, nbuMachineType, machineRecord);
        } catch (SystemException e) {
            throw new StorageUnitException("Corba Exception: " + e.getMessage());
        }

        // Unlike the storage-unit methods, any non-zero return code, whatever its value, becomes
        // the same machine-not-found StorageUnitException; the code itself is only logged.
        if (ret != 0) {
            LOGGER.error("Failed to query machine. EMM return code = " + ret);
            throw new StorageUnitException("Machine name not found in DB.");
        }
        return machineRecord;
    }

    /**
     * This method calls the getStorageUnitGroups of NBSL's NBSLUtil class.
     *
     * @return List<StorageUnitGroupInfo>
     */
    @Override
    public List<StorageUnitGroupInfo> getStorageUnitGroups() {
        // Arrays.asList returns a fixed-size view backed by the NBSL array, so callers cannot add
        // elements to or remove elements from the result.
        return Arrays.asList(nbslUtil.getStorageUnitGroupInfoList());
    }

    // Maps an EMM status code to the matching exception
    private void handleErrors(int nStatus, int nOperation, String sName)
            throws InvalidStorageParameterException, StorageUnitException, EntityNotFoundException {
        LOGGER.debug("handleErrors with status: " + nStatus);

        // Every branch throws, so this method never returns normally. Most exceptions carry the
        // error constant SharedUtils derives from nOperation, and the name is used only in the
        // not-found case.
        switch (nStatus) {
            case 3000007:
                // The authorization failure is raised as Shiro's UnauthorizedException with a
                // message key and no operation constant, unlike the other cases.
                throw new UnauthorizedException("storage.error.AuthorizationFailed");

            case 4000002:
                throw new InvalidStorageParameterException(
                        SharedUtils.getErrorConstant(nOperation),
                        "storage.error.storageunit.InvalidArguments");

            case 2000000:
                {
                    // For this status, as in the default branch, the numeric status is added as a
                    // message argument so it can appear in the rendered text.
                    List<String> emmError = new ArrayList<String>();
                    emmError.add(String.valueOf(nStatus));
                    throw new InvalidStorageParameterException(
                            SharedUtils.getErrorConstant(nOperation),
                            "storage.error.storageunit.HostNotFound", emmError);
                }

            case 2002018:
                throw new InvalidStorageParameterException(
                        SharedUtils.getErrorConstant(nOperation),
                        "storage.error.storageunit.DiskGroupMediaServerConflict");

            case 2002002:
                throw EntityNotFoundException.throwForNotExists(
                        StorageUnitDtoV3.class, sName,
                        SharedUtils.getErrorConstant(nOperation));

            case 2000053:
                throw new InvalidStorageParameterException(
                        SharedUtils.getErrorConstant(nOperation),
                        "storage.error.storageunit.AuditingFailed");

            case 3000004:
            case 3000005:
                throw new StorageUnitException(
                        SharedUtils.getErrorConstant(nOperation),
                        "storage.error.storageunit.CorbaException");

            case 2050312:
                throw new InvalidStorageParameterException(
                        SharedUtils.getErrorConstant(nOperation),
                        "storage.error.storageunit.InvalidUpdateWormStuToStorageGroup");
                
           case 2050319:
                throw new InvalidStorageParameterException(
                        SharedUtils.getErrorConstant(nOperation),
                        "storage.error.storageunit.InvalidDataMoverForMSDPCC");

            default:
                // Any status not listed above, for example 2000001, is reported as an unknown
                // error carrying the status text "2000001".
                List<String> args = new ArrayList<String>();
                args.add(String.valueOf(nStatus));
                throw new StorageUnitException(
                        SharedUtils.getErrorConstant(nOperation),
                        "storage.error.storageunit.UnknownError", args);
        }
    }
}
