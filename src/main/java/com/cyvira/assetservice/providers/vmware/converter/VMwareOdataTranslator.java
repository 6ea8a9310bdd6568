/*
 * Exposes the shared OdataTranslator as an injectable Spring component, adding no behavior.
 */
package com.cyvira.assetservice.providers.vmware.converter;

import com.cyvira.vmware.converter.OdataTranslator;

import org.springframework.stereotype.Component;

@Component
public class VMwareOdataTranslator extends OdataTranslator {
}
