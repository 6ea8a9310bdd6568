/*
 * Chooses and runs the steps for registering a new cloud instance based on its API type. byApiType
 * maps S3 and AZURE to one lambda and SWIFT to another. Each lambda gets the instance, the
 * optional alias list, the version and the three DAOs as arguments, so the strategies hold no
 * state of their own. The S3 path stores the instance and then at most one alias. The Swift path
 * aligns the auth URL with the provider, validates, and only then stores the instance.
 */
package com.cyvira.cloud.instance.strategy;

import com.cyvira.cloud.alias.dao.CloudAliasDao;
import com.cyvira.cloud.exception.InvalidInputException;
import com.cyvira.cloud.instance.dao.CloudInstanceDao;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.mgmt.utils.DefaultAliasUtils;
import com.cyvira.cloud.request.validator.InstanceValidator;
import com.cyvira.cloud.request.validator.ValidationResult;
import com.cyvira.cloud.serviceprovider.dao.ServiceProviderDao;
import com.cyvira.cloud.utils.ApiType;
import com.cyvira.cloudstore.dto.Alias;
import com.cyvira.cloudstore.dto.AuthUrl;
import com.cyvira.cloudstore.dto.AuthUrls;
import com.cyvira.cloudstore.dto.CloudInstance;
import com.cyvira.cloudstore.dto.CloudInstanceAliasList;
import com.cyvira.cloudstore.dto.ServiceProvider;

import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

public interface AddInstanceStrategy {

    /**
     * Implementations return the same instance object they were given, with its auth URL possibly
     * replaced on the Swift path; failures are reported as exceptions, not as a null result.
     */
    CloudInstance add(CloudInstance cloudInstance, Optional<CloudInstanceAliasList> aliasList, String version,
                      ServiceProviderDao serviceProvderDao, CloudInstanceDao cloudInstanceDao, CloudAliasDao cloudAliasDao)
            throws CloudManagementException;

    static AddInstanceStrategy addS3Instance() {
        return (cloudInstance, aliasList, version, serviceProvderDao, cloudInstanceDao, cloudAliasDao) -> {
            // get service provider of this instance to set default alias
            ServiceProvider serviceProvider = serviceProvderDao.getProviderByIdentifier(cloudInstance.getProviderIdentifier(), version);

            // store the instance
            cloudInstanceDao.addInstanceByProviderIdentifier(cloudInstance.getProviderIdentifier(), cloudInstance, version);

            // use the alias named after the instance if given, otherwise a default alias
            Optional<Alias> defaultS3Alias = Optional.empty();
            // Only the first alias whose name equals the instance name counts; e.g. for instance
            // "east" with aliases "east" and "west", "east" is stored and "west" is never stored.
            if (aliasList.isPresent()) {
                Optional<Alias> defaultalias = aliasList.get().getAlias().stream()
                        .filter(alias -> StringUtils.equals(alias.getName(), cloudInstance.getName()))
                        .findFirst();

                if (defaultalias.isPresent())
                    defaultS3Alias = defaultalias;
            }

            // orElseGet calls DefaultAliasUtils only when no matching alias was found; it may
            // yield null, in which case no alias is stored.
            Alias alias = defaultS3Alias.orElseGet(() -> DefaultAliasUtils.getDefaultS3Alias(cloudInstance, serviceProvider));

            // store the alias
            if (alias != null) {
                cloudAliasDao.addCloudAliasByAliasName(alias.getName(), cloudInstance.getName(), alias);
            }

            return cloudInstance;
        };
    }

    static AddInstanceStrategy addSwiftInstance() {
        return (cloudInstance, aliasList, version, serviceProvderDao, cloudInstanceDao, cloudAliasDao) -> {
            // match auth details in service provider
            List<AuthUrls> locationAuthUrls = serviceProvderDao.getProviderAuthUrls(cloudInstance.getProviderIdentifier(), version);
            AuthUrl instanceAuthUrl = cloudInstance.getAuthUrl();
            // A non-customizable instance gets the first provider auth URL with the same
            // identifier, searching all location lists in order; with no match, a customizable
            // instance or a null list, the caller's URL is kept.
            if (!Boolean.valueOf(cloudInstance.getCustomizable()) &&
                    (locationAuthUrls != null)) {
                locationAuthUrls.stream()
                        .flatMap(authUrls -> authUrls.getAuthurl().stream()
                                .filter(authUrl -> authUrl.getIdentifier().equals(instanceAuthUrl.getIdentifier())))
                        .findFirst()
                        .ifPresent(cloudInstance::setAuthUrl);
            }

            // validate instance upon unique version/url and service provider version
            ValidationResult validationResult = InstanceValidator.isValidAuthVersion(serviceProvderDao, cloudInstance.getProviderIdentifier(), version)
                    .and(InstanceValidator.isUniqueAuthVersionAndUrl(cloudInstanceDao, version))
                    .apply(cloudInstance);

            if (!validationResult.isValid()) {
                // With no reason in the result, the message falls back to "Validation error".
                String eMsg = "Invalid Request: " + validationResult.getReason().orElse("Validation error");
                throw new InvalidInputException(eMsg);
            }

            // store the instance
            cloudInstanceDao.addInstanceByProviderIdentifier(cloudInstance.getProviderIdentifier(), cloudInstance, version);

            return cloudInstance;
        };
    }

    /**
     * Any value other than S3, AZURE or SWIFT throws InvalidInputException; a null apiType fails
     * at the switch with NullPointerException.
     */
    static AddInstanceStrategy byApiType(ApiType apiType) {
        AddInstanceStrategy instance = null;
        switch (apiType) {
            case S3:
            case AZURE:
                instance = addS3Instance();
                break;
            case SWIFT:
                instance = addSwiftInstance();
                break;
            default:
                throw new InvalidInputException("Invalid Api type");
        }

        return instance;
    }
}
