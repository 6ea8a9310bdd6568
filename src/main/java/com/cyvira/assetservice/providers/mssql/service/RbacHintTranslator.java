/*
 * Turns the access control service's view query hint for an MSSQL asset type into an RbacHint that
 * carries a has-access flag and the matching numeric asset ids. getHint picks one of three
 * per-type methods. Each one first calls processRbacQueryHint to fetch the hint and copy its equal
 * and starts-with namespaces. It then walks each namespace segment by segment to collect
 * provider-generated ids, and maps those ids to asset ids through a repository. The collected ids
 * live in local sets for each call, so the component keeps no per-request state between calls.
 */
package com.cyvira.assetservice.providers.mssql.service;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.checkaccess.RbacQueryHint;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;
import com.cyvira.assetservice.providers.mssql.exception.DataException;
import com.cyvira.assetservice.providers.mssql.repository.AvailabilityGroupRepository;
import com.cyvira.assetservice.providers.mssql.repository.DatabaseRepository;
import com.cyvira.assetservice.providers.mssql.repository.InstanceRepository;
import com.cyvira.assetservice.providers.mssql.util.Constants;
import com.cyvira.i18n.message.LocalizableMessage;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Translates the access control query hint for an asset type into an {@link RbacHint}.
 */
@Component
public class RbacHintTranslator {

    @Autowired
    InstanceRepository instanceRepository;

    @Autowired
    DatabaseRepository databaseRepository;

    @Autowired
    AvailabilityGroupRepository agRepository;

    /**
     * Supplies the access control client for the MSSQL base namespace; it is used only in
     * processRbacQueryHint.
     */
    @Autowired
    AccessControl accessControl;

    public RbacHintTranslator() {
    }

    /**
     * Returns null for any asset type other than INSTANCE, AVAILABILITY_GROUP or DATABASE. Every
     * exception from the lookups is rethrown as a DataException with the database error message,
     * including a NullPointerException from a null assetType.
     */
    public RbacHint getHint(AssetType assetType, AuthorizationContext ctx) throws DataException {
        RbacHint hint = null;
        try {
            if (assetType.equals(AssetType.INSTANCE))
                hint = getPrivilegedInstanceAssetIds(ctx);
            if (assetType.equals(AssetType.AVAILABILITY_GROUP))
                hint = getPrivilegedAGAssetIds(ctx);
            if (assetType.equals(AssetType.DATABASE))
                hint = getPrivilegedDbAssetIds(ctx);
        } catch (Exception exception) {
            throw new DataException(new LocalizableMessage("common.error.DatabaseError"), exception);
        }
        return hint;
    }

