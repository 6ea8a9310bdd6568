package com.cyvira.common.threadpool.batch;

/**
 * Batch task handler - to control the processing period and logic by communicating with
 * {@link BatchScheduler}
 * 
 * <p>
 * Controls collection of events
 * <ul>
 * <li>Incoming events via {@link #handleEvents(Object...)}
 * <li>triggering of the processing event via {@link #process()}
 * </ul>
 * 
 * <p>
 * Control processing period
 * <ul>
 * <li>{@link #getEventsThreshold()}
 * <li>{@link #getMaxWaitTimeInSecs()}
 * </ul>
 * </p>
 * 
 * <p>
 * Control refers to the {@link BatchTask} periods - responsibility of caller to
 * 
 * <ul>
 * <li>if user wants to reset scheduling with different period - then should call
 * {@link BatchScheduler#stop()} to cancel currently scheduled task and reschedule with new
 * period
 * <li>if user wants to stop processing all together - then should
 * {@link BatchScheduler#stop()}
 * <li>maxWaitTimeInSecs does not restrict process to time out
 * </ul>
 * 
 * </p>
 * 
 *            <p>
 *            Note : no guarantees that the thread is on time after timeout(as Java is not a
 *            real time) - so maxWaitTimeInSecs is only a rough guide.
 *            </p>
 * 
 */
public interface IBatchProcessor<T> {

    /**
     * When the number of events cross this threshold, immediate(or ASAP when thread pool is
     * available) submission of processing task
     */
    long getEventsThreshold();

    /**
     * if events threshold is not crossed - at this period, scheduled processing
     */
    long getMaxWaitTimeInSecs();

    /**
     * event handler
     * 
     * @param eventList events passed from
     *            {@link BatchScheduler#handleEvents(Object...)}
     */
    void handleEvents(T... eventList);

    /**
     * process accumulated events from {@link #handleEvents(Object...)}
     */
    void process();

}
