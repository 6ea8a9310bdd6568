/*
 * Prototype-scoped Spring bean that turns a criteria query into an executable RHV query, using
 * parameters fixed at construction. While open, createQuery builds an RhvQueryContext bean. It
 * fills that context with the criteria query, link prefix, auth context, principal and optional
 * locale, then asks the container for an RhvQuery built from it. close only clears the open flag,
 * after which createQuery throws BadStateException.
 */
package com.cyvira.assetservice.providers.rhv.manager;

import com.cyvira.assetservice.api.AssetManager;
import com.cyvira.assetservice.api.AssetManagerParams;
import com.cyvira.assetservice.api.NbCriteriaBuilder;
import com.cyvira.assetservice.api.NbCriteriaQuery;
import com.cyvira.assetservice.api.NbQuery;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadStateException;
import com.cyvira.assetservice.providers.rhv.query.RhvCriteriaBuilder;
import com.cyvira.assetservice.providers.rhv.query.RhvCriteriaQuery;
import com.cyvira.assetservice.providers.rhv.query.RhvQuery;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.util.Constants;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.IteratorUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class RhvAssetManager implements AssetManager {
    /**
     * Set true by the constructor and false by close; nothing sets it back to true.
     */
    private boolean open;

    @Autowired
    private ApplicationContext appContext;

    private AssetManagerParams params;

    /**
     * The CriteriaBuilder instance
     */
    @Autowired
    RhvCriteriaBuilder rhvCriteriaBuilder;

    @Autowired
    private MessageSource messageSource;

    /**
     * Being prototype-scoped with a constructor argument, it is obtained with params supplied, as
     * the factory does through ObjectProvider.getObject(params). Field injection runs after this
     * constructor.
     */
    public RhvAssetManager(AssetManagerParams params) {
        this.params = params;
        this.open = true;
    }

    /**
     * Obtains an instance of RhvCriteriaBuilder
     *
     * @return instance of RhvCriteriaBuilder
     */
    @Override
    public NbCriteriaBuilder getCriteriaBuilder() {
        return rhvCriteriaBuilder;
    }

    @Override
    public NbQuery createQuery(NbCriteriaQuery criteriaQuery) throws AssetServiceException {
        // When closed, the exception carries a localized message only if the query has a context
        // to supply a locale; otherwise the no-argument form is thrown.
        if (!isOpen()) {
            if (((RhvCriteriaQuery) criteriaQuery).getContext() != null) {
                throw new BadStateException(Collections.singletonList(LocalizableMessageKeys.ASSET_MANAGER_CLOSED
                        .localize(
                                messageSource, ((RhvCriteriaQuery) criteriaQuery).getContext().getLocale())));
            } else {
                throw new BadStateException();
            }
        }
        // A criteria query that is not an RhvCriteriaQuery fails here with ClassCastException; the
        // generic parameter itself is not checked.
        final RhvCriteriaQuery<CyviRaResource> rhvCriteriaQuery =
                (RhvCriteriaQuery<CyviRaResource>) (Object) criteriaQuery;
        // The context bean is filled setter by setter below, and all of that must happen before
        // RhvQuery is built from it on the last line.
        final RhvQueryContext<CyviRaResource> rhvQueryContext =
                (RhvQueryContext<CyviRaResource>) appContext.getBean(RhvQueryContext.class);
        rhvQueryContext.setRhvCriteriaQuery(rhvCriteriaQuery);
        rhvQueryContext.setLinkPrefix(this.params.getLinkPrefix());
        rhvQueryContext.setAuthContext(this.params.getAuthContext());
        rhvQueryContext.setPrincipal(params.getPrincipal());
        if (null != rhvCriteriaQuery.getContext()) {
            rhvQueryContext.setLocale(rhvCriteriaQuery.getContext().getLocale());
        }
        return appContext.getBean(RhvQuery.class, rhvQueryContext, this.params.getLinkPrefix());
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void close() throws AssetServiceException {
        open = false;
    }

    /**
     * Returns name of the workload type provided by this manager instance
     *
     * @return WorkloadType name (as a constant, like "RHV")
     */
    @Override
    public String getWorkloadType() throws AssetServiceException {
        return WorkloadType.RHV.name();
    }

    /**
     * Returns the list of the namespace parts to be prefixed before the asset type for the RHV workload.
     *
     * @return List of Strings required to render namespace part before asset type
     */
    @Override
    public List<String> getWorkloadNamespaceParts() {
        // IteratorUtils.toList copies the constant into a new list on each call, so callers can
        // change the result without touching the constant.
        return IteratorUtils.toList(Constants.RHV_ASSETS_BASE_NAMESPACE.iterator());
    }

}
