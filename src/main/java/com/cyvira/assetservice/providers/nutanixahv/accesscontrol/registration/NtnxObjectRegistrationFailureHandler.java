/*
 * Builds the callbacks that run when registering a Nutanix asset group, VM asset, container or
 * cluster with the access-control client fails, choosing the next step from the exception type.
 * ObjectAlreadyRegisteredException is mostly treated as success: the object is persisted through
 * its repository, and the query context's OperationResponseWrapper marks the work item
 * SUCCESS/CREATED. ParentNamespaceNotRegisteredException in the VM and container handlers makes
 * the handler call register again with a higher-level registration data constant and the handler
 * for that level. An already-registered result at a higher level registers back down one level.
 * Other failures are logged and marked FAILED, and a null query context skips every work item
 * update.
 */
package com.cyvira.assetservice.providers.nutanixahv.accesscontrol.registration;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.exception.ParentNamespaceNotRegisteredException;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.providers.nutanixahv.exception.OperationFailedException;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAsset;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetCluster;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetContainer;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetGroupRepository;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.util.OperationResponseWrapper;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Has a single abstract method, so each static factory below returns a lambda that closes over its
 * repository, query context, correlation id and registration service. The chained handlers pass
 * such lambdas as the failure argument of NtnxAccessControlRegistrationService.register.
 */
public interface NtnxObjectRegistrationFailureHandler<T extends Authorizable> {

	/**
	 * Interface fields are implicitly public static final, so this one logger is shared by every
	 * handler built below and by any implementing class.
	 */
	ILogger LOGGER = LoggerFactory.getLogger(NtnxObjectRegistrationFailureHandler.class);

	/**
	 * Receives the object whose registration failed, the registration data used for that attempt,
	 * whose namespace appears in the log lines, and the failure, whose type selects the branch in
	 * each handler.
	 */
	void handle(T registeredObject, ObjectRegistrationDataDto registrationDataDto, Throwable throwable);

	/**
	 * Generic handler for any Authorizable type: an already registered namespace counts as success
	 * without persisting anything, and every other failure, including a missing parent namespace,
	 * ends as FAILED.
	 */
	static NtnxObjectRegistrationFailureHandler<? extends Authorizable> defaultObjectRegistrationFailureHandler(
			final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext,
			final String correlationId){
		return (registeredObject, registrationDataDto, throwable) -> {
			if (throwable instanceof ObjectAlreadyRegisteredException){
				if(ntnxQueryContext != null) {
					OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
					// Unlike the typed handlers, no persist call comes before this update and no
					// resource link is attached.
					opRespWrapper.updateWorkItemResponse("SUCCESS", null, 100, correlationId, "CREATED");
				}
			}else  {
				LOGGER.error("Namespace " + registrationDataDto.getNamespace().toString() + " registration failed" +
						" with error: " + throwable.getLocalizedMessage());
				if(ntnxQueryContext != null) {
					OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
					opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
				}
			}
		};

	}

	/**
	 * Asset group handler: an already registered namespace is persisted with
	 * NtnxAssetGroupRepository and reported as SUCCESS, with a link built from the context's link
	 * prefix and the group id. A missing parent namespace gets no retry and, like any other
	 * failure, ends as FAILED.
	 */
	static NtnxObjectRegistrationFailureHandler<AssetGroup> checkNtnxAssetGroupOnFailure(
			final NtnxAssetGroupRepository repository,
			final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext,
			final String correlationId, final NtnxAccessControlRegistrationService<AssetGroup> ntnxACRegService){
		return (ntnxAssetGroup, registrationDataDto, throwable) -> {
			if (throwable instanceof ObjectAlreadyRegisteredException) {
				try{
					LOGGER.debug("Namespace "+registrationDataDto.getNamespace().toString()+" is already registered.");
					// Persistence runs before the SUCCESS update, so if persist throws
					// OperationFailedException, the catch below reports FAILED and no SUCCESS is
					// sent.
					repository.persist(ntnxAssetGroup);
					if (ntnxQueryContext!=null) {
						OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
						opRespWrapper.updateWorkItemResponseWithLink(
								"SUCCESS", null, 100, correlationId, "CREATED", ntnxQueryContext.getLinkPrefix(), ntnxAssetGroup.getId());
					}
				}catch (OperationFailedException ofe){
					if (ntnxQueryContext!=null) {
						// Only OperationFailedException is caught here, so other exceptions from
						// persist propagate out of handle. This error log is also written only
						// when a query context exists.
						LOGGER.error("Ntnx Asset Group Create failed for correlationId: " + correlationId);
						OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
						opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
					}
				}
			} else {
				LOGGER.error("Object registration failed for "+registrationDataDto.getNamespace().toString()+
						" with the following exception - "+throwable.getMessage());
				if (ntnxQueryContext!=null) {
					OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
					opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
				}
			}
		};

	}

