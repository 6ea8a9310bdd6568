package com.cyvira.common.threadpool.batch;

import com.cyvira.common.threadpool.INbuTask;
import com.cyvira.common.threadpool.NbuScheduledThreadPool;
import com.cyvira.common.threadpool.NbuThreadPool;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Batch scheduler - only applies to processors that has a lower limit in events - threshold
 * to trigger processing(e.g. processors that can make use of bulk/batch processing)
 * 
 * <p>
 * Key features :
 * 
 * <ul>
 * <li>Support triggering timed batch processing in case events threshold is not reached in
 * a given maximum waiting period</li>
 * 
 * <li>Processing can be triggered ASAP for a threshold number of events instead of waiting
 * for maximum waiting before triggering processing</li>
 * 
 * <li>If more events comes while processing is in progress, the events are counted and will
 * trigger another immediate(when batch size threshold is met) or timed processing(batch size
 * threshold not met)</li>
 * 
 * <li>{@link #stop()} called
 * <dd>- accumulated event count is reset
 * <dd>- scheduled and submitted processing tasks get cancelled(without interrupting a running one)
 * <dd>- new events passed to {@link #handleEvents(Object...)} are ignored</li>
 * 
 * <li>use {@link #start()}/{@link #stop()} to allow upper layer to control the start and stop</li>
 * </ul>
 * 
 * </p>
 * 
 * @param <T> the class of the events
 */
public class BatchScheduler<T> {

    private static final ILogger LOGGER = LoggerFactory.getLogger(BatchScheduler.class);

    private final String logPrefix;

    private final NbuThreadPool threadPool;
    private final NbuScheduledThreadPool scheduledThreadPool;
    private final IBatchProcessor<T> batchProcessor;

    private static enum State {
        CREATED,
        STARTED,
        STOPPED
    }

    // mutex
    private final Object mutex = new Object();

    /**
     * Protected by {@link #mutex}- No support for Atomic's guarantee
     * 
     * <p>
     * Tracks events between re-starts when {@link #state} {@link State#STARTED}
     * <p>
     * <dl>
     * <dt>INIT
     * <dd>(Initial state - outside of a processing cycle)
     * <dd>- Increment by {@link #handleEvents(Object...)} for the number of events
     * <dt>processing task obtains lock :
     * <dd>- Read the current value of the count.
     * <dt>
     * processing task completes :
     * <dd>- Decrement the count by the number of read (not by setting it to 0)
     * </dl>
     * </p>
     */
    private long eventCount = 0L;

    /*
     * Protected by mutex -START
     */
    // if this is true processing when run will check eventCount against eventsThreshold
    // but if false its a null operation
    private boolean workPending = false;

    // Set by process() only
    private volatile boolean workInProgress = false;
    /*
     * Protected by mutex - END
     */

    // state - guarded by synchronized methods
    private State state;

    private ScheduledFuture<?> scheduledFutureTask;
    private Future<?> immediateFutureTask;

    public BatchScheduler(NbuThreadPool threadPool,
                          NbuScheduledThreadPool scheduledThreadPool,
                          IBatchProcessor<T> batchProcessor) {

        this.logPrefix = getClass().getSimpleName() + "<" + batchProcessor.getClass().getSimpleName() + "> " + " ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "constructor entering");
        }

        this.threadPool = threadPool;
        this.scheduledThreadPool = scheduledThreadPool;
        this.batchProcessor = batchProcessor;

        // CREATED
        state = State.CREATED;

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "constructor exiting");
        }
    }

    /**
     * Can start from state {@link State#CREATED} || {@link State#STOPPED}
     */
    public synchronized void start() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "start entering");
        }

        if (getState() != State.CREATED && getState() != State.STOPPED) {
            LOGGER.warn(logPrefix + "start unexpected state " + getState());
        } else {
            State previousState = getState();
            setState(State.STARTED);

            // reset for re-start
            synchronized (mutex) {
                // Events counted before a stop are dropped, so a restart begins with a count of 0
                // and no pending task.
                if (previousState == State.STOPPED) {
                    eventCount = 0;
                    workPending = false;
                }
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "start exiting");
        }
    }

    /* package-private */
    void process() {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(logPrefix + "process entering");
        }

        // state is guarded by this object's monitor, while the counters are guarded by mutex. The
        // two locks are taken one after the other here, never nested in this order, while start()
        // and stop() take this object's lock first and then mutex.
        synchronized (this) {
            if (getState() != State.STARTED) {
                LOGGER.info(logPrefix + "process unexpected state " + getState());

                // A task that fires before start() is rescheduled so its events are not lost. A
                // task that fires after stop() is dropped.
                if (getState() == State.CREATED) {
                    // not started yet - try again after the maximum wait time
                    scheduleBatchTask();
                }

                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(logPrefix + "process exiting state " + getState());
                }
                return;
            }
        }

        // must read mutex protected shared members under protection
        long currentEventCount;

        // property of eventCount
        boolean processEventsDone;

        synchronized (mutex) {

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(logPrefix + "process currentEventCount " + eventCount);
            }

            // Another thread is already processing. Its finally block decides on the next task
            // from the current count, so this run clears workPending and does nothing.
            if (workInProgress) {
                // the running processing cycle will reschedule when it completes
                workPending = false;
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(logPrefix + "process exiting - workInProgress");
                }
                return;
            }

            if (workPending == false) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(logPrefix + "process exiting - no work to do");
                }
                return;
            }

            // construct batch input by looking how many events needs to be processed
            // between previous and current processing cycle

            currentEventCount = eventCount;
            // workInProgress is set under the mutex before the processor runs, so
            // submitOrScheduleTask will queue nothing until the finally block clears it.
            workInProgress = true;
            workPending = false;

            processEventsDone = false;
        }

        // do batch processing
        try {
            batchProcessor.process();
            // batchProcessor took care of the current event count
            processEventsDone = true;
        } catch (Exception e) {
            LOGGER.error(logPrefix + "process failed", e);
        } finally {
            // ensure the data is ready for next time
            State stateAtFinish = getState();
            synchronized (mutex) {

                workInProgress = false;

                // workPending can only have been set again by another path after this run cleared
                // it, so a task already exists and no second one is queued here.
                if (workPending) {

                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info(logPrefix + "process a task is already submitted/scheduled");
                    }

                } else if (stateAtFinish == State.STOPPED) {

                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info(logPrefix + "process unexpected state " + stateAtFinish);
                    }

                } else {
                    // need to schedule/submit to make sure that processing re-occurs

                    if (processEventsDone) {
                        // only a successful processing lets the previous event count be thrown away
                        eventCount -= currentEventCount;
                    }

                    // check against eventsThreshold
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info(logPrefix + "process eventCount " + eventCount);
                    }

                    // A successful run with the count still below the threshold waits for the next
                    // timed run, and only if at least one event is left. A failed run, or a count
                    // still at or above the threshold, resubmits at once. For example, with a
                    // threshold of 10 and 12 events counted at read time, 3 arriving during the
                    // run leave eventCount at 3, so a timed task is scheduled.
                    if (processEventsDone == true && eventCount < batchProcessor.getEventsThreshold()) {

                        // if there are accumulated events after processing, schedule them
                        if (eventCount >= 1) {
                            scheduleBatchTask();
                            workPending = true;
                        }

                    } else {
                        submitBatchTask();
                        workPending = true;
                    }

                }
            }
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(logPrefix + "process exiting");
        }
    }

    /**
     * if state == {@link State#STOPPED} events are ignored
     * <p>
     * cases (nothing is submitted or scheduled while processing is in progress):
     * <dl>
     * <dt>previous eventCount == 0
     * <dd>- if eventCount < eventsThreshold - batch task is scheduled with maxWaitTimeInSecs
     * <dd>- if eventCount >= eventsThreshold - batch task is submitted
     * <dt>previous eventCount != 0
     * <dd>- if eventCount crosses eventsThreshold - batch task is submitted
     * <dd>- otherwise - do nothing
     * </dl>
     *
     * @param eventList
     */
    public void handleEvents(T... eventList) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "handleEvents entering previousEventCount : " + eventCount);
        }

        if (eventList == null || eventList.length == 0) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(logPrefix + "handleEvents " + "exiting - eventList is null/ zero length");
            }
            return;
        }

        // The state is read once without holding mutex, so a stop() racing with this call can
        // still let one batch be counted. stop() cancels the pending tasks, and any process() that
        // still runs returns on the state check.
        if (getState() == State.STOPPED) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(logPrefix + "handleEvents exiting - unexpected state " + getState());
            }
            return;
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("handleEvents eventListCount: " + eventList.length);
        }
        submitOrScheduleTask(eventList);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "handleEvents exiting");
        }
    }

    private void submitOrScheduleTask(T... eventList) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "submitOrScheduleTask entering");
        }

        synchronized (mutex) {

            // This value is read under the same lock as the increment, so two concurrent callers
            // cannot both see the crossing and both submit a task.
            long previousEventCount = eventCount;

            // incremented count before we process events - so the process task
            // can report back how to manipulate the variable
            eventCount += eventList.length;

            // gives the controller a chance to add to arrived event list
            batchProcessor.handleEvents(eventList);

            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(logPrefix + "submitOrScheduleTask previousEventCount : " + previousEventCount + " eventCount : " + eventCount);
            }

            /*
             * Do not schedule or submit if we are in processing cycle, as process() will check and reschedule or resubmit when it returns
             */

            if (workInProgress) {
                if (LOGGER.isInfoEnabled()) {
                    LOGGER.info(logPrefix + "submitOrScheduleTask - workInProgress");
                }
            } else {

                // first check if we passed the threshold already - so we need to launch the processor asap
                if (previousEventCount < batchProcessor.getEventsThreshold() && eventCount >= batchProcessor.getEventsThreshold()) {
                    submitBatchTask();
                    workPending = true;
                }
                // otherwise we need to schedule as no task exist yet
                else if (previousEventCount == 0 && eventCount < batchProcessor.getEventsThreshold()) {
                    scheduleBatchTask();
                    workPending = true;
                } else {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(logPrefix + "submitOrScheduleTask doNothing");
                    }
                }
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "submitOrScheduleTask exiting");
        }
    }

    /**
     * if state {@link State#STOPPED} {@link #stop()} is ignored
     */
    public synchronized void stop() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "stop entering");
        }

        if (getState() == State.STOPPED) {
            LOGGER.warn(logPrefix + "stop unexpected state " + getState());

        } else {
            setState(State.STOPPED);

            // reset the count and cancel pending tasks
            synchronized (mutex) {
                eventCount = 0;
                workPending = false;
                // false lets a running batchProcessor.process() finish. Its finally block sees
                // STOPPED and queues nothing more.
                boolean interruptIfRunning = false;

                if (scheduledFutureTask != null) {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info(logPrefix + "stop cancelling scheduledFutureTask");
                    }
                    scheduledFutureTask.cancel(interruptIfRunning);
                }

                if (immediateFutureTask != null) {
                    if (LOGGER.isInfoEnabled()) {
                        LOGGER.info(logPrefix + "stop cancelling immediateFutureTask");
                    }
                    immediateFutureTask.cancel(interruptIfRunning);
                }
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "stop exiting");
        }
    }

    public synchronized State getState() {
        return state;
    }

    private synchronized void setState(State state) {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "setState entering");
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(logPrefix + "state change : " + this.state + " -> " + state);
        }

        this.state = state;

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "setState exiting");
        }
    }

    private void submitBatchTask() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "submitBatchTask entering");
        }

        synchronized (mutex) {
            INbuTask task = new BatchTask(logPrefix, this);

            // Only the latest future is kept, so stop() can cancel only the most recently queued
            // immediate task.
            immediateFutureTask = threadPool.submit(task);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "submitBatchTask exiting");
        }
    }

    private void scheduleBatchTask() {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "scheduleBatchTask entering " + batchProcessor.getMaxWaitTimeInSecs() + " seconds");
        }

        synchronized (mutex) {
            INbuTask task = new BatchTask(logPrefix, this);

            // The delay is read from the processor each time a task is queued, so a changed value
            // applies to the next scheduled task.
            scheduledFutureTask = scheduledThreadPool.schedule(task, batchProcessor.getMaxWaitTimeInSecs(), TimeUnit.SECONDS);
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "scheduleBatchTask exiting");
        }
    }

}
