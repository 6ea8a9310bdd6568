package com.cyvira.assetservice.providers.nutanixahv.query.service;

import com.cyvira.assetservice.api.exception.BadStateException;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryName;
import com.cyvira.assetservice.providers.nutanixahv.util.NtnxAssetResourceType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Factory Class to fetch query service bean.
 * 
 */
@Component
public class NtnxQueryServiceFactory {

	/**
	 * Used instead of plain injection because query services take the query context as a
	 * constructor argument at lookup, which is only meaningful for prototype-scoped beans.
	 */
	@Autowired
	BeanFactory beanFactory;

	/**
	 * Gets Service Bean based on Query Name. It used to build pipeline for Discovery Call
	 * @param ntnxQueryName
	 * @param ntnxQueryContext
	 * @param ntnxResourceType
	 * @return
	 */
	public BaseNtnxQueryService getServiceByQueryName(NtnxQueryName ntnxQueryName,
			NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, NtnxAssetResourceType ntnxResourceType) {
		// Stays null only when the chosen path has no service, which is then reported as
		// BadStateException below.
		BaseNtnxQueryService ntnxQueryService = null;

		// A null query name makes the switch throw a NullPointerException before the default
		// branch is reached.
		switch (ntnxQueryName) {

		case CREATE_OR_UPDATE_ASSETS:
			ntnxQueryService = getServiceForCreateAssets(ntnxQueryContext, ntnxResourceType);
			break;

		case UPDATE_ASSETS:
			ntnxQueryService = getServiceForUpdateAssets(ntnxQueryContext, ntnxResourceType);
			break;

		default:
			throw new IllegalArgumentException("Invalid Query Name passed.");
		}

		// If pipeline not built for Discovery call throw Exception.
		if (ntnxQueryService == null) {
			// Reached for group updates, which deliberately return no service.
			throw new BadStateException();
		}
		return ntnxQueryService;
	}

	/**
	 * Gets Service Bean based on Asset type if service required for Creation of Assets.
	 * @param ntnxQueryContext
	 * @param ntnxResourceType
	 * @return BaseNtnxQueryService
	 */
	private BaseNtnxQueryService getServiceForCreateAssets(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext,
			NtnxAssetResourceType ntnxResourceType) {
		BaseNtnxQueryService ntnxQueryService = null;
		switch (ntnxResourceType) {
		
		case NTNX_ASSET_GROUP:
			// Arguments are passed so a new bean is built around this request's context.
			ntnxQueryService = beanFactory.getBean(PostNtnxVMGroupQueryService.class,
					new Object[] { ntnxQueryContext });
			break;

		case NTNX_ASSET_VM:
			ntnxQueryService = beanFactory.getBean(PostNtnxAssetsQueryService.class,
					new Object[] { ntnxQueryContext });
			break;
			
		case NTNX_ASSET_CLUSTER:
			ntnxQueryService = beanFactory.getBean(PostNtnxClusterQueryService.class,
					new Object[] { ntnxQueryContext });
			break;
			
		case NTNX_ASSET_CONTAINER:
			ntnxQueryService = beanFactory.getBean(PostNtnxContainerQueryService.class,
					new Object[] { ntnxQueryContext });
			break;
		
		default:
			throw new IllegalArgumentException("Invalid resource type passed.");
		}
		return ntnxQueryService;
	}
	
	/**
	 * Gets Service Bean based on Asset type if service required for Update of Assets.
	 * @param ntnxQueryContext
	 * @param ntnxResourceType
	 * @return BaseNtnxQueryService
	 */
	private BaseNtnxQueryService getServiceForUpdateAssets(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext,
			NtnxAssetResourceType ntnxResourceType) {
		BaseNtnxQueryService ntnxQueryService = null;
		switch (ntnxResourceType) {

		// Falls through with null, so the caller raises BadStateException instead of
		// IllegalArgumentException.
		case NTNX_ASSET_GROUP:
			// No update service for groups
			break;
			
		case NTNX_ASSET_VM:
			ntnxQueryService = beanFactory.getBean(UpdateNtnxAssetsQueryService.class,
					new Object[] { ntnxQueryContext });
			break;

		// Clusters and containers have no update service and are rejected here.
		default:
			throw new IllegalArgumentException("Invalid resource type passed.");
		}
		return ntnxQueryService;
	}

	/**
	 * Gets Service for Validate Credentials Call. It used to build pipeline for Validate Credentials Call
	 * @param ntnxQueryName
	 * @param ntnxQueryContext
	 * @return
	 */
	public ValidateNtnxClusterCredsService getServiceByQueryName(NtnxQueryName ntnxQueryName,
			NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {
		// Overload for credential validation; it accepts only VALIDATE_CREDENTIALS and takes no
		// resource type.
		final ValidateNtnxClusterCredsService ntnxQueryService;

		switch (ntnxQueryName) {

		case VALIDATE_CREDENTIALS:
			ntnxQueryService = beanFactory.getBean(ValidateNtnxClusterCredsService.class, ntnxQueryContext);
			// getBean throws when it cannot supply a bean rather than returning null, so this
			// check is only a guard.
			if (ntnxQueryService == null) {
				throw new BadStateException();
			}
			return ntnxQueryService;

		default:
			throw new IllegalArgumentException("Invalid Query Name passed.");
		}
	}
}