	/**
	 * VM asset handler, and the only VM handler whose already-registered branch persists instead
	 * of registering again. For example, a VM whose parent is missing is registered again with
	 * NTNX_ASSET_CLSTR_VM_OBJECT_REG_DATA_DTO. If that fails the same way,
	 * checkNtnxAssetVmClstrOnFailure tries NTNX_ASSET_CLSTR_OBJECT_REG_DATA_DTO. If that namespace
	 * turns out to be registered already, checkNtnxAssetMgrOnFailure registers the cluster-VM data
	 * again, walking back down.
	 */
	static NtnxObjectRegistrationFailureHandler<NtnxAsset> checkNtnxAssetVmOnFailure(
			final NtnxAssetRepository repository,
			final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext,
			final String correlationId, final NtnxAccessControlRegistrationService<NtnxAsset> ntnxACRegService){
		return (ntnxAsset, registrationDataDto, throwable) -> {
			if (throwable instanceof ParentNamespaceNotRegisteredException) {
				LOGGER.debug("Registering NTNX VM Guid namespace of: "+ registrationDataDto.getNamespace().toString());
				// The retry passes the same asset with the cluster-VM registration data. Its
				// success handler comes from NtnxObjectRegistrationSuccessHandler and its failures
				// go to checkNtnxAssetVmClstrOnFailure, so this branch neither persists nor
				// reports anything itself.
				ntnxACRegService.register(
						ntnxAsset,
						AccessControlRegistrationObjectConfigurer.NTNX_ASSET_CLSTR_VM_OBJECT_REG_DATA_DTO,
						NtnxObjectRegistrationSuccessHandler.persistNtnxClstrVmOnSuccess(repository, ntnxQueryContext, correlationId, ntnxACRegService),
						checkNtnxAssetVmClstrOnFailure(repository, ntnxQueryContext, correlationId, ntnxACRegService)
				);
			}
			else if (throwable instanceof ObjectAlreadyRegisteredException) {
				try {
					// Persisting with the query context happens first. The SUCCESS link then uses
					// the id of the wrapped asset from getAsset(), not an id of the NtnxAsset
					// itself.
					repository.persist(ntnxAsset, ntnxQueryContext);
					// The debug log sits inside the null check, so without a query context the
					// asset is persisted with no log line.
					if (ntnxQueryContext!=null) {
						LOGGER.debug("Namespace "+registrationDataDto.getNamespace().toString()+" is already registered.");
						OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
						opRespWrapper.updateWorkItemResponseWithLink(
								"SUCCESS", null, 100, correlationId, "CREATED", ntnxQueryContext.getLinkPrefix(), ntnxAsset.getAsset().getId());
					}
				} catch (Exception e) {
					// Unlike in the asset group handler, any Exception from persist is caught here
					// and, when a query context exists, reported as FAILED instead of propagating
					// out of handle.
					if (ntnxQueryContext!=null) {
						OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
						LOGGER.error("Ntnx Asset Create failed for correlationId: " + correlationId);
						opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
					}
					ntnxAsset = null;
				}
			}
			else {
				// A missing parent and an existing registration are handled above, so this branch
				// covers every other failure type.
				LOGGER.error("Object registration failed for "+registrationDataDto.getNamespace().toString()
						+" with the following exception\n"+throwable.getMessage());
				if (ntnxQueryContext!=null) {
					OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
					opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
				}
			}
		};
	}

