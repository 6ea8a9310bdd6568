package com.cyvira.recovery.instantaccess.tasks;

import com.cyvira.accesscontrolclient.exception.ExecuteAsException;
import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.dto.mssql.MssqlRecovery;
import com.cyvira.recovery.exception.DARSCorbaConnectionException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.instantaccess.enums.MountStatus;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.instantaccess.client.SpwsIaClient;
import com.cyvira.spws.instantaccess.dto.SpwsMssqlInfo;
import com.cyvira.spws.instantaccess.mount.dto.SpwsGetMountResponse;
import com.cyvira.spws.instantaccess.mount.dto.SpwsMountDetails;

import org.apache.shiro.authz.UnauthorizedException;

/**
 * this class is MSSQL instant access thread use for start a MSSQL recovery job
 *
 */
public class MssqlDatabaseAttachTask implements INbuTask {

	private String mountId;
	private String storageServer;
	private MssqlRecovery request;
	private MssqlIaTaskManager mssqlIaTaskManager;
	private SpwsIaClient msdpxClient;
	private String xRequestId;

	// time use when active mount and Instant access database is failed
	private static final int TIME_TO_WAIT_INSTANT_ACCESS_ACTIVE = 5 * 1000;
	private static final int TIME_TO_WAIT_INSTANT_ACCESS_JOB = 6 * 1000;

	private static final ILogger LOGGER = LoggerFactory.getLogger(MssqlDatabaseAttachTask.class);

	public MssqlDatabaseAttachTask(MssqlIaTaskManager mssqlIaTaskManager, String mountId, String storageServer,
			MssqlRecovery request, SpwsIaClient msdpxClient, String xRequestId) {
		this.mssqlIaTaskManager = mssqlIaTaskManager;
		this.mountId = mountId;
		this.storageServer = storageServer;
		this.request = request;
		this.msdpxClient = msdpxClient;
		this.xRequestId = xRequestId;
	}

	public String getLoggingName() {
		return MssqlDatabaseAttachTask.class.getSimpleName();
	}

	/*
	 * return true to rejoin pool to get latest status return false to stop pool
	 */
	private boolean handleAttachTask(SpwsGetMountResponse spwsGetMountResponse,
			String mountId, String storageServer)
			throws MsdpxException, InterruptedException, InvalidInputException, ExecuteAsException {
		
		if (spwsGetMountResponse == null) {
			LOGGER.info(String.format("failed get response for mount details %s on storage %s",
					mountId, storageServer));
			// A missing response or missing mount details throws, which ends the polling loop in
			// run through its catch block.
			throw new MsdpxException(4008);
		}
		SpwsMountDetails mountDetails = spwsGetMountResponse.getLiveMountDetails();
		if (mountDetails == null) {
			LOGGER.info(String.format("failed get mount details %s on storage %s",
					mountId, storageServer));
			throw new MsdpxException(4008);
		}
		// The status is compared to ACTIVE first. A null status here would throw a
		// NullPointerException, which run catches and logs.
		if (mountDetails.getStatus().equals(MountStatus.ACTIVE.getStatus())) {
			SpwsMssqlInfo mssqlInfo = mountDetails.getMssqlInfo();
			try {
				mssqlIaTaskManager.startMssqlRecoveryRequest(mssqlInfo, request);
			} catch (InvalidInputException | UnauthorizedException | DARSCorbaConnectionException ex) {
				/*
				 * delete IA live mount when attach failed. Unless the error code is 7473,
				 * create an nbu job for this failed attach.
				 */
				if (ex instanceof InvalidInputException) {
					InvalidInputException e = (InvalidInputException) ex;
					// Error code 7473 is the one InvalidInputException that gets no CyviRa job
					// recorded. The live mount is still deleted.
					if (e.getErrorCode() != 7473) {
						this.mssqlIaTaskManager.createDatabaseNbuJob(mountDetails,storageServer, e);
					}
				}
				if (ex instanceof UnauthorizedException) {
					// An authorization failure is recorded as a job with code 160 and the
					// exception message.
					this.mssqlIaTaskManager.createDatabaseNbuJob(mountDetails, storageServer,
							160, ex.getMessage());
				}
				// Wait six seconds, then delete the mount that failed to attach. Any other
				// exception type skips this delete and goes up to run.
				Thread.sleep(TIME_TO_WAIT_INSTANT_ACCESS_JOB);
				msdpxClient.deleteLiveMount(storageServer, mountId);
			}
			return false;
		} else if (mountDetails.getStatus().equals(MountStatus.INPROGRESS.getStatus())) {
			// wait for 5 sec for active
			Thread.sleep(TIME_TO_WAIT_INSTANT_ACCESS_ACTIVE);
			// Returning true makes run fetch the mount details again after the five-second wait.
			return true;
		} else if (mountDetails.getStatus().equals(MountStatus.INACTIVE.getStatus())) {
			LOGGER.info(String.format("livemount create fail %s on storage %s delete it",
					mountId, storageServer));
			// wait before deleting the live mount
			Thread.sleep(TIME_TO_WAIT_INSTANT_ACCESS_JOB);
			msdpxClient.deleteLiveMount(storageServer, mountId);
		}
		// Any status that is not ACTIVE, INPROGRESS or INACTIVE ends polling without deleting the
		// mount.
		return false;
	}

	@Override
	public void run() {
		boolean result;
		try {
			// This polls the mount until handleAttachTask returns false. The loop has no limit on
			// attempts, so a mount that stays in progress is polled every five seconds with no
			// end.
			while (true) {
				SpwsGetMountResponse spwsGetMountResponse =
						this.msdpxClient.getLiveMountDetails(storageServer, mountId);
				LOGGER.debug(String.format("Getting mounts from %s [%s][%d] X-Request-ID %s",
						storageServer, Thread.currentThread().getName(),
						Thread.currentThread().getId(), xRequestId));
				result = handleAttachTask(spwsGetMountResponse, mountId, storageServer);
				if (!result) {
					return;
				}
			}
		} catch (Exception e) {
			LOGGER.error("Error when create instant access database" + e.getMessage(), e);
		}
	}

}
