package com.cyvira.assetservice.providers.nutanixahv.query.service;

/**
 * Single abstract method, so implementations can be supplied as lambdas.
 */
@FunctionalInterface
public interface BaseNtnxQueryService {
  /**
   * Runs the query operation of the implementing service.
   */
  void runMethod();
}
