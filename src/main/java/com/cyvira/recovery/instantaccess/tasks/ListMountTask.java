package com.cyvira.recovery.instantaccess.tasks;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.spws.instantaccess.client.SpwsIaClient;
import com.cyvira.spws.instantaccess.mount.dto.SpwsListMountResponse;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 *This function will run the get mount list rest api and update the response to the result.
 */
public class ListMountTask implements INbuTask {

	private ConcurrentLinkedQueue<String> queue;
	private ConcurrentHashMap<String, SpwsListMountResponse> result;
	private String filter;
	private SpwsIaClient msdpxClient;
	private String xRequestId;
	private static final ILogger LOGGER = LoggerFactory.getLogger(ListMountTask.class);

	/**
	 * This is the constructor for the ListMountTask object instance.
	 * 
	 * @param queue         : queue which has the storage server list
	 * @param result        : concurrent hash map used for returning the result
	 * @param filter        : filter for the get mount list API
	 * @param msdpxClient   : autowired msdpx client object
	 * @param xRequestId    : request-id header value
	 */
	public ListMountTask(ConcurrentLinkedQueue<String> queue, ConcurrentHashMap<String,
			SpwsListMountResponse> result, String filter, SpwsIaClient msdpxClient, String xRequestId) {
		this.queue = queue;
		this.result = result;
		this.filter = filter;
		this.msdpxClient = msdpxClient;
		this.xRequestId = xRequestId;
	}

	public String getLoggingName() {
		return ListMountTask.class.getSimpleName();
	}

	@Override
	public void run() {
		try {
			// Each worker keeps taking servers off the shared queue until it is empty, so several
			// workers split the servers without coordinating.
			while (true) {
				String storageServer = queue.poll();
				// A null from poll means the queue is drained, and that is the only normal way
				// this loop ends.
				if (storageServer == null) {
					return;
				}
				try {
					LOGGER.debug(String.format("Getting mounts from %s [%s][%d] X-Request-ID %s",
							storageServer, Thread.currentThread().getName(), Thread.currentThread().getId(), xRequestId));
					SpwsListMountResponse msdpxListMountResponse =
							msdpxClient.getLiveMountList(storageServer, this.filter);
					if (msdpxListMountResponse != null) {
						// putIfAbsent keeps the first response stored for a server. A null
						// response is not stored, because ConcurrentHashMap rejects null values.
						result.putIfAbsent(storageServer, msdpxListMountResponse);
					}
				} catch (Exception ex) {
					LOGGER.error(String.format("Error getting instant access mounts from %s. %s", storageServer,
							ex.getMessage()), ex);
				}
			}
		} catch (Exception e) {
			LOGGER.error("Error getting instant access mounts " + e.getMessage(), e);
		}
	}
}
