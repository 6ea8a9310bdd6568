package com.cyvira.telemetry;

import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.telemetry.dto.Context;
import com.cyvira.telemetry.util.CleanerTask;
import com.cyvira.telemetry.util.NBTelemetryHelper;
import com.cyvira.telemetry.util.NBTelemetryUtil;

import java.time.Clock;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Singleton that funnels every caller's metrics into one shared mainContext; per-caller contexts
 * only supply ids and sequence numbers.
 */
public class NBTelemetryUnified {
	private Context mainContext;
	private static Map<String, Context> contextMap = new ConcurrentHashMap<>();
	/**
	 * Last access time in epoch seconds per user context, used by cleanMap to expire idle entries.
	 */
	private static Map<String, Long> timeMap = new ConcurrentHashMap<>();
	private NBTelemetryHelper nbTelemetryHelper;

	private static NBTelemetryUnified instance;
	private NbuScheduledThreadPool  scheduledThreadPoolExecutor;
	/**
	 * 60 * 60 * 6 = 21600 seconds.
	 */
	private static final long KEY_EXPIRY_IN_SECONDS = 60 * 60 * 6; // 6 hours 
	private static final int CORE_THREAD_COUNT = 1;
	private static final String THREAD_POOL_NAME = "Java Telemetry API";
	private static final int CLEANUP_TIME_IN_MINUTES = 60;

	private final ReentrantLock mainContextLock = new ReentrantLock();

	private NBTelemetryUnified() {
		this.nbTelemetryHelper = NBTelemetryHelper.getInstance();
	}

	public static synchronized NBTelemetryUnified getInstance() {
		if (instance == null) {
			instance = new NBTelemetryUnified();
		}
		return instance;
	}

	public void setNbTelemetryHelper(NBTelemetryHelper nbTelemetryHelper) {
		this.nbTelemetryHelper = nbTelemetryHelper;
	}

	/**
	 * This API initializes a context. You can set the flush time and metric count.
	 * Call destroy() to delete context after you have finished generating telemetry.
	 * 
	 * @param flushTimeout
	 * @param flushCount
	 */
	public void init(int flushTimeout, int flushCount) {
		// A second init is ignored, so the first call's flush limits stay in effect until destroy.
		if(mainContext == null) {
			mainContext = new Context(flushTimeout, flushCount, Clock.systemUTC());
			initializeThreadPool();
		}
	}

	/**
	 * This API initializes a context with default values. Call destroy() to delete context.
	 */
	public void init() {
		if(mainContext == null) {
			mainContext = new Context(Clock.systemUTC());
			initializeThreadPool();
		}
	}

	/**
	 * This API set a key-value pair of metric in a context and flushes context
	 * based on the timeout or count of key-value pair in the context.
	 * 
	 * @param userContext
	 * @param telemetryKey
	 * @param telemetryValue
	 * 
	 */
	public void gauge(String userContext, String telemetryKey, Double telemetryValue) {
		Context context = this.getContextFromMap(userContext);
		// Refreshes the access time on every gauge so active contexts are not expired by cleanMap.
		this.updateTimeMap(userContext);
		this.addTelemetryToMainContext(telemetryKey, telemetryValue, context);
        // Non-forced, so data is written only once the main context reaches its count or time
        // limit.
        flush(false);
	}

	/**
	 * Return context object from Map for provided userContext. If object is not present
	 * in Map then create a new one.
	 */
	private synchronized Context getContextFromMap(String userContext) {
		Context context = contextMap.get(userContext);
		if(context == null) {
			context = new Context(Clock.systemUTC());
			contextMap.put(userContext, context);
		}
		return context;
	}

	/**
	 * This method gets the metric to be added to main context from inflight context.
	 * 
	 */
	private synchronized void addTelemetryToMainContext(String telemetryKey, Double telemetryValue, Context inFlightContext) {
		// Lazily creates the main context with defaults if gauge runs before init or after
		// destroy.
		if(mainContext == null) {
			init();
		}
		// The Telemetry carries the in-flight context's id and sequence, but is stored in the main
		// context's list.
		this.mainContext.addTelemetryJsonObject(inFlightContext.getTelemetryJsonObject(telemetryKey, telemetryValue));
	}

	/**
	 * Flush should be called by any client to flush the data.
	 * 
	 */
	public void flush() {
		flush(true);
	}

	/**
	 * This method flush the data in a file based on certain conditions like timeout, number of
	 * keyValue pair in context
	 * 
	 * @param forceFlush
	 */
	private void flush(boolean forceFlush) {
		try {
			nbTelemetryHelper.flushContext(forceFlush, this.mainContext);
		} catch (Exception e) {
			NBTelemetryUtil.logData("flush method failed because this method is called before init/gauge method. :", e);
		}
	}

	/**
	 * Flushes the data, clears all contexts from the contextMap, stops the
	 * thread pool and resets the main context.
	 * 
	 */
	public void destroy() {
		// Flushes first so pending metrics are written before the pool stops and the main context
		// is cleared.
		flush();
		// timeMap is not cleared here, so its entries remain until cleanMap expires them.
		contextMap.clear();
		destroyThreadPool();
		unsetMainContext();
	}

	/**
	 * Reset main context to null.
	 */
	private void unsetMainContext() {
		mainContextLock.lock();
		try {
			mainContext = null;
		} finally {
			mainContextLock.unlock();
		}
	}

	/**
	 * Update last access time for the given user context.
	 */
	public void updateTimeMap(String userContext) {
		timeMap.put(userContext, NBTelemetryUtil.getUnixEpochTimeInSeconds(Clock.systemUTC()));
	}

	/**
	 * Remove the keys which are last accessed or updated before expiry seconds.
	 */
	public static void cleanMap() {
		long currentTime = NBTelemetryUtil.getUnixEpochTimeInSeconds(Clock.systemUTC()); 

		List<String> keyList = new ArrayList<String>(timeMap.keySet());
		for(String key : keyList) {
			Long timeMapValue = timeMap.get(key);
			// Expires only entries idle for more than 21600 seconds; an entry exactly at the limit
			// is kept.
			if(timeMapValue != null && currentTime > timeMapValue + KEY_EXPIRY_IN_SECONDS) {
				// Removes from both maps so a later gauge with this key starts a fresh context
				// with sequence 1.
				Context value = contextMap.remove(key);
				timeMap.remove(key);
				NBTelemetryUtil.logData("Removing : " + currentTime + " : " + key + " : " + value);
			}
		}
	}

	public void initializeThreadPool() {
		if (scheduledThreadPoolExecutor == null) {
			scheduledThreadPoolExecutor = new NbuScheduledThreadPool(CORE_THREAD_COUNT, THREAD_POOL_NAME, false);
			// Runs the CleanerTask every 60 minutes, starting 60 minutes after initialization.
			scheduledThreadPoolExecutor.scheduleAtFixedRate(new CleanerTask(), CLEANUP_TIME_IN_MINUTES, CLEANUP_TIME_IN_MINUTES, TimeUnit.MINUTES);
		}
	}

	public void destroyThreadPool() {
		if (scheduledThreadPoolExecutor != null) {
			// Nulling after shutdown lets a later init create a new pool.
			scheduledThreadPoolExecutor.shutdownNow();
			scheduledThreadPoolExecutor = null;
		}
	}

}
