/*
 * Validates the stored credentials of existing Nutanix AHV clusters for a batch of requests and
 * reports each one as a work item in an OperationResponse. The first call with a context converts
 * the raw objectList parameter into typed DTOs. For each DTO it looks up the cluster, checks the
 * caller's create or update permission on its namespace, and hands the cluster's name, backup host
 * and credential name to the validation service. Lookup and permission failures mark that item
 * FAILED and move on, and later calls with the same context only refresh and return the stored
 * response.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.executor;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.NtnxAccessChecker;
import com.cyvira.assetservice.providers.nutanixahv.dao.NtnxDaoImpl;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxValidateCredentialDto;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetCluster;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxCriteriaQuery;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryName;
import com.cyvira.assetservice.providers.nutanixahv.query.service.NtnxQueryServiceFactory;
import com.cyvira.assetservice.providers.nutanixahv.query.service.ValidateNtnxClusterCredsService;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

@Component
public class NtnxValidateCredentialQueryExecutor implements NtnxQueryExecutor {

	@Autowired
	private NtnxDaoImpl dao;

	@Autowired
	private MessageSource messageSource;

	@Autowired
	private NtnxAssetRepository ntnxAssetRepository;

	@Autowired
	NtnxAccessChecker<Authorizable> ntnxAccessChecker;
	@Autowired
	NtnxQueryServiceFactory ntnxQueryServiceFactory;

	private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxValidateCredentialQueryExecutor.class);

	@Override
	public <T> T execute(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext, Class<T> resultType)
			throws AssetServiceException {

		NtnxCriteriaQuery<CyviRaResource> criteriaQuery = (NtnxCriteriaQuery<CyviRaResource>) ntnxQueryContext.getNtnxCriteriaQuery();

		OperationResponseWrapper operationResponseWrapper = ntnxQueryContext.getOperationResponseWrapper();

		if (operationResponseWrapper == null) {
			operationResponseWrapper = new OperationResponseWrapper();
			operationResponseWrapper.setOperationResponse(new OperationResponse("AHV_" + criteriaQuery.getQueryName()));
			// ObjectMapper.convertValue turns the untyped parameter, such as a list of maps, into
			// NtnxValidateCredentialDto objects; an empty list yields no work items and a summary
			// over none.
			ObjectMapper mapper = new ObjectMapper();
			List<NtnxValidateCredentialDto> validateCredDtos = mapper.convertValue(criteriaQuery.getParameters().get("objectList"),
					new TypeReference<List<NtnxValidateCredentialDto>>() {
			});
			// One service instance is fetched before the loop and shared by every entry.
			ValidateNtnxClusterCredsService ntnxQueryService = ntnxQueryServiceFactory.getServiceByQueryName(NtnxQueryName.getByName(ntnxQueryContext), ntnxQueryContext);
			for (NtnxValidateCredentialDto dto : validateCredDtos) {
				operationResponseWrapper.addWorkItem(new WorkItemStatus("IN_PROGRESS"), null,
						0, dto.getCorrelationId(), "IN PROGRESS");
				// Setting the wrapper inside the loop makes it visible on the context from the
				// first entry on, before any validation call for that entry.
				ntnxQueryContext.setOperationResponseWrapper(operationResponseWrapper);
				NtnxAssetCluster existingClusterAsset;
				try {
					existingClusterAsset = ntnxAssetRepository.findClusterById(dto.getAssetId(),
							ntnxQueryContext.getLocale());
				} catch (NoDataException e) {
					// Updates the item for this correlation ID, added just above, to FAILED with
					// the first error detail as its message.
					operationResponseWrapper.updateWorkItemResponse("FAILED", null,
							100, dto.getCorrelationId(), e.getErrorDetails().get(0));
					continue;
				}

				Namespace namespace = Namespace.fromString(existingClusterAsset.getAccessControlId());
				// Access is refused only when both checks fail, so either the create or the update
				// permission on the cluster's namespace is enough.
				if (!ntnxAccessChecker.checkAccess(namespace, ntnxQueryContext.getAuthContext(),
						AccessControlConstants.NUTANIX_CREATE_OPERATION_NAMESPACE)
						&& !ntnxAccessChecker.checkAccess(namespace, ntnxQueryContext.getAuthContext(),
								AccessControlConstants.NUTANIX_UPDATE_OPERATION_NAMESPACE)) {
					LOGGER.error("User does not have ADD/UPDATE permission on cluster;" + dto.getAssetId());
					operationResponseWrapper.updateWorkItemResponse("FAILED", null,
							100, dto.getCorrelationId(), NutanixAhvLocalizableMessageKeys.NO_PERMISSION_VALIDATE_CRED.localize(
									messageSource, ntnxQueryContext.getLocale(), AccessControlConstants.NUTANIX_CREATE_OPERATION_NAMESPACE,
									AccessControlConstants.NUTANIX_UPDATE_OPERATION_NAMESPACE, dto.getAssetId()));
					continue;
				}

				// Casting through Object sidesteps the compile-time type check, so at run time an
				// auth context that is not an NBUAuthorizationContext throws ClassCastException.
				NBUAuthorizationContext nbuAuthContext = (NBUAuthorizationContext) (Object) ntnxQueryContext.getAuthContext();
				// This method sets no final status for entries that reach the service, so their
				// item stays IN_PROGRESS here.
				ntnxQueryService.validateClusterCredentials(dto.getCorrelationId(), existingClusterAsset.getClusterName(),
						existingClusterAsset.getBackupHost(), existingClusterAsset.getCredentialName(), nbuAuthContext);
			}
		} else {
			operationResponseWrapper = ntnxQueryContext.getOperationResponseWrapper();
		}
		// This runs on both paths, so a repeat call recomputes the summary from the items' current
		// state.
		operationResponseWrapper.updateOperationSummary();
		ntnxQueryContext.setOperationResponseWrapper(operationResponseWrapper);
		return resultType.cast(operationResponseWrapper.getOperationResponse());
	}
}
