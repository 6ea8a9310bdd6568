/*
 * Exposes the shared QueryFilterConverter as an injectable Spring component, adding no behavior.
 */
package com.cyvira.assetservice.providers.vmware.converter;

import com.cyvira.vmware.converter.QueryFilterConverter;

import org.springframework.stereotype.Component;

@Component
public class VipQueryFilterConverter extends QueryFilterConverter {
}
