package com.cyvira.assetservice.providers.vmware.service;

import com.cyvira.assetservice.api.AssetManager;
import com.cyvira.assetservice.api.AssetManagerParams;
import com.cyvira.assetservice.api.NbCriteriaBuilder;
import com.cyvira.assetservice.api.NbCriteriaQuery;
import com.cyvira.assetservice.api.NbQuery;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareCriteriaBuilder;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareCriteriaQuery;
import com.cyvira.assetservice.providers.vmware.service.query.VMwareQuery;
import com.cyvira.assetservice.providers.vmware.util.Constants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.vmware.converter.VMwareLocalizationUtils;

import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.IteratorUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The VMware Asset Manager Service implementation
 */
@Component
@Scope("prototype")
public class VMwareAssetManager implements AssetManager
{
    /**
     * Prototype scope gives every caller its own manager with its own open flag and params.
     */
    private boolean open = true;

    @Autowired
    private ApplicationContext appContext;

    @Autowired
    VMwareCriteriaBuilder criteriaBuilder;

    @Autowired
    MessageSource messageSource;

    private AssetManagerParams params;

    private static final ILogger LOGGER =
        LoggerFactory.getLogger(VMwareAssetManager.class);

    public VMwareAssetManager(AssetManagerParams params)
    {
        this.params = params;
    }

    /**
     * @return the manager parameters.
     */
    public AssetManagerParams getParams()
    {
        return params;
    }

    /**
     * @return an implementation of the asset criteria builder.
     */
    public NbCriteriaBuilder getCriteriaBuilder()
    {
        return criteriaBuilder;
    }

    /**
     * Creates a VMware executable query {@link VMwareQuery} out of the provided {@link NbCriteriaQuery}
     *
     * @param cquery {@link NbCriteriaQuery} The entity specific definition of the query
     * @return VMware executable query {@link NbQuery}
     */
    @Override
    public NbQuery<CyviRaResource> createQuery(NbCriteriaQuery cquery)
    {
        if (!isOpen())
        {
            LOGGER.error("The VMware asset manager instance is unavailable.");

            Locale locale = Locale.US;
            // Uses the query's locale when one is available, otherwise US English for the error
            // text.
            if (cquery instanceof VMwareCriteriaQuery
                    && ((VMwareCriteriaQuery) cquery).getContext() != null) {
                locale = ((VMwareCriteriaQuery) cquery).getContext().getLocale();
            }
            throw new IllegalStateException(
                    VMwareLocalizationUtils.ASSET_MANAGER_CLOSED.localize(messageSource, locale));
        }

        // Link prefix and principal are copied from the manager params onto the query before the
        // query bean is built from it.
        if (cquery instanceof VMwareCriteriaQuery){
            ((VMwareCriteriaQuery) cquery).setLinkPrefix(params.getLinkPrefix());
            ((VMwareCriteriaQuery) cquery).setPrincipal(params.getPrincipal());
            // getBean with arguments creates a fresh VMwareQuery built on this criteria query.
            return appContext.getBean(VMwareQuery.class, (VMwareCriteriaQuery) cquery);
        } else {
            // Any other query type gets a VMwareQuery built with a null criteria query.
            return appContext.getBean(VMwareQuery.class, (VMwareCriteriaQuery) null);
        }
    }

    /**
     * @return true if the manager is available, or false if it's closed.
     */
    @Override
    public boolean isOpen()
    {
        return this.open;
    }

    /**
     *  Closes this manager. After this operation, the manager will become unavailable.
     */
    @Override
    public void close()
    {
        // Once closed there is no reopening; every later createQuery call throws
        // IllegalStateException.
        open = false;
    }

    /**
     *  Determine the type of workload that is managed by this manager.
     * @return VMWARE - the type of workload managed.
     */
    @Override
    public String getWorkloadType() {
        return WorkloadType.VMWARE.name();
    }

    /**
     *  Returns the namespace parts under which the workload type is placed.
     * @return Parts of the base namespace.
     */
    @Override
    public List<String> getWorkloadNamespaceParts() {
        // Copied into a new list so callers cannot change the shared namespace constant through
        // it.
        return IteratorUtils.toList(Constants.BASE_NAMESPACE.iterator());
    }
}
