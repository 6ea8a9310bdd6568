package com.cyvira.assetservice.providers.cloud.accesscontrol;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.checkaccess.ParameterizedSql;
import com.cyvira.accesscontrolclient.checkaccess.RbacQueryHint;
import com.cyvira.accesscontrolclient.checkaccess.RbacQueryHintTranslator;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.dto.ObjectRegistrationDataDto;
import com.cyvira.accesscontrolclient.exception.ObjectAlreadyRegisteredException;
import com.cyvira.accesscontrolclient.service.NamespaceRegistrationCallback;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.providers.cloud.model.CloudAsset;
import com.cyvira.assetservice.providers.cloud.util.Constants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Utility class for CloudAsset AccessControl
 */
@Component
public class AccessControlUtil {
	private static final ILogger LOGGER = LoggerFactory.getLogger(AccessControlUtil.class);
	/**
	 * Static so that the static registerAndCacheParentNamespace can use it; it is only set once
	 * Spring builds this component, so calling that method earlier fails.
	 */
	private static AccessControl accessControl;
	private AccessControlClient accessControlClient;

	@Autowired
	public AccessControlUtil(AccessControl accessControlObj) {
		accessControl = accessControlObj;
		// The client is bound to the cloud base namespace for every query-hint call below.
		accessControlClient = accessControlObj.getAccessControlClient(Constants.CLOUD_BASE_NAMESPACE);
	}

	/**
	 * Util method to get generated ParameterizedSql from AccessControlClient
	 * 
	 * @param objectNamespace {@link Namespace}
	 * @param authContext {@link AuthorizationContext}
	 * @param columnName String
	 * @return {@link ParameterizedSql}
	 * @throws IOException
	 */
	public ParameterizedSql getRBACQueryHintSQL(Namespace objectNamespace, AuthorizationContext authContext,
			String columnName) throws IOException {
		// Query hints are always requested for the VIEW root namespace, so results are filtered to
		// what the caller may view.
		return accessControlClient.getQueryHintSQL(RootNamespaces.VIEW, objectNamespace, authContext, columnName);
	}

	/**
	 * Util method to get generated RBACQueryHint from AccessControlClient
	 * 
	 * @param objectNamespace {@link Namespace}
	 * @param authContext {@link AuthorizationContext}
	 * @return {@link RbacQueryHint}
	 * @throws IOException
	 */
	public RbacQueryHint getRBACQueryHint(Namespace objectNamespace, AuthorizationContext authContext)
			throws IOException {
		return accessControlClient.getQueryHint(RootNamespaces.VIEW, objectNamespace, authContext);
	}

	/**
	 * Util mehod to convert RbacQueryHint to ParameterizedSql
	 * 
	 * @param queryHint {@link RbacQueryHint}
	 * @return {@link ParameterizedSql}
	 */
	public ParameterizedSql translateQueryHintToSql(RbacQueryHint queryHint) {
		// The generated SQL filters on the asset.accessControlId column, so the query it joins
		// must alias the asset table as "asset".
		return RbacQueryHintTranslator.queryHintToSql(queryHint, "asset.accessControlId");
	}
	
	/**
	 * Util mehod to register and cache the not yet registered parent namespaces for provided CloudAsset
	 * 
	 * @param cloudAsset				{@link CloudAsset}
	 * @param registeredNamespaces		set of already registered {@link Namespace}s
	 */
	public static void registerAndCacheParentNamespace(CloudAsset cloudAsset, Set<Namespace> registeredNamespaces) {
		// Registers each parent of the asset's namespace at most once per cached set; namespaces
		// already in registeredNamespaces are skipped without a remote call.
		Set<Namespace> parentNamespaces = new HashSet<>();
		parentNamespaces.addAll(Namespace.fromString(Constants.getNamespaceForAsset(cloudAsset)).getParents());
		parentNamespaces.removeAll(registeredNamespaces);
		if (!parentNamespaces.isEmpty()) {
			for (Namespace parentNamespace : parentNamespaces) {
				LOGGER.debug("Registering new parent namespace: " + parentNamespace);
				ObjectRegistrationDataDto.Builder builder = new ObjectRegistrationDataDto.Builder(parentNamespace);
				// Asking the service to register parents too means ancestors further up are
				// created as needed.
				builder.registerParents(true);
				ObjectRegistrationDataDto registrationDto = builder.build();
				NamespaceRegistrationCallback callback = new NamespaceRegistrationCallback();
				accessControl.getObjectRegistrationService().register(registrationDto, callback);
				// an already registered namespace is not treated as a failure
				if (null != callback.getFailure()
						&& !(callback.getFailure() instanceof ObjectAlreadyRegisteredException)) {
					// Any other failure aborts the loop; parents registered before it stay in the
					// cache, the failing one does not.
					throw new IllegalStateException(callback.getFailure().getMessage(), callback.getFailure());
				}
				// Added only after a successful or already-registered result, so a later call
				// retries failed parents.
				registeredNamespaces.add(parentNamespace);
			}
		}
	}
}