	/**
	 * Container twin of checkNtnxAssetVmOnFailure. A missing parent registers the container again
	 * with the cluster-container registration data. An already registered namespace persists it
	 * through persistContainer.
	 */
	static NtnxObjectRegistrationFailureHandler<NtnxAssetContainer> checkNtnxAssetContainerOnFailure(
			final NtnxAssetRepository repository,
			final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext,
			final String correlationId, final NtnxAccessControlRegistrationService<NtnxAssetContainer> ntnxACRegService){
		return (ntnxAssetContainer, registrationDataDto, throwable) -> {
			if (throwable instanceof ParentNamespaceNotRegisteredException) {
				LOGGER.debug("Registering NTNX CONTAINER Guid namespace of: "+ registrationDataDto.getNamespace().toString());
				ntnxACRegService.register(
						ntnxAssetContainer,
						AccessControlRegistrationObjectConfigurer.NTNX_ASSET_CLSTR_CONTAINER_OBJECT_REG_DATA_DTO,
						NtnxObjectRegistrationSuccessHandler.persistNtnxClstrContainerOnSuccess(repository, ntnxQueryContext, correlationId, ntnxACRegService),
						checkNtnxAssetContainerClstrOnFailure(repository, ntnxQueryContext, correlationId, ntnxACRegService)
				);
			}
			else if (throwable instanceof ObjectAlreadyRegisteredException) {
				try {
					// The SUCCESS link uses the container guid, where the VM handler uses the
					// wrapped asset's id.
					repository.persistContainer(ntnxAssetContainer, ntnxQueryContext);
					if (ntnxQueryContext!=null) {
						LOGGER.debug("Namespace "+registrationDataDto.getNamespace().toString()+" is already registered.");
						OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
						opRespWrapper.updateWorkItemResponseWithLink(
								"SUCCESS", null, 100, correlationId, "CREATED", ntnxQueryContext.getLinkPrefix(), ntnxAssetContainer.getGuid());
					}
				} catch (Exception e) {
					if (ntnxQueryContext!=null) {
						OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
						LOGGER.error("Ntnx Asset Create failed for correlationId: " + correlationId);
						opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
					}
					ntnxAssetContainer = null;
				}
			}
			else {
				LOGGER.error("Object registration failed for "+registrationDataDto.getNamespace().toString()
						+" with the following exception\n"+throwable.getMessage());
				if (ntnxQueryContext!=null) {
					OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
					opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
				}
			}
		};
	}

	/**
	 * Middle VM level, used as the failure handler for registrations with the cluster-VM data. A
	 * missing parent climbs to NTNX_ASSET_CLSTR_OBJECT_REG_DATA_DTO with
	 * checkNtnxAssetMgrOnFailure. Neither register branch persists or touches the work item
	 * directly; the handlers passed to the next register call decide the outcome.
	 */
	static NtnxObjectRegistrationFailureHandler<NtnxAsset> checkNtnxAssetVmClstrOnFailure(
			final NtnxAssetRepository repository,
			final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext,
			final String correlationId, final NtnxAccessControlRegistrationService<NtnxAsset> ntnxACRegService){
		return (ntnxAsset, registrationDataDto, throwable) -> {
			if (throwable instanceof ParentNamespaceNotRegisteredException) {
				LOGGER.debug("Registering NTNX VM namespace of: "+ registrationDataDto.getNamespace().toString());
				ntnxACRegService.register(
						ntnxAsset,
						AccessControlRegistrationObjectConfigurer.NTNX_ASSET_CLSTR_OBJECT_REG_DATA_DTO,
						NtnxObjectRegistrationSuccessHandler.persistAssetvmOnNtnxMgSuccess(repository, ntnxQueryContext, correlationId, ntnxACRegService),
						checkNtnxAssetMgrOnFailure(repository, ntnxQueryContext, correlationId, ntnxACRegService));
			} else if (throwable instanceof ObjectAlreadyRegisteredException) {
				// Descending hands the asset back to checkNtnxAssetVmOnFailure with the plain
				// asset registration data. Its already-registered branch persists the asset, so a
				// VM whose cluster-VM namespace already exists still reaches storage.
				ntnxACRegService.register(
						ntnxAsset, AccessControlRegistrationObjectConfigurer.NTNX_ASSET_OBJECT_REG_DATA_DTO,
						NtnxObjectRegistrationSuccessHandler.persistNtnxAssetOnSuccess(repository, ntnxQueryContext, correlationId),
						checkNtnxAssetVmOnFailure(repository, ntnxQueryContext, correlationId, ntnxACRegService));
			} else {
				LOGGER.error("Object registration failed for "+registrationDataDto.getNamespace().toString()
						+" with the following exception\n"+throwable.getMessage());
				if (ntnxQueryContext!=null) {
					OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
					opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
				}
			}
		};
	}

