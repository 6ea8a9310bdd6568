package com.cyvira.config.servers.dao;

import Veritas.EMM.AppCredentials_2;
import Veritas.EMM.AppCredentials_2Helper;
import Veritas.EMM.AppCredentials_CommRecord_2_SeqHolder;
import Veritas.EMM.INDX_VALUE_PAIR;
import Veritas.EMM.INTERFACE_REFHolder;
import Veritas.EMM.INTERFACE_REQ;
import Veritas.EMM.MachineConfig_1;
import Veritas.EMM.MachineConfig_1Helper;
import Veritas.EMM.Machine_1;
import Veritas.EMM.Machine_1Helper;
import Veritas.EMM.MdsServer;
import Veritas.EMM.MdsServerHelper;
import Veritas.EMM.Ndmp_1;
import Veritas.EMM.Ndmp_1Helper;
import Veritas.EMM.SMTPConfiguration_1;
import Veritas.EMM.SMTPConfiguration_1Helper;
import Veritas.EMM.Server;

import com.cyvira.config.exception.NBConnectionException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.emminterface.EMMUtil;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 
 *	This object wraps the Nbemm EMMUtil and provides an abstraction 
 *	layer to the dependencies residing on interfaces versioned 1 or 2 etc.
 * 	As well as providing methods to create any input Nbemm string structs
 * 	in the form of INDX_VALUE_PAIRs
 * 
 */
@Component
public class EmmObjectFactory {

	/**
	 * This field is filled by Spring injection, so an instance created with new has a null
	 * emmUtil.
	 */
	@Autowired
	private EMMUtil emmUtil;
	
	/**
	 * 
	 * Returns a reference to the nbemm Server object.
	 * 
	 * @return a reference to the nbemm Server object.
	 * @throws NBException
	 */
	public Server getServer() throws NBException {
		// Two different exception classes are both named NBException. The emminterface one is
		// wrapped into the configclient one that callers declare.
		try {
			return emmUtil.getEmmServerInstance();
		} catch (com.cyvira.emminterface.exception.NBException e) {
			// Wrap in our own exception
			throw new NBException(e);
		}		
	}

	/**
	 * 
	 * Obtain a reference to the nbemm interface Machine.
	 * 
	 * @param serverRef
	 * @return a reference to the nbemm interface Machine.
	 * @throws NBConnectionException
	 */
	public Machine_1 getEmmMachineRef(Server serverRef) throws NBConnectionException {
		// The interface name and version number must both match what EMM exposes; here it is
		// Machine version 1.
		INTERFACE_REQ intReqMach = new INTERFACE_REQ("Machine", 1);	
		INTERFACE_REFHolder intRefMach = new INTERFACE_REFHolder();
	
		int ret = serverRef.GetInterfaceRef("Config_Webapp_Sig", intReqMach, intRefMach);
	
		// A non-zero status means EMM did not hand out the reference, and this is reported as a
		// connection problem.
		if (ret != 0)
			throw new NBConnectionException("NBEMM-machine reference not found");
		else {
			org.omg.CORBA.Object intObjMach = intRefMach.value.ObjRef;
			// narrow can return null for a null object reference, and that case is turned into a
			// connection exception.
			Machine_1 machineRef = Machine_1Helper.narrow(intObjMach);
			if (machineRef == null)
				throw new NBConnectionException("NBEMM-machine reference narrow failed");
			return machineRef;
		}
	}

	/**
	 * 
	 * Obtain a reference to the nbemm machine config interface.
	 * 
	 * @param serverRef
	 * @return a reference to the nbemm interface MachineConfig.
	 * @throws NBConnectionException
	 */
	public MachineConfig_1 getEmmMachineConfigRef(Server serverRef) throws NBConnectionException {
	// Same lookup pattern as Machine: MachineConfig version 1, with a null check after narrow.
	INTERFACE_REQ intReqMach = new INTERFACE_REQ("MachineConfig", 1);
	INTERFACE_REFHolder intRefMach = new INTERFACE_REFHolder();
	
	int ret = serverRef.GetInterfaceRef("Config_Webapp_Sig", intReqMach,
			intRefMach);
	
	if (ret != 0)
		throw new NBConnectionException("NBEMM-machine config reference not found");
	else {
		org.omg.CORBA.Object intObjMach = intRefMach.value.ObjRef;
		MachineConfig_1 machineConfigRef = MachineConfig_1Helper.narrow(intObjMach);
		if (machineConfigRef == null)
			throw new NBConnectionException("NBEMM-machine config  reference narrow failed");
		return machineConfigRef;
	}
}

	/**
	 * 
	 * Obtain a reference to the nbemm v2 interface appcredentials.
	 * 
	 * @param serverRef
	 * @return a reference to the nbemm interface appcredentials.
	 * @throws NBConnectionException
	 */
	public AppCredentials_2 getEmmAppCredentialsRef(Server serverRef) throws NBConnectionException {

	// This lookup asks for version 2 of AppCredentials, unlike the version 1 lookups elsewhere in
	// this class.
	INTERFACE_REQ intReqCred = new INTERFACE_REQ("AppCredentials", 2);
	INTERFACE_REFHolder intRefCred = new INTERFACE_REFHolder();
	int ret = serverRef.GetInterfaceRef("Config_Webapp_Sig", intReqCred, intRefCred);

	if (ret != 0)
		throw new NBConnectionException("NBEMM-app credential interface ref failed");
	else {
		org.omg.CORBA.Object intObjCred = intRefCred.value.ObjRef;

		AppCredentials_2 credRef = AppCredentials_2Helper.narrow(intObjCred);
		if (credRef == null)
			throw new NBConnectionException("NBEMM-app credential narrow failed");

		return credRef;
	}
}

