/*
 * Fetches typed EMM interface references over CORBA for the NDMP, Machine and StorageUnit
 * interfaces. A caller first gets the Server from getServerRef, which delegates to the injected
 * EMMUtil, then passes it to one of the three getters. Each getter builds an INTERFACE_REQ from a
 * name and number in Constants and calls GetInterfaceRef with EMM_SIGNATURE. It rejects any status
 * other than EMM_ERROR_SUCCESS and narrows the returned object to the typed interface.
 */
package com.cyvira.storage.storageserver.util;

import Veritas.EMM.INTERFACE_REFHolder;
import Veritas.EMM.INTERFACE_REQ;
import Veritas.EMM.Machine_1;
import Veritas.EMM.Machine_1Helper;
import Veritas.EMM.Ndmp_1;
import Veritas.EMM.Ndmp_1Helper;
import Veritas.EMM.Server;
import Veritas.EMM.StorageUnit_3;
import Veritas.EMM.StorageUnit_3Helper;

import com.cyvira.emminterface.EMMUtil;
import com.cyvira.emminterface.exception.NBConnectionException;
import com.cyvira.emminterface.exception.NBException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class EmmConnectionHelper {

	/**
	 * Spring injects this only when the class is obtained as a bean. An instance made with new
	 * keeps it null, and getServerRef would fail.
	 */
	@Autowired public EMMUtil emmUtil;

	public Server getServerRef() throws NBException{
		return emmUtil.getEmmServerInstance();
	}

	public Ndmp_1 getNdmpRef(Server serverRef) throws NBException {

		INTERFACE_REQ intReqNdmp = new INTERFACE_REQ(Constants.INTERFACE_NDMP, Constants.NDMP_HIGH_C);
		INTERFACE_REFHolder intRefNdmp = new INTERFACE_REFHolder();

		// GetInterfaceRef writes its result into the holder's value field, which is read only
		// after the status check passes.
		int ret = serverRef.GetInterfaceRef(Constants.EMM_SIGNATURE, intReqNdmp, intRefNdmp);
		if(ret != Constants.EMM_ERROR_SUCCESS)
			throw new NBException("NBEMM-ndmp interface ref failed");

		org.omg.CORBA.Object intObjNdmp = intRefNdmp.value.ObjRef;
		return Ndmp_1Helper.narrow(intObjNdmp);

	}

	
	public Machine_1 getEmmMachineRef(Server serverRef) throws NBConnectionException {
		INTERFACE_REFHolder intRefMach = new INTERFACE_REFHolder();
		INTERFACE_REQ intReqMach = new INTERFACE_REQ(Constants.INTERFACE_MACHINE, Constants.MACHINE_HIGH_C);
		int ret = serverRef.GetInterfaceRef(Constants.EMM_SIGNATURE, intReqMach, intRefMach);
		if (ret != Constants.EMM_ERROR_SUCCESS) {
			// The machine and storage getters throw NBConnectionException with code 25, whereas
			// getNdmpRef throws a plain NBException.
			throw new NBConnectionException(25,
					"NBEMM-machine reference not found");
		}

		org.omg.CORBA.Object intObjMach = intRefMach.value.ObjRef;
		Machine_1 machineRef = Machine_1Helper.narrow(intObjMach);
		// A CORBA helper's narrow returns null for a null object reference, and this check turns
		// that into an exception.
		if (machineRef == null) {
			throw new NBConnectionException(25,
					"NBEMM-machine reference narrow failed");
		}

		return machineRef;
	}


	public StorageUnit_3 getEmmStorageRef(Server serverRef) throws NBConnectionException {
		INTERFACE_REQ intReqMach = new INTERFACE_REQ(Constants.INTERFACE_STU,Constants.STU_MACHINE_HIGH_C);
		INTERFACE_REFHolder intRefMach = new INTERFACE_REFHolder();

		int ret = serverRef.GetInterfaceRef(Constants.EMM_SIGNATURE,intReqMach, intRefMach);
		if (ret != Constants.EMM_ERROR_SUCCESS) {
			throw new NBConnectionException(25,
					"NBEMM-machine reference not found");
		}

		org.omg.CORBA.Object intObjMach = intRefMach.value.ObjRef;
		StorageUnit_3 storageRef = StorageUnit_3Helper.narrow(intObjMach);
		if (storageRef == null) {
			throw new NBConnectionException(25,
					"NBEMM-machine reference narrow failed");
		}

		return storageRef;
	}
}