	/**
	 * Middle container level. A missing parent registers with
	 * NTNX_CONTAINER_CLSTR_OBJECT_REG_DATA_DTO and checkNtnxContainerMgrOnFailure, keeping
	 * persistNtnxClstrContainerOnSuccess as the success handler, where the VM side switches to
	 * persistAssetvmOnNtnxMgSuccess. An already registered namespace registers with
	 * NTNX_CONTAINER_OBJECT_REG_DATA_DTO and checkNtnxAssetContainerOnFailure.
	 */
	static NtnxObjectRegistrationFailureHandler<NtnxAssetContainer> checkNtnxAssetContainerClstrOnFailure(
			final NtnxAssetRepository repository,
			final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext,
			final String correlationId, final NtnxAccessControlRegistrationService<NtnxAssetContainer> ntnxACRegService){
		return (ntnxAssetContainer, registrationDataDto, throwable) -> {
			if (throwable instanceof ParentNamespaceNotRegisteredException) {
				LOGGER.debug("Registering NTNX CONTAINER namespace of: "+ registrationDataDto.getNamespace().toString());
				ntnxACRegService.register(
						ntnxAssetContainer,
						AccessControlRegistrationObjectConfigurer.NTNX_CONTAINER_CLSTR_OBJECT_REG_DATA_DTO,
						NtnxObjectRegistrationSuccessHandler.persistNtnxClstrContainerOnSuccess(repository, ntnxQueryContext, correlationId, ntnxACRegService),
						checkNtnxContainerMgrOnFailure(repository, ntnxQueryContext, correlationId, ntnxACRegService));
			} else if (throwable instanceof ObjectAlreadyRegisteredException) {
				ntnxACRegService.register(
						ntnxAssetContainer, AccessControlRegistrationObjectConfigurer.NTNX_CONTAINER_OBJECT_REG_DATA_DTO,
						NtnxObjectRegistrationSuccessHandler.persistNtnxContainerOnSuccess(repository, ntnxQueryContext, correlationId),
						checkNtnxAssetContainerOnFailure(repository, ntnxQueryContext, correlationId, ntnxACRegService));
			} else {
				LOGGER.error("Object registration failed for "+registrationDataDto.getNamespace().toString()
						+" with the following exception\n"+throwable.getMessage());
				if (ntnxQueryContext!=null) {
					OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
					opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
				}
			}
		};
	}

	/**
	 * Top of the VM chain. An already registered manager namespace drops back down to the
	 * cluster-VM registration. A missing parent at this level marks the work item FAILED.
	 */
	static NtnxObjectRegistrationFailureHandler<NtnxAsset> checkNtnxAssetMgrOnFailure(
			final NtnxAssetRepository repository,
			final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext,
			final String correlationId, final NtnxAccessControlRegistrationService<NtnxAsset> ntnxACRegService){
		return (ntnxAsset, registrationDataDto, throwable) -> {
			// There is no higher level to climb to, so a missing parent stops the chain here. The
			// debug line is written as at the other levels, then the error log and a FAILED work
			// item follow.
			if (throwable instanceof ParentNamespaceNotRegisteredException) {
				LOGGER.debug("Registering NTNX VM namespace of: "+ registrationDataDto.getNamespace().toString());
				LOGGER.error("Object registration failed for "+registrationDataDto.getNamespace().toString()
						+" with the following exception\n"+throwable.getMessage());
				if (ntnxQueryContext!=null) {
					OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
					opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
				}
			} else if (throwable instanceof ObjectAlreadyRegisteredException) {
				// When the namespace is already registered, the asset is registered again with the
				// cluster-VM data and handed back to checkNtnxAssetVmClstrOnFailure, so the walk
				// continues downward.
				ntnxACRegService.register(
						ntnxAsset,
						AccessControlRegistrationObjectConfigurer.NTNX_ASSET_CLSTR_VM_OBJECT_REG_DATA_DTO,
						NtnxObjectRegistrationSuccessHandler.persistNtnxClstrVmOnSuccess(repository, ntnxQueryContext, correlationId, ntnxACRegService),
						checkNtnxAssetVmClstrOnFailure(repository, ntnxQueryContext, correlationId, ntnxACRegService));
			} else {
				LOGGER.error("Object registration failed for "+registrationDataDto.getNamespace().toString()
						+" with the following exception\n"+throwable.getMessage());
				if (ntnxQueryContext!=null) {
					OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
					opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
				}
			}
		};
	}

