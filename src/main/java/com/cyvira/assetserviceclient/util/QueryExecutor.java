package com.cyvira.assetserviceclient.util;

import com.cyvira.accesscontrolclient.exception.ExecuteAsException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * Hook wrapping every asset-service call, both query creation and each poll, so per-call context
 * can be set up and torn down around it.
 */
@FunctionalInterface
public interface QueryExecutor {
	/**
	 * Executes any callable to return a query. Allows users to add custom operations before and after each execution.
	 * @param toExecute the task to execute
	 * @return the resulting object from execution of the task
	 * @throws ExecutionException if an exception occurs during execution
	 * @throws ExecuteAsException if the callable cannot be executed
	 * @throws InterruptedException 
	 */
	Object execute(Callable<?> toExecute) throws ExecutionException, ExecuteAsException, InterruptedException;
}
