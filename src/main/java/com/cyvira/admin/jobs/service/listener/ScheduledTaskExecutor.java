/*
 * Registers scheduled work with Spring on the taskScheduler bean. Tasks from jobProcessScheduler
 * and the monitor task run with a fixed delay, and the cache monitor task runs at a fixed rate.
 */
package com.cyvira.admin.jobs.service.listener;

import com.cyvira.admin.jobs.service.listener.cache.monitor.JobCacheMonitorTask;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.stereotype.Component;

@Component
// Registers the job processing and monitoring tasks with the task scheduler
public class ScheduledTaskExecutor implements SchedulingConfigurer {

	@Autowired
	@Qualifier("taskScheduler")
	private TaskScheduler scheduler;

	@Autowired
	JobProcessScheduler jobProcessScheduler;

	@Autowired
	BpjobdMonitor monitor;
	
	@Autowired
	JobCacheMonitorTask cacheMonitor;

	public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
		// The scheduler is set before any task is added, so every registered task runs on this
		// scheduler rather than a default one.
		taskRegistrar.setScheduler(scheduler);

		addJobProcessSchedulerTasks(taskRegistrar);
		addBpjobdMonitorTask(taskRegistrar);
		addCacheMonitorTask(taskRegistrar);
	}

	private void addJobProcessSchedulerTasks(ScheduledTaskRegistrar taskRegistrar) {
		// Fixed delay counts each interval from the end of the previous run, so runs of one task
		// never overlap.
		jobProcessScheduler.getScheduledTasks()
				.forEach(task -> taskRegistrar.addFixedDelayTask(task.getTask(), task.getScheduledInterval()));
	}

	private void addBpjobdMonitorTask(ScheduledTaskRegistrar taskRegistrar) {
		taskRegistrar.addFixedDelayTask(monitor.getScheduledTask().getTask(), monitor.getScheduledTask().getScheduledInterval());
	}
	
	private void addCacheMonitorTask(ScheduledTaskRegistrar taskRegistrar) {
		// Fixed rate counts from each start; a run longer than the interval pushes the next one to
		// start as soon as it finishes.
		taskRegistrar.addFixedRateTask(cacheMonitor.getScheduledTask().getTask(), cacheMonitor.getScheduledTask().getScheduledInterval());
	}

}