	/**
	 * Container counterpart of checkNtnxAssetMgrOnFailure. A missing parent at this level marks the
	 * work item FAILED.
	 */
	static NtnxObjectRegistrationFailureHandler<NtnxAssetContainer> checkNtnxContainerMgrOnFailure(
			final NtnxAssetRepository repository,
			final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext,
			final String correlationId, final NtnxAccessControlRegistrationService<NtnxAssetContainer> ntnxACRegService){
		return (ntnxAssetContainer, registrationDataDto, throwable) -> {
			// Mirrors the top VM level: a missing parent ends in FAILED with no further
			// registration.
			if (throwable instanceof ParentNamespaceNotRegisteredException) {
				LOGGER.debug("Registering NTNX CONTAINER namespace of: "+ registrationDataDto.getNamespace().toString());
				LOGGER.error("Object registration failed for "+registrationDataDto.getNamespace().toString()
						+" with the following exception\n"+throwable.getMessage());
				if (ntnxQueryContext!=null) {
					OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
					opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
				}
			} else if (throwable instanceof ObjectAlreadyRegisteredException) {
				// Descends with NTNX_ASSET_CLSTR_CONTAINER_OBJECT_REG_DATA_DTO and
				// checkNtnxAssetContainerClstrOnFailure, the same pair that
				// checkNtnxAssetContainerOnFailure uses for its climb.
				ntnxACRegService.register(
						ntnxAssetContainer,
						AccessControlRegistrationObjectConfigurer.NTNX_ASSET_CLSTR_CONTAINER_OBJECT_REG_DATA_DTO,
						NtnxObjectRegistrationSuccessHandler.persistNtnxClstrContainerOnSuccess(repository, ntnxQueryContext, correlationId, ntnxACRegService),
						checkNtnxAssetContainerClstrOnFailure(repository, ntnxQueryContext, correlationId, ntnxACRegService));
			} else {
				LOGGER.error("Object registration failed for "+registrationDataDto.getNamespace().toString()
						+" with the following exception\n"+throwable.getMessage());
				if (ntnxQueryContext!=null) {
					OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
					opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
				}
			}
		};
	}

	/**
	 * Cluster handler with no chain. Only an already registered namespace is recovered, by
	 * persistCluster and a SUCCESS link to the cluster guid. A missing parent namespace is logged
	 * and marked FAILED like any other failure.
	 */
	static NtnxObjectRegistrationFailureHandler<NtnxAssetCluster> checkNtnxAssetClsOnFailure(
			final NtnxAssetRepository repository,
			final NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext,
			final String correlationId, final NtnxAccessControlRegistrationService<NtnxAssetCluster> ntnxACRegService){
		return (ntnxAssetCluster, registrationDataDto, throwable) -> {
			if (throwable instanceof ObjectAlreadyRegisteredException) {
				try {
					// Any Exception from persistCluster skips the SUCCESS update and goes to the
					// FAILED report in the catch below.
					repository.persistCluster(ntnxAssetCluster,ntnxQueryContext);
					if (ntnxQueryContext!=null) {
						LOGGER.debug("Namespace "+registrationDataDto.getNamespace().toString()+" is already registered.");
						OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
						opRespWrapper.updateWorkItemResponseWithLink("SUCCESS", null, 100,
								correlationId, "CREATED", ntnxQueryContext.getLinkPrefix(), ntnxAssetCluster.getGuid());
					}
				} catch (Exception e) {
					if (ntnxQueryContext!=null) {
						OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
						LOGGER.error("Ntnx Cluster Asset Create failed for correlationId: " + correlationId);
						opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
					}
					ntnxAssetCluster = null;
				}
			}
			else {
				LOGGER.error("Object registration failed for "+registrationDataDto.getNamespace().toString()
						+" with the following exception\n"+throwable.getMessage());
				if (ntnxQueryContext!=null) {
					OperationResponseWrapper opRespWrapper = ntnxQueryContext.getOperationResponseWrapper();
					opRespWrapper.updateWorkItemResponse("FAILED", null, 100, correlationId, "FAILED");
				}
			}
		};
	}
}
