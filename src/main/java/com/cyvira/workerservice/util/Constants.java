/*
 * Shared workflow settings: queue, namespace and broker names, a retry cap of 3, a process
 * interval, step markers and header keys. Interface fields are implicitly public static final.
 */
package com.cyvira.workerservice.util;

public  interface Constants {

	static final String DBM_QUEUE = "DBM_AssetWorkflowQueue";
	static final String NAMESPACE = "DBM_MAIN";
	static final String BROKER = "NBDB";
	static final long WORKITEM_PROCESS_INTERVAL = 1000L;
	static final int MAX_RETRY_COUNT = 3;
	static final String BEGIN = "begin";
	static final String END = "end";
	static final String START = "start";
	static final String FINISH = "finish";
	static final String PAYLOAD_HDR_KEY = "payload";
	static final String WORKFLOW_ID_HDR_KEY = "workflowId";
	static final String PARAMS_HDR_KEY = "params";
	static final String BACKUP_ID_KEY = "backupid";
	
}
