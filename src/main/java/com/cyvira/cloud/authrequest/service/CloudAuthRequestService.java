/*
 * Answers the cipher-list request by asking CipherListValidator, and decides whether a host needs
 * legacy handling by reading its version from the EMM service over CORBA. getReqLegacy calls
 * needLegacy, which checks the CloudStoreManager same-level list first and queries the version
 * only when the host is not on it. Hosts found at version 800000 or higher are added to that list,
 * so later requests for them skip the query. The EMM lookup always runs in this order: server
 * reference, then a Machine interface reference narrowed from a CORBA object, then QueryMachine.
 */
package com.cyvira.cloud.authrequest.service;

import Veritas.EMM.INTERFACE_REFHolder;
import Veritas.EMM.INTERFACE_REQ;
import Veritas.EMM.Machine_1;
import Veritas.EMM.Machine_1Helper;
import Veritas.EMM.Machine_RecordHolder;
import Veritas.EMM.Server;

import com.cyvira.cloud.config.CipherListValidator;
import com.cyvira.cloud.mgmt.CloudStoreManager;
import com.cyvira.emminterface.EMMUtil;
import com.cyvira.emminterface.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CloudAuthRequestService {
	
	private static final ILogger LOGGER = LoggerFactory
			.getLogger(CloudAuthRequestService.class);
	
	/**
	 * Passed as the first argument to every EMM call made in this class.
	 */
	private static final String EMM_SIGNATURE = "WebSvc_Cloud_AuthRequest";
	final private static String INTERFACE_MACHINE = "Machine";
	final private static int MACHINE_HIGH_C = 1;
	final private static int CEMM_NBU_MEDIA = 1;
	final private static int NBU_80_RELVERSION = 800000;
	
	@Autowired
	private EMMUtil emmUtil;

	@Autowired
	private CloudStoreManager cloudStoreManager;

	@Autowired
	private CipherListValidator cipherListValidator;

	public String getCipherList()
	{
		return cipherListValidator.getValidCipherList();
	}
	
	public String getReqLegacy(String hostName)
	{
		String who = "getReqLegacy: ";
		String response = null;
		
		LOGGER.debug(who + "Calling to get legacy credentials.");
		// Only a result of exactly 1 gives "yes"; 0 (same level) and -1 (query failed) both give
		// "no".
		int ret = needLegacy(hostName);
		if(ret == 1)
			response = "yes";
		else
			response = "no";
		LOGGER.debug(who + "Done with get legacy credentials.");
		
		return response;
	}
	
	/**
	 * Returns 1 only for a host whose version is known and older than 8.0; returns 0 for a
	 * same-level host, and adds it to the same-level list; returns -1 if the version query fails.
	 */
	private int needLegacy(String hostName)
	{
		String who = "needLegacy: ";
		LOGGER.debug(who + "Enter");
		/*
		 * Traverse the client list first.
		 */
		LOGGER.debug(who + "Traversing the samelevel list to see if client is already present.");
		// A host already on the list is answered without any EMM query.
		if(cloudStoreManager.isSameLevelClient(hostName))
		{
			LOGGER.debug(who + "The requesting client is already in samelevel client list.");
			return 0;
		}
		LOGGER.debug(who + "Finished traversing the samelevel list of clients.");
		/*
		 * Get the client version now.
		 */
		int retVal = getClientVersion(hostName);
		// -1 means the version could not be read; it is passed up unchanged and the host is not
		// added to the list, so the next request queries again.
		if( retVal < 0 )
		{
			return retVal;
		}
		if( retVal == 0 )
		{
			LOGGER.debug(who + "Added client " + hostName + " to samelevel list.");
			/*
			 * Add this client to the samelevel client list.
			 */
			cloudStoreManager.addSameLevelClient(hostName);
			return 0;
		}
		LOGGER.debug(who + "The client " + hostName + " is a backlevel client.");
		return 1;
	}
	
	/*
	 * Method will connect to the emm lib and will fetch the client version information.
	 */
	private int getClientVersion(String serverName)
	{
		String who = "getClientVersion: ";
		int ret;
		try
		{
			Machine_1 machineRef = getEmmMachineRef(getEmmServerRef());
		
			Machine_RecordHolder machineRecord = new Machine_RecordHolder();
			// The call fills machineRecord; a nonzero status is treated as a failure and turned
			// into -1, and the record is read only after a zero status.
			ret = machineRef.QueryMachine(EMM_SIGNATURE, serverName, MACHINE_HIGH_C, machineRecord);
			if(ret != 0)
			{
				LOGGER.error(who + "emmlib_GetHost failed for server" + serverName + "with status :" + ret);
				return -1;
			}
			int nbuVersion = machineRecord.value.CyviRaVersion;
			// For example, a version of 770000 is below 800000 and returns 1 (back level); 800000
			// or higher returns 0.
			if(nbuVersion < NBU_80_RELVERSION)
				return 1;
			else
				return 0;
			
		}
		catch(NBException e)
		{
			// An NBException from either reference lookup is reported as -1, the same as a failed
			// query; other exceptions are not caught and reach the caller.
			LOGGER.error(who + "Exception occured: while initializing emm interface." + e.getMessage());
			return -1;
			
		}
	}
	
	/**
	 * Requests the Machine interface from the EMM server and narrows the returned CORBA object to
	 * Machine_1; a nonzero status or a null narrow result throws NBException, which
	 * getClientVersion treats as a failed lookup.
	 */
	private Machine_1 getEmmMachineRef(Server serverRef) throws NBException
	{
		INTERFACE_REQ intReqMach = new INTERFACE_REQ(INTERFACE_MACHINE, MACHINE_HIGH_C);
		INTERFACE_REFHolder intRefMach = new INTERFACE_REFHolder();
		int ret = serverRef.GetInterfaceRef(EMM_SIGNATURE, intReqMach, intRefMach);
		if (ret != 0) {
			throw new NBException("NBEMM-machine reference not found");
		}
		org.omg.CORBA.Object intObjMach = intRefMach.value.ObjRef;
		Machine_1 machineRef = Machine_1Helper.narrow(intObjMach);
		if( machineRef == null)
		{
			throw new NBException("NBEMM-machine reference narrow failed");
		}
		return machineRef;
		
	}

	/**
	 * The server reference is requested from EMMUtil again on every version query.
	 */
	private Server getEmmServerRef() throws NBException
	{
		return emmUtil.getEmmServerInstance();
				
	}
}
