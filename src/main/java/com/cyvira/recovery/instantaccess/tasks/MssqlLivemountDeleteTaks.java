/*
 * Deletes an MSSQL live mount on a pool thread once its database is no longer attached. run()
 * repeatedly fetches the mount from SPWS and passes it to handleDeleteTask. handleDeleteTask
 * returns true only to ask for another poll, after a wait, while the database is still attached.
 * An inactive mount is deleted with no job record. Any other non-attached state deletes the mount
 * and records a delete job through the owning MssqlIaTaskManager.
 */
package com.cyvira.recovery.instantaccess.tasks;

import com.cyvira.accesscontrolclient.exception.ExecuteAsException;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.instantaccess.enums.InstantAccessDatabaseStatus;
import com.cyvira.recovery.instantaccess.enums.MountStatus;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.client.SpwsIaClient;
import com.cyvira.spws.instantaccess.dto.SpwsMssqlInfo;
import com.cyvira.spws.instantaccess.mount.dto.SpwsGetMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;

public class MssqlLivemountDeleteTaks implements INbuTask
{
    private SpwsIaClient msdpxClient;
    
    /**
     * Milliseconds slept before each re-poll while the database stays attached.
     */
    private static final int TIME_WAIT_DATABASE_TO_DETACH = 5000;
    
    private String mountId;
    private String storageServer;
    /**
     * Request ID of the scheduling call, used only in log lines.
     */
    private String xRequestId;
    
    private MssqlIaTaskManager mssqlIaTaskManager;
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(MssqlLivemountDeleteTaks.class);

    public MssqlLivemountDeleteTaks(MssqlIaTaskManager mssqlIaTaskManager, String mountId, String storageServer, SpwsIaClient msdpxClient, String xRequestId)
    {
        this.mssqlIaTaskManager = mssqlIaTaskManager;
        this.mountId = mountId;
        this.storageServer = storageServer;
        this.msdpxClient = msdpxClient;
        this.xRequestId = xRequestId;
    }

    @Override
    public String getLoggingName()
    {
        return MssqlLivemountDeleteTaks.class.getSimpleName();
    }
    
    /**
     * A missing response or missing details raises MsdpxException 4008, which ends the task in
     * run()'s handler with nothing deleted.
     */
    private boolean handleDeleteTask(SpwsGetMountResponse spwsGetMountResponse, String mountId, String storageServer) throws
    MsdpxException, InterruptedException, InvalidInputException, ExecuteAsException
    {
    	if (spwsGetMountResponse == null) {
    		LOGGER.info(String.format("failed get response for mount details %s on storage %s", mountId, storageServer));
    		throw new MsdpxException(4008);
    	}
    	
    	SpwsMountDetails mountDetails = spwsGetMountResponse.getLiveMountDetails();
    	if (mountDetails == null) {
    		LOGGER.info(String.format("failed get mount details %s on storage %s", mountId, storageServer));
    		throw new MsdpxException(4008);
    	}
    	
    	if (mountDetails.getStatus().equals(MountStatus.INACTIVE.getStatus())) {
    		LOGGER.info(String.format(" mount %s is not active on storage %s, delete directly", mountId, storageServer));
    		msdpxClient.deleteLiveMount(storageServer, mountId);
    		return false;
    	}
    	
    	SpwsMssqlInfo mssqlInfo = mountDetails.getMssqlInfo();
    	String status = mssqlInfo.getDatabaseStatus();
    	LOGGER.info(String.format("database status %s for mountId %s", status, mountId));
    	// There is no retry limit: while the database reports attached, the task polls every 5
    	// seconds indefinitely.
    	if (status.equals(InstantAccessDatabaseStatus.ATTACHED.getStatus())) {
    		Thread.sleep(TIME_WAIT_DATABASE_TO_DETACH);
    		return true;
    	} else {
			LOGGER.info(String.format("delete database with %s:%s on storage %s", mountId, status, storageServer));
			this.msdpxClient.deleteLiveMount(storageServer, mountId);
			// The job is recorded after the delete call, so it is not created if that call throws.
			mssqlIaTaskManager.createLivemountDeleteNbuJob(mountDetails, storageServer);
			return false;
    	}
    }
    
    @Override
    public void run()
    {
        try {
            boolean result;

            do {
                // A fresh fetch on each pass, since the database status is what changes between
                // polls.
                SpwsGetMountResponse spwsGetMountResponse = msdpxClient.getLiveMountDetails(storageServer, mountId);
                LOGGER.debug(String.format("Getting mounts from %s [%s][%d]", storageServer, Thread.currentThread().getName(), Thread.currentThread().getId()) + " X-Request-ID "+ xRequestId);
                result = handleDeleteTask(spwsGetMountResponse, mountId, storageServer);
            } while(result);
            
            LOGGER.debug("successfully to delete instant access mounts " + mountId);
        } catch (Exception e) {
        	LOGGER.error("Error getting instant access mounts " + e.getMessage(), e);
        }
    }
}