	/**
	 * 
	 * Obtain a reference to the nbemm interface SMTPConfiguration.
	 * 
	 * @param serverRef
	 * @return a reference to the nbemm interface SMTPConfiguration.
	 * @throws NBConnectionException
	 */
	public SMTPConfiguration_1 getSMTPConfigurationRef(Server serverRef) throws NBConnectionException {

	// SMTPConfiguration version 1, using the same lookup and null check pattern.
	INTERFACE_REQ intReqCred = new INTERFACE_REQ("SMTPConfiguration", 1);
	INTERFACE_REFHolder intRefCred = new INTERFACE_REFHolder();
	int ret = serverRef.GetInterfaceRef("Config_Webapp_Sig", intReqCred, intRefCred);

	if (ret != 0)
		throw new NBConnectionException("NBEMM-app credential interface ref failed");
	else {
		org.omg.CORBA.Object intObjCred = intRefCred.value.ObjRef;

		SMTPConfiguration_1 credRef = SMTPConfiguration_1Helper.narrow(intObjCred);
		if (credRef == null)
			throw new NBConnectionException("NBEMM-app credential narrow failed");

		return credRef;
	}
}
	/**
	 * 
	 * Obtain a reference to the nbemm interface Ndmp.
	 * 
	 * @param serverRef
	 * @return a reference to the nbemm interface Ndmp.
	 * @throws NBConnectionException
	 */
	public Ndmp_1 getNdmpRef(Server serverRef) throws NBConnectionException {
		// Ndmp version 1. The narrowed reference is returned as is.
		INTERFACE_REQ intReqNdmp = new INTERFACE_REQ("Ndmp", 1);	
		INTERFACE_REFHolder intRefNdmp = new INTERFACE_REFHolder();

		int ret = serverRef.GetInterfaceRef("Config_Webapp_Sig", intReqNdmp, intRefNdmp);

		if (ret != 0)
			throw new NBConnectionException("NBEMM-ndmp interface ref failed");
		else {
			org.omg.CORBA.Object intObjNdmp = intRefNdmp.value.ObjRef;
			return Ndmp_1Helper.narrow(intObjNdmp);
		}
	}

	/**
	 * 
	 * Obtain a reference to the nbemm interface MdsServer.
	 * 
	 * @param serverRef
	 * @return a reference to the nbemm interface MdsServer.
	 * @throws NBConnectionException
	 */
	public MdsServer getMdsServerRef(Server serverRef) throws NBConnectionException {
		// MdsServer version 1. The narrowed reference is returned as is.
		INTERFACE_REQ intReqMdsServer = new INTERFACE_REQ("MdsServer", 1);	
		INTERFACE_REFHolder intRefMdsServer = new INTERFACE_REFHolder();

		int ret = serverRef.GetInterfaceRef("Config_Webapp_Sig", intReqMdsServer, intRefMdsServer);

		if (ret != 0)
			throw new NBConnectionException("NBEMM-mds server interface ref failed");
		else {
			org.omg.CORBA.Object intObjMdsServer = intRefMdsServer.value.ObjRef;
			return MdsServerHelper.narrow(intObjMdsServer);
		}
	}

	/**
	 * 
	 * Create an IndexPair structure that represents the supplied parameters.
	 * 
	 * @param typeIndex
	 * @param value
	 * @return IndexPair struct to be used in some NBEMM interface API queries and methods
	 */
	public INDX_VALUE_PAIR getIndexPairFromInt(int typeIndex, int value) {
		// ORB.init() with no arguments gives the singleton ORB, which is enough for creating Any
		// values. insert_long stores the 32-bit int as an IDL long.
		Any intVal = ORB.init().create_any();
		intVal.insert_long(value);

		return new INDX_VALUE_PAIR(typeIndex, intVal);
	}

	/**
	 * 
	 * Create an IndexPair structure that represents the supplied parameter.
	 * 
	 * @param typeIndex
	 * @param value
	 * @return IndexPair struct to be used in some NBEMM interface API queries and methods
	 */
	public INDX_VALUE_PAIR getIndexPairFromString(int typeIndex, String value) {
		// The value is wrapped as an IDL string inside the Any.
		Any stringVal = ORB.init().create_any();
		stringVal.insert_string(value);

		return new INDX_VALUE_PAIR(typeIndex, stringVal);
	}
	
    /**
    * 
    * Returns a new instance of "AppCredentials_CommRecord_2_SeqHolder"
    * @return a new instance of "AppCredentials_CommRecord_2_SeqHolder"
    */
    protected AppCredentials_CommRecord_2_SeqHolder createAppCredentials_CommRecord_2_SeqHolder() {
        // This is a protected factory method, so subclasses can supply a different holder.
        return new AppCredentials_CommRecord_2_SeqHolder();
    }
}
