/*
 * Fixes the port, magic number and service name that this request builder reports for the BPDBM
 * service, overriding the abstract base builder.
 */
package com.cyvira.socket.bpdbm;

import com.cyvira.socket.AbstractRequestBuilder;

import org.springframework.stereotype.Component;

/**
 * class for regular requests on bpdbm process
 */
@Component
public class BpdbmRequestBuilder extends AbstractRequestBuilder {

  @Override
  public int getPort() {
    return 13721;
  }

  @Override
  public int getMagic() {
    return 1041669;
  }

  @Override
  public String getServiceName() {
    return "BPDBM";
  }
}
