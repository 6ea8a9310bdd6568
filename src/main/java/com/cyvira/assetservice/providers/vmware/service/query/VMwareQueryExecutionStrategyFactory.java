/*
 * Maps an asset type to the Spring-managed query executor that handles it, so callers work through
 * the VMwareQueryExecutionStrategy API without choosing a subclass.
 */
package com.cyvira.assetservice.providers.vmware.service.query;

import com.cyvira.assetservice.providers.vmware.enums.VMwareAssetType;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.vmware.converter.VMwareLocalizationUtils;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

@Component
public class VMwareQueryExecutionStrategyFactory {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareQueryExecutionStrategyFactory.class);

    /**
     * VM groups are served by this executor and single VM assets by the one below.
     */
    @Autowired
    VMwareGroupQueryExecutor vMwareGroupQueryExecutor;

    @Autowired
    VMwareQueryExecutor vMwareQueryExecutor;

    @Autowired
    MessageSource messageSource;

    /**
     * Get executor for the asset type
     *
     * @param assetType   Asset type
     * @param locale      Locale
     * @return executor for the given asset type
     */
    public VMwareQueryExecutionStrategy getExecutionStrategy(final VMwareAssetType assetType,
                                                             final Locale locale) {
        String who = ":getExecutionStrategy - ";
        VMwareQueryExecutionStrategy strategy = null;

        switch (assetType) {
            case VMWARE_VM_ASSET:
                strategy = vMwareQueryExecutor;
                break;
            case VMWARE_VM_GROUP_ASSET:
                strategy = vMwareGroupQueryExecutor;
                break;
            // Any type other than a VM asset or a VM group raises IllegalStateException with a
            // message localized to the caller's locale, so an unknown type does not yield a null
            // strategy.
            default:
                LOGGER.error(who + "Invalid asset type.");
                throw new IllegalStateException(VMwareLocalizationUtils.BAD_NAMED_QUERY_ARGUMENT_INVALID_ASSET_TYPE_SPECIFIED
                        .localize(messageSource,locale));
        }
        return strategy;
    }
}
