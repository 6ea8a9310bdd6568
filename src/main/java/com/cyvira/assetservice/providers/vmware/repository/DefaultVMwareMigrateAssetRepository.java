/*
 * Converts one legacy VMware Asset, whose VM details sit in key/value search attributes, into a
 * VMwareAsset with typed fields and child tag, datastore, network and extended-attribute rows.
 * migrateAsset loads the asset, builds the VMwareAsset and, when no VMwareAsset already points at
 * that asset, hands it to VMRegistration with this repository as caller. persistVMwareAsset is the
 * write step: it stores the VMwareAsset, clears the asset's search attributes and sets the
 * assetMigrated flag that migrateAsset returns. That flag is reset at the start of each
 * migrateAsset call, so persistVMwareAsset counts only when it runs inside one.
 */
package com.cyvira.assetservice.providers.vmware.repository;

import com.cyvira.assetservice.api.dto.asset.enums.IsProtectable;
import com.cyvira.assetservice.api.dto.asset.enums.IsRecoverable;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetdbmodel.model.SearchAttributes;
import com.cyvira.assetservice.providers.vmware.accesscontrol.RegistrationContext;
import com.cyvira.assetservice.providers.vmware.accesscontrol.VMRegistration;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetWriteContextDto;
import com.cyvira.assetservice.providers.vmware.exception.UnsupportedServerTypeException;
import com.cyvira.assetservice.providers.vmware.model.VMwareAsset;
import com.cyvira.assetservice.providers.vmware.model.VMwareDatastore;
import com.cyvira.assetservice.providers.vmware.model.VMwareExtendedAttributes;
import com.cyvira.assetservice.providers.vmware.model.VMwareNetwork;
import com.cyvira.assetservice.providers.vmware.model.VMwareTag;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.HashSet;
import java.util.Locale;

import javax.persistence.EntityExistsException;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Through the Spring proxy every public method runs in a new transaction that suspends any
 * caller's transaction, so each asset commits or rolls back on its own while the batch driver's
 * read-only query stays open.
 */
@Component
@Repository
@Transactional(propagation = Propagation.REQUIRES_NEW)
public class DefaultVMwareMigrateAssetRepository implements VMwareMigrateAssetRepository {

    @PersistenceContext
    private EntityManager entityManager;

    @Autowired
    VMRegistration vmRegistration;

