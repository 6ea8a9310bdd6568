/*
 * Holds a Runnable and the millisecond interval used to register it with Spring's scheduler;
 * neither changes after construction.
 */
package com.cyvira.admin.jobs.service.listener;

public class ScheduledTask {
	private Runnable task;

	private long scheduledInterval;

	public ScheduledTask(Runnable task, long scheduledInterval) {
		this.task = task;

		this.scheduledInterval = scheduledInterval;
	}

	public Runnable getTask() {
		return task;
	}

	public long getScheduledInterval() {
		return scheduledInterval;
	}

}
