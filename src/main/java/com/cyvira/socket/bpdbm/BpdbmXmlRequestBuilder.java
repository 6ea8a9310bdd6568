/*
 * Keeps the BPDBM port, magic number and service name from its parent, but turns the
 * connection-cache field off and expects an XML status field.
 */
package com.cyvira.socket.bpdbm;

import com.cyvira.socket.ProtocolFieldSpec;

import org.springframework.stereotype.Component;

/**
 * For sending xml requests to bpdbm
 */
@Component
public class BpdbmXmlRequestBuilder extends BpdbmRequestBuilder {

  @Override
  protected ProtocolFieldSpec getUseConnectionCache()
  {
    return ProtocolFieldSpec.FIELD_OFF;
  }

  @Override
  protected ProtocolFieldSpec getExpectXmlStatus()
  {
    return ProtocolFieldSpec.FIELD_ON;
  }

}