    /**
     * Database hints are requested against the instance namespace, so a grant may name a whole
     * instance or single databases under it.
     */
    private RbacHint getPrivilegedDbAssetIds(AuthorizationContext ctx) throws Exception {
        Set<String> instanceProviderGeneratedIds = new HashSet<>();
        Set<String> dbProviderGeneratedIds = new HashSet<>();
        RbacHint hint = processRbacQueryHint(Constants.getInstanceNamespace(), ctx);

        /* Namespaces like
         * ASSETS:MSSQL:INSTANCE:*: EXCLUDED:*:
         * ASSETS:MSSQL:INSTANCE:myinstance:DATABASE:*:
         * ASSETS:MSSQL:INSTANCE:myinstance:DATABASE:mydb:
         * ASSETS:MSSQL:INSTANCE:*:DATABASE:*:
         */
        hint.getStartsWith().forEach(ns -> {
            Iterator<String> nsIterator = ns.iterator();
            // Each next() consumes one segment, and the && chain stops at the first mismatch, so
            // the hasNext checks keep the walk within the namespace's segments.
            if (nsIterator.hasNext() && nsIterator.next().equals("ASSETS") &&
                    nsIterator.hasNext() && nsIterator.next().equals("MSSQL") &&
                    nsIterator.hasNext() && nsIterator.next().equals("INSTANCE") &&
                    nsIterator.hasNext()) {

                String instanceId = nsIterator.next();
                // Example: ASSETS:MSSQL:INSTANCE:myinstance:DATABASE:mydb puts mydb in the
                // database set. ASSETS:MSSQL:INSTANCE:myinstance, or a namespace ending right
                // after DATABASE, puts myinstance in the instance set, which stands for all of its
                // databases.
                if (nsIterator.hasNext() && nsIterator.next().equals("DATABASE")) {
                    if (nsIterator.hasNext()) {
                        dbProviderGeneratedIds.add(nsIterator.next());
                    }
                    else {
                        instanceProviderGeneratedIds.add(instanceId);
                    }
                } else {
                    instanceProviderGeneratedIds.add(instanceId);
                }
            }
        });


        //ASSETS:MSSQL:INSTANCE:myinstance:DATABASE:mydb1
        //ASSETS:MSSQL:INSTANCE:myinstance:DATABASE:mydb2
        hint.getEquals().forEach(ns -> {
            Iterator<String> nsIterator = ns.iterator();
            // Equals namespaces add a database id only when they have a non-empty instance segment
            // followed by DATABASE and a database segment; shorter namespaces are ignored.
            if (nsIterator.hasNext() && nsIterator.next().equals("ASSETS") &&
                    nsIterator.hasNext() && nsIterator.next().equals("MSSQL") &&
                    nsIterator.hasNext() && nsIterator.next().equals("INSTANCE") &&
                    nsIterator.hasNext() && !nsIterator.next().isEmpty() &&
                    nsIterator.hasNext() && nsIterator.next().equals("DATABASE") && nsIterator.hasNext())
                dbProviderGeneratedIds.add(nsIterator.next());
        });

        // Both lookups append to the same list, so when both sets are filled the result holds ids
        // for the named databases and for every database of the named instances together.
        if (!dbProviderGeneratedIds.isEmpty())
            hint.setAssetIds(databaseRepository.findOnlyDatabaseId(dbProviderGeneratedIds));

        if (!instanceProviderGeneratedIds.isEmpty())
            hint.setAssetIds(databaseRepository.findDatabaseIdByInstanceId(instanceProviderGeneratedIds));

        return hint;
    }

    private RbacHint getPrivilegedInstanceAssetIds(AuthorizationContext ctx) throws Exception {
        Set<String> providerGeneratedIds = new HashSet<>();
        RbacHint hint = processRbacQueryHint(Constants.getInstanceNamespace(), ctx);

        // Lets consider both startswith and equals in the same way, that is
        // collect all namespaces in one set and then process it.
        Set<Namespace> allNamespaces = new HashSet<>(hint.getEquals());
        allNamespaces.addAll(hint.getStartsWith());

        allNamespaces.forEach(ns -> {
            Iterator<String> nsIterator = ns.iterator();
            if (nsIterator.hasNext() && nsIterator.next().equals("ASSETS") &&
                    nsIterator.hasNext() && nsIterator.next().equals("MSSQL") &&
                    nsIterator.hasNext() && nsIterator.next().equals("INSTANCE") &&
                    nsIterator.hasNext()) {

                String instanceId = nsIterator.next();
                // Only namespaces with exactly four segments count here.
                // ASSETS:MSSQL:INSTANCE:myinstance adds myinstance, while
                // ASSETS:MSSQL:INSTANCE:myinstance:DATABASE:mydb adds nothing.
                if (!nsIterator.hasNext()) {
                    providerGeneratedIds.add(instanceId);
                }
            }
        });

        // If no namespace matched, which includes the include-all case where both sets stay empty,
        // assetIds stays empty and hasAccess keeps the value set by processRbacQueryHint.
        if (!providerGeneratedIds.isEmpty())
            hint.setAssetIds(instanceRepository.findOnlyInstanceId(providerGeneratedIds));

        return hint;
    }