    /**
     * The flag lives on the bean rather than the call, so a result from one migrateAsset can be
     * overwritten by another running at the same time; the batch driver calls migrateAsset from a
     * synchronized method.
     */
    private boolean assetMigrated;
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultVMwareMigrateAssetRepository.class);

    @Override
    public boolean migrateAsset(Asset asset) {
        String who = ":migrateAsset -";
        LOGGER.info(who + "Entering migrateAsset..");

        assetMigrated = false;
        // getReference returns a managed proxy in this method's transaction, so the field changes
        // convertToVMwareAsset makes on it are tracked by this persistence context; an id with no
        // row surfaces as EntityNotFoundException when the proxy is first read.
        Asset assetToMigrate = entityManager.getReference(Asset.class, asset.getAssetId());

        // The conversion runs even when the check below skips registration, so the asset's flags
        // and workload fields are changed on the managed proxy either way.
        VMwareAsset vmwareAsset = convertToVMwareAsset(assetToMigrate);

        // One VMwareAsset per asset: when a row already references this assetId, nothing is
        // registered and the method returns false.
        if (!vMwareAssetExists(assetToMigrate.getAssetId())) {
            try {
                // Only the asset, caller and locale are filled; the write DTO, correlation id,
                // operation response, link prefix and principal are left null. The caller is this
                // repository, whose persistVMwareAsset is what sets the result flag.
                vmRegistration.registerVM(buildRegistrationContext(null, vmwareAsset, null, this, null,
                        null, null, Locale.US));
            } catch (UnsupportedServerTypeException e) {
                // The exception is logged and swallowed, so the method still returns the flag;
                // other exceptions propagate out of the new transaction.
                LOGGER.error(who + "Failed to register VM during migration\n" + vmwareAsset.toString());
            }
        }

        LOGGER.info(who + "migrateAsset returning");
        return assetMigrated;
    }

    /**
     * Builds the {@link RegistrationContext} as a container for VM registration information.
     *
     * @param vmwareAssetWriteContextDto the wrapper of the json representation of a vmwareAsset
     * @param vmwareAsset the vmwareAsset to migrate
     * @param correlationId correlation ID UUID.
     * @param caller the object invoking this builder.
     * @param operationResponse response using [trace] OData action.
     * @param linkPrefix context service host name.
     * @param principal user context.
     * @param locale context locale.
     * @return {@link RegistrationContext} of VM registration data.
     */
    private RegistrationContext buildRegistrationContext(VMwareAssetWriteContextDto vmwareAssetWriteContextDto,
                                                         VMwareAsset vmwareAsset, String correlationId, Object caller,
                                                         OperationResponse operationResponse, String linkPrefix,
                                                         String principal, Locale locale) {
        // Copies each argument into a fresh context as given, nulls included, so fields the caller
        // leaves null stay unset.
        RegistrationContext registrationContext = new RegistrationContext();
        registrationContext.setVmwareAsset(vmwareAsset);
        registrationContext.setVmwareAssetWriteContextDto(vmwareAssetWriteContextDto);
        registrationContext.setCaller(caller);
        registrationContext.setCorrelationId(correlationId);
        registrationContext.setOperationResponse(operationResponse);
        registrationContext.setLinkPrefix(linkPrefix);
        registrationContext.setPrincipal(principal);
        registrationContext.setLocale(locale);
        return registrationContext;
    }

    @Override
    public void persistVMwareAsset(VMwareAsset vmwareAsset, Asset asset) {
        String who = ":persistVMwareAsset -";

        try {
            entityManager.persist(vmwareAsset);
        }
        catch (EntityExistsException ex) {
            LOGGER.error(who + "VMwareAsset record already exists.  Unable to migrate VMwareAsset: " + vmwareAsset.toString());
        }

        // An empty search-attribute set takes the asset out of the batch query, which selects only
        // VMware assets that have search attributes, so a migrated asset is not fetched again.
        asset.setSearchAttributes(new HashSet<>());
        entityManager.merge(asset);
        assetMigrated = true;
    }

    /**
     * Looks up a VMwareAsset whose asset association has this assetId.
     */
    private boolean vMwareAssetExists(Integer assetId) {
        String who = ":vMwareAssetExists -";

        LOGGER.debug(who + "Entering vMwareAssetExists...  assetId: " + assetId.toString());
        CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
        CriteriaQuery<VMwareAsset> query = criteriaBuilder.createQuery(VMwareAsset.class);
        Root<VMwareAsset> root = query.from(VMwareAsset.class);
        query.select(root);
        query.where(criteriaBuilder.equal(root.get("asset").get("assetId"), assetId));

        TypedQuery<VMwareAsset> typedQuery = entityManager.createQuery(query);

        boolean exist = false;
        // getSingleResult throws NoResultException when nothing matches; the catch treats that and
        // every other exception as absence, so exist is true only when exactly one row is found.
        try {
            typedQuery.getSingleResult();
            exist = true; // Asset was found
        } catch (Exception ex) {
            // Asset was not found
            LOGGER.debug(who + "Asset not found for assetId: " + assetId.toString());
        }

        // The ternary's else branch holds the concatenation, so the id is printed only for the
        // false result, e.g. "false for assetId: 42".
        LOGGER.debug(who + "vMwareAssetExists returning: " + (exist ? "true" : "false for assetId: " + assetId.toString()));

        return exist;
    }

    /**
     * Builds a transient VMwareAsset linked to the given asset and also rewrites the asset's
     * protectable, recoverable and workload fields in place.
     */
    private VMwareAsset convertToVMwareAsset(Asset asset) {
        String who = ":convertToVMwareAsset -";

        VMwareAsset vmwareAsset = new VMwareAsset();
        // The collections start empty so the switch can add child rows without null checks; an
        // asset with no search attributes yields a VMwareAsset with only the asset link and four
        // empty sets.
        vmwareAsset.setvMwareTags(new HashSet<>());
        vmwareAsset.setvMwareDatastores(new HashSet<>());
        vmwareAsset.setvMwareNetworks(new HashSet<>());
        vmwareAsset.setvMwareExtendedAttributes(new HashSet<>());

        vmwareAsset.setAsset(asset);
        asset.setIsProtectable(IsProtectable.YES);
        asset.setIsProtectableReason("");
        asset.setIsRecoverable(IsRecoverable.YES);
        asset.setIsRecoverableReason("");
        asset.setWorkloadFamily("Virtualization");
        asset.setWorkloadType("VMware");

        // Known keys fill scalar fields, and a repeated key keeps its last value; tag, datastore
        // and network keys each add a child entry; any other key becomes an extended attribute. A
        // null key throws NullPointerException from the String switch.
        for (SearchAttributes searchAttribute : asset.getSearchAttributes()) {
            String key = searchAttribute.getKey();
            String value = searchAttribute.getValue();
            switch (key) {
                case "annotation":
                    vmwareAsset.setAnnotation(value);
                    break;
                case "cluster":
                    vmwareAsset.setCluster(value);
                    break;
                case "connectionState":
                    vmwareAsset.setConnectionState(value);
                    break;
                case "datacenter":
                    vmwareAsset.setDatacenter(value);
                    break;
                case "datacenterPath":
                    vmwareAsset.setDatacenterPath(value);
                    break;
                case "datastore":
                    // Each child entry points back at the VMwareAsset, so an asset with two
                    // datastore attributes gets two datastore entries added.
                    VMwareDatastore vmwareDatastore = new VMwareDatastore();
                    vmwareDatastore.setDatastoreName(value);
                    vmwareDatastore.setVmwareAsset(vmwareAsset);
                    vmwareAsset.getvMwareDatastores().add(vmwareDatastore);
                    break;
                case "displayName":
                    // ignore, we had been storing displayName but reconstructing from commonAssetAttributes
                    break;
                case "dnsName":
                    vmwareAsset.setDnsName(value);
                    break;
                case "guestId":
                    vmwareAsset.setGuestId(value);
                    break;
                case "host":
                    vmwareAsset.setHost(value);
                    break;
                case "hostName":
                    vmwareAsset.setHostName(value);
                    break;
                case "hostPath":
                    vmwareAsset.setHostPath(value);
                    break;
                case "instanceUuid":
                    vmwareAsset.setInstanceUuid(value);
                    break;
                case "ipAddress":
                    vmwareAsset.setIpAddress(value);
                    break;
                case "mor":
                    vmwareAsset.setMor(value);
                    break;
                case "network":
                    VMwareNetwork vmwareNetwork = new VMwareNetwork();
                    vmwareNetwork.setNetworkName(value);
                    vmwareNetwork.setVmwareAsset(vmwareAsset);
                    vmwareAsset.getvMwareNetworks().add(vmwareNetwork);
                    break;
                case "nicIpaddresses":
                    vmwareAsset.setNicIpAddresses(value);
                    break;
                case "path":
                    vmwareAsset.setPath(value);
                    break;
                case "powerState":
                    vmwareAsset.setPowerState(value);
                    break;
                case "snapshotDir":
                    vmwareAsset.setSnapshotDir(value);
                    break;
                case "tag":
                    VMwareTag vmwareTag = new VMwareTag();
                    vmwareTag.setTagName(value);
                    vmwareTag.setVmwareAsset(vmwareAsset);
                    vmwareAsset.getvMwareTags().add(vmwareTag);
                    break;
                case "template":
                    vmwareAsset.setTemplate(value);
                    break;
                case "uuid":
                    vmwareAsset.setUuid(value);
                    break;
                case "vCenter":
                    vmwareAsset.setvCenter(value);
                    break;
                case "vCenterVersion":
                    vmwareAsset.setvCenterVersion(value);
                    break;
                case "version":
                    vmwareAsset.setVersion(value);
                    break;
                case "vmAbsolutePath":
                    vmwareAsset.setVmAbsolutePath(value);
                    break;
                case "vmFolder":
                    vmwareAsset.setVmFolder(value);
                    break;
                case "vmxDatastore":
                    vmwareAsset.setVmxDatastore(value);
                    break;
                case "vmxDatastoreType":
                    vmwareAsset.setVmxDatastoreType(value);
                    break;
                case "vmxDir":
                    vmwareAsset.setVmxDir(value);
                    break;
                default:
                    // Unrecognised keys are kept rather than dropped, e.g. key "foo" with value
                    // "bar" becomes an extended attribute with that key and value.
                    LOGGER.info(who + "unknown searchattribute key: " + key + " value: " + value);
                    VMwareExtendedAttributes vMwareExtendedAttributes = new VMwareExtendedAttributes();
                    vMwareExtendedAttributes.setKey(key);
                    vMwareExtendedAttributes.setValue(value);
                    vMwareExtendedAttributes.setVmwareAsset(vmwareAsset);
                    vmwareAsset.getvMwareExtendedAttributes().add(vMwareExtendedAttributes);
            }
        }

        LOGGER.debug(who + "Converted to VMwareAsset: " + vmwareAsset.toString());
        return vmwareAsset;
    }
}
