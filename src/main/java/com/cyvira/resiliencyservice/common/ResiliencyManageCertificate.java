/*
 * Registers, under the bean name RESILIENCY, a certificate manager bound to the resiliency
 * platform's BCFKS trust store file name and type.
 */
package com.cyvira.resiliencyservice.common;

import com.cyvira.config.servers.dao.ManageCertificate;

import org.springframework.stereotype.Component;

@Component("RESILIENCY")
public class ResiliencyManageCertificate extends ManageCertificate {
   ResiliencyManageCertificate() {
      super("truststoreResiliencyPlatform.bcfks", "bcfks");
   }
}
