/*
 * Asset manager that turns a criteria query into an executable NtnxQuery for the AHV workload.
 * Spring builds a new instance on each request for the bean, because of its prototype scope,
 * passing it the caller's AssetManagerParams. createQuery fills an NtnxQueryContext bean from
 * those params and the criteria query, then asks the application context for an NtnxQuery built
 * from that context and the link prefix. After close, createQuery rejects every call with
 * BadStateException.
 */
package com.cyvira.assetservice.providers.nutanixahv.manager;

import com.cyvira.assetservice.api.AssetManager;
import com.cyvira.assetservice.api.AssetManagerParams;
import com.cyvira.assetservice.api.NbCriteriaBuilder;
import com.cyvira.assetservice.api.NbCriteriaQuery;
import com.cyvira.assetservice.api.NbQuery;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadStateException;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxCriteriaBuilder;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxCriteriaQuery;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQuery;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.IteratorUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope(value = "prototype")
public class NtnxAssetManager implements AssetManager {

    /**
     * Set to true only by the constructor and to false only by close, so a closed manager cannot
     * be reopened.
     */
    private boolean open;
    /**
     * Used in createQuery to look up the query context and query beans.
     */
    @Autowired
    private ApplicationContext appContext;

    private AssetManagerParams params;

    @Autowired
    NtnxCriteriaBuilder ntnxCriteriaBuilder;

    /**
     * Spring supplies params from the argument array given to getObject or getBean.
     */
    public NtnxAssetManager(AssetManagerParams params) {
        this.params = params;
        this.open = true;
    }

    @Override
    public NbCriteriaBuilder getCriteriaBuilder() {
        return ntnxCriteriaBuilder;
    }

    @Override
    public NbQuery createQuery(NbCriteriaQuery criteriaQuery) throws AssetServiceException {
        if (!isOpen()) {
            throw new BadStateException(Collections.singletonList("AssetManager is closed."));
        }
        // Unchecked cast, so a criteria query that is not an NtnxCriteriaQuery fails here with
        // ClassCastException.
        NtnxCriteriaQuery<CyviRaResource> ntnxCriteriaQuery = (NtnxCriteriaQuery) criteriaQuery;

        NtnxQueryContext<CyviRaResource> ntnxQueryContext = appContext.getBean(NtnxQueryContext.class);
        ntnxQueryContext.setNtnxCriteriaQuery(ntnxCriteriaQuery);
        ntnxQueryContext.setLinkPrefix(params.getLinkPrefix());
        ntnxQueryContext.setAuthContext(params.getAuthContext());
        ntnxQueryContext.setPrincipal(params.getPrincipal());

        // The locale is copied only when the criteria query has a context; otherwise the query
        // context keeps whatever locale the bean already had.
        if (null != ntnxCriteriaQuery.getContext()) {
            ntnxQueryContext.setLocale(ntnxCriteriaQuery.getContext().getLocale());
        }

        // The array is passed as constructor arguments for the NtnxQuery bean, so its order,
        // context first and then link prefix, must match that constructor.
        return (NbQuery) appContext.getBean(NtnxQuery.class, new Object[] { (NtnxQueryContext) ntnxQueryContext,
                params.getLinkPrefix() });
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void close() throws AssetServiceException {
        // Queries already created by this manager are not affected by this flag.
        open = false;
    }

    @Override
    public String getWorkloadType() throws AssetServiceException {
        return WorkloadType.AHV.name();
    }

    @Override
    public List<String> getWorkloadNamespaceParts() {
        // IteratorUtils copies the constant's elements into a new list on each call.
        return IteratorUtils.toList(AccessControlConstants.NTNX_ASSETS_BASE_NAMESPACE.iterator());
    }
}