    private RbacHint getPrivilegedAGAssetIds(AuthorizationContext ctx) throws Exception {
        Set<String> providerGeneratedIds = new HashSet<>();
        RbacHint hint = processRbacQueryHint(Constants.getAvailabilityGroupNamespace(), ctx);

        // Lets consider both startswith and equals in the same way, that is
        // collect all namespaces in one set and then process it.
        Set<Namespace> allNamespaces = new HashSet<>(hint.getEquals());
        allNamespaces.addAll(hint.getStartsWith());

        allNamespaces.forEach(ns -> {
            Iterator<String> nsIterator = ns.iterator();
            if (nsIterator.hasNext() && nsIterator.next().equals("ASSETS") &&
                    nsIterator.hasNext() && nsIterator.next().equals("MSSQL") &&
                    nsIterator.hasNext() && nsIterator.next().equals("AVAILABILITY_GROUP") &&
                    nsIterator.hasNext()) {

                // Any namespace with a fourth segment contributes that segment whatever follows
                // it, so ASSETS:MSSQL:AVAILABILITY_GROUP:ag1:X still adds ag1.
                String agId = nsIterator.next();
                providerGeneratedIds.add(agId);
            }
        });

        if (!providerGeneratedIds.isEmpty())
            hint.setAssetIds(agRepository.findOnlyAvailabilityGroupId(providerGeneratedIds));
        return hint;
    }

    private RbacHint processRbacQueryHint(Namespace objectNamespace, AuthorizationContext ctx) throws Exception {
        RbacHint hint = new RbacHint();
        AccessControlClient client = accessControl.getAccessControlClient(Constants.getBaseNamespace());
        RbacQueryHint queryHint = client.getQueryHint(Constants.getViewOperationNamespace(), objectNamespace, ctx);
        // hasAccess turns false only when the hint neither includes all objects nor lists any
        // namespace; in every other case it keeps its default of true.
        if (!queryHint.isIncludeAll() &&
                queryHint.getEqualNamespaces().isEmpty() && //Lack of both equal and startsWith namespaces indicates lack of view access
                queryHint.getStartsWithNamespaces().isEmpty()) {
            hint.setHasAccess(false);
        }

        // With include-all the namespace sets stay empty, so the per-type methods collect nothing
        // and callers see hasAccess true with no asset ids.
        if (!queryHint.isIncludeAll()){
            hint.setEquals(queryHint.getEqualNamespaces());
            hint.setStartsWith(queryHint.getStartsWithNamespaces());
        }
        return hint;
    }

    /**
     * <p>This class represents the low level rbac hint. It contains information -
     *  1. assetIds - asset ids matched RBAC criteria
     *  2. hasAccess - if principal has some access
     *  3. startswith - set of namespaces in which match is to be performed in 'startswith' manner
     *  4. equals - set of namespaces in which match is to be performed in 'equals' manner
     *
     */
    public static class RbacHint {
        private List<BigInteger> assetIds = new ArrayList<>();
        /**
         * Defaults to true; within this code only processRbacQueryHint can clear it.
         */
        private boolean hasAccess = true;
        private Set<Namespace> equals = new HashSet<>();
        private Set<Namespace> startsWith = new HashSet<>();

        public List<BigInteger> getAssetIds() {
            return assetIds;
        }

        /**
         * Appends rather than replaces, which the database path relies on to merge its two
         * repository results.
         */
        private void setAssetIds(List<BigInteger> assetIds) {
            this.assetIds.addAll(assetIds);
        }

        public boolean isHasAccess() {
            return hasAccess;
        }

        private void setHasAccess(boolean hasAccess) {
            this.hasAccess = hasAccess;
        }

        /**
         * Private accessors are still reachable from the enclosing translator, which is the only
         * code that fills the hint.
         */
        private Set<Namespace> getEquals() {
            return equals;
        }

        private void setEquals(Set<Namespace> equals) {
            this.equals.addAll(equals);
        }

        private Set<Namespace> getStartsWith() {
            return startsWith;
        }

        private void setStartsWith(Set<Namespace> startsWith) {
            this.startsWith.addAll(startsWith);
        }
    }
}
