/*
 * Keeps one CORBA KMSMgr reference to the nbkms service on localhost and hands out the queryable
 * facet narrowed from it. getKMSMgr connects lazily through ServiceConnector on first use and then
 * reuses the cached reference; getKMSQueryableFacet calls it, and on OBJECT_NOT_EXIST clears the
 * cache with resetKMSMgr and tries once more. Every method that touches the cache is synchronized
 * on the instance, so reading, replacing and clearing the reference never interleave. The cache is
 * an instance field, so each NBKMSUtil opens its own connection.
 */
package com.cyvira.nbkms;

import Symantec.NetBackup.DL.KMS.KMSMgr;
import Symantec.NetBackup.DL.KMS.KMSMgrHelper;
import Symantec.NetBackup.DL.KMS.QueryableFacet;
import Symantec.NetBackup.DL.KMSFacetsV1.KMSQueryableFacet;
import Symantec.NetBackup.DL.KMSFacetsV1.KMSQueryableFacetHelper;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.jacorb.client.NBACInfo;
import com.cyvira.jacorb.client.ServiceConnector;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbkms.exception.NBKMSServerException;

import javax.security.auth.Subject;

import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;

/**
 * Class to get KMSMgr reference object.
 */
public class NBKMSUtil {
	private static final ILogger LOGGER = LoggerFactory.getLogger(NBKMSUtil.class);
	private static final String LOG_PREFIX = NBKMSUtil.class.getName() + " ";

    /**
     * KMSMgr CORBA object reference
     */
    private KMSMgr                  kmsKeyManager;
    
    /**
     * Passed as the additional message in every connection failure raised below, whatever its
     * status code.
     */
    private static final String NBKMS_SERVICE_ERROR = "Unable to get NBKMS connection. Service may be down";

    /**
     * Resets KMS manager reference to null 
     * after CORBA service exception
     */
    synchronized void resetKMSMgr(){
    	// The next getKMSMgr call then builds a fresh connection instead of reusing the dead
    	// reference.
    	kmsKeyManager = null;
    }
 
	/**
	 * Returns the KMSMgr object
	 * which is where core KMS functionality 
	 * tied up from the internal KMS DB. 
	 * @return KMSMgr object
	 * @throws NBKMSServerException
	 */
    private synchronized KMSMgr getKMSMgr() throws NBKMSServerException {
    	final String who = "getKMSMgr() - ";
    	String subjectNBKMS = "nbkms";
        String server = "localhost";
        String serviceName = "KMS.KMSMgr";
        Subject subject = null;
        ServiceConnector nbkmsService = null;
        org.omg.CORBA.Object objRef = null;
    	NBACInfo nbacInfo = null;
    	//Reusing the old connection once established
    	if(null != kmsKeyManager){
    	  		// Reuse is what makes the reset needed: a stale reference is returned here until
    	  		// something clears it.
    	  		LOGGER.debug(LOG_PREFIX + who + "Returning existing connection to nbkms on host : " + server);    	  		
                return kmsKeyManager;
            }
		LOGGER.debug(LOG_PREFIX + who + "connecting to nbkms on host : " + server);    	  	

    	// Any exception while building the connector or connecting is logged and turned into
    	// status 1288 with the localizable GetKMSDetailsFailed message.
    	try {
    		nbacInfo = new NBACInfo();
    		nbkmsService = new ServiceConnector(server,
    															subjectNBKMS, serviceName,  subject, nbacInfo, null);
    		objRef  = (org.omg.CORBA.Object) nbkmsService.connectToServer();

    	} catch (Exception e) {
     		LOGGER.error(LOG_PREFIX + who + "Caught exception : " + e + ".");
			throw new NBKMSServerException(1288,
					new LocalizableMessage("security.error.kms.GetKMSDetailsFailed"),
					NBKMS_SERVICE_ERROR);

    	}
    	// A connector that returns no object is reported as status 25 instead.
    	if (objRef == null) {
    		LOGGER.error(LOG_PREFIX + NBKMS_SERVICE_ERROR);

			throw new NBKMSServerException(25,
					"cannot connect on socket",
					NBKMS_SERVICE_ERROR);
    	}
        // The result goes straight into the cache, so if it is null the field stays null and the
        // next call connects again.
        kmsKeyManager = KMSMgrHelper.narrow(objRef);
        if (null == kmsKeyManager) {
			throw new NBKMSServerException(25,
					"cannot connect on socket",
					NBKMS_SERVICE_ERROR);

        }
        return kmsKeyManager;
    }

	/**
	 * Returns KMSQueryableFacet after narrowing QueryableFacet from KMSMgr
	 * @return KMSQueryableFacet
	 * @throws NBKMSServerException
	 */
    public synchronized KMSQueryableFacet getKMSQueryableFacet() throws NBKMSServerException {
        final String who = "getKMSQueryableFacet() - ";
        try {
            // A connection failure inside getKMSMgr is thrown as NBKMSServerException, which
            // neither catch below handles, so it reaches the caller with its own status.
            QueryableFacet queryFacet = getKMSMgr().getQueryableFacet();
            return KMSQueryableFacetHelper.narrow(queryFacet);
        } catch (OBJECT_NOT_EXIST e) {
        	//Retrying
        	LOGGER.error(LOG_PREFIX + who + "OBJECT_NOT_EXIST, retrying. : " + e.getLocalizedMessage());
        	//Reset when OBJECT_NOT_EXIST occurrs
        	resetKMSMgr();
        	// One retry is made with a fresh connection. If it fails again, the error is
        	// reported as status 1288.
        	try {
        		// OBJECT_NOT_EXIST is itself a SystemException, so a second OBJECT_NOT_EXIST on
        		// this retry ends in the catch below rather than another retry.
        		return KMSQueryableFacetHelper.narrow(getKMSMgr().getQueryableFacet());
        	} catch (SystemException retryExcp) {
        		LOGGER.error(LOG_PREFIX + who + "SystemException on retry : " +
        				retryExcp.getLocalizedMessage());
        		throw new NBKMSServerException(1288,
        				new LocalizableMessage("security.error.kms.GetKMSDetailsFailed"),
        				"Failed to get KMS services info.");
        	}
        	
        } catch (SystemException excp) {
            // Other CORBA system errors on the first attempt do not clear the cache, so the same
            // reference is used on the next call.
            LOGGER.error(LOG_PREFIX + who + "SystemException in getKMSQueryableFacet : " +
            		excp.getLocalizedMessage());
            throw new NBKMSServerException(1288,
					new LocalizableMessage("security.error.kms.GetKMSDetailsFailed"),
					"Failed to get KMS services info.");

        }
    }
}
