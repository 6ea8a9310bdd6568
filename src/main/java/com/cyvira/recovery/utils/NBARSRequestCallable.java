/*
 * Wraps an NBARSRequestExecutor and the parameters for one request, so that the request can run
 * wherever a Callable is accepted. The executor's result is returned unchanged.
 */
package com.cyvira.recovery.utils;

import com.cyvira.nbars.NBARSRequestExecutor;
import com.cyvira.nbars.exception.NBException;

import java.util.concurrent.Callable;

public class NBARSRequestCallable<T, U> implements Callable<T> {

  private NBARSRequestExecutor<T, U> requestExecutor;
  private U parameters;

  public NBARSRequestCallable(NBARSRequestExecutor<T, U> requestExecutor,
      U parameters) {
    this.requestExecutor = requestExecutor;
    this.parameters = parameters;
  }

  @Override
  public T call() throws NBException {
    // An NBException from the executor propagates out of call; when the task is run through an
    // ExecutorService, that exception reaches the caller wrapped in the Future's
    // ExecutionException.
    return requestExecutor.executeRequest(parameters);
  }
}
