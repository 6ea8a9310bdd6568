/*
 * Gathers access-control usage counts for telemetry with native SQL against the AUTH_MAIN tables,
 * mapping each row onto a result class. Role data counts, per role, its access definitions, the
 * distinct managed objects it covers, and its principals of each kind. Service namespace data
 * counts definitions and roles for each system object. Object access data first reads the
 * namespace of every system object, then runs one query per namespace over the non-system objects
 * under it. No state is kept between calls.
 */
package com.cyvira.accesscontrol.kernel.dao;

import com.cyvira.accesscontrol.kernel.telemetry.data.ObjectAccessTelemetryData;
import com.cyvira.accesscontrol.kernel.telemetry.data.RoleTelemetryData;
import com.cyvira.accesscontrol.kernel.telemetry.data.ServiceNamespaceTelemetryData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.stereotype.Component;

@Component
public class DefaultTelemetryDataDao implements TelemetryDataDao
{
    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public List<RoleTelemetryData> getRoleTelemetryData()
    {
        // The LEFT OUTER JOINs keep roles that have no access definitions or principals, and
        // COALESCE turns their missing counts into 0. In the principal subquery each
        // Principal_Role row joins the user, group and host tables by IdRefKey. Since COUNT skips
        // NULLs, a row adds only to the counts of the kinds that matched.
        String sql = "SELECT "
                + "r.RoleID as roleId, "
                + "COALESCE(ad.accessDefinitionCount, 0) as accessDefinitionCount,"
                + "COALESCE(ad.managedObjectCount, 0) as managedObjectCount,"
                + "COALESCE(p.userPrincipalCount, 0) as userPrincipalCount,"
                + "COALESCE(p.groupPrincipalCount, 0) as groupPrincipalCount,"
                + "COALESCE(p.hostPrincipalCount, 0) as hostPrincipalCount "
                + "FROM AUTH_MAIN.AZTL_Role r "

                + "LEFT OUTER JOIN "
                + "(SELECT "
                + "RoleId,"
                + "COUNT(AccessDefinitionID) as accessDefinitionCount,"
                + "COUNT(DISTINCT ObjectID) as managedObjectCount "
                + "FROM AUTH_MAIN.AZTL_AccessDefinition "
                + "GROUP BY RoleID) ad "
                + "ON r.RoleID = ad.RoleID "

                + "LEFT OUTER JOIN "
                + "(SELECT "
                + "pr.RoleID,"
                + "COUNT(u.UserKey) as userPrincipalCount,"
                + "COUNT(g.GroupKey) as groupPrincipalCount,"
                + "COUNT(h.HostPrincipalID) as hostPrincipalCount "
                + "FROM AUTH_MAIN.AZTL_Principal_Role pr "
                + "LEFT OUTER JOIN AUTH_MAIN.ACTL_User_Details u ON pr.IdRefKey = u.IdRefKey "
                + "LEFT OUTER JOIN AUTH_MAIN.ACTL_UserGroup g ON pr.IdRefKey = g.IdRefKey "
                + "LEFT OUTER JOIN AUTH_MAIN.ACTL_Host_Principal h ON pr.IdRefKey = h.IdRefKey "
                + "GROUP BY pr.RoleID) p "
                + "ON r.RoleID = p.RoleID "

                + "WHERE r.Name NOT IN :ignoredroles AND LEFT(r.Name, LENGTH(:idroleprefix)) != :idroleprefix";

        Query q = entityManager.createNativeQuery(sql, RoleTelemetryData.class);
        // Roles whose name equals one of these four names are left out. The prefix check drops
        // names starting with HostRoleForID.: for HostRoleForID.42, LEFT takes the first 14
        // characters, which equal the 14-character prefix, so that role is excluded.
        q.setParameter("ignoredroles", Arrays.asList("accesscontrol.data.role.anyMachine.name",
                "accesscontrol.data.role.anyServer.name",
                "accesscontrol.data.role.anyTrustedMaster.name",
                "accesscontrol.data.role.anyMsdpContainer.name"));
        q.setParameter("idroleprefix", "HostRoleForID.");

        return q.getResultList();
    }

    @Override
    public List<ServiceNamespaceTelemetryData> getServiceNamespaceTelemetryData()
    {
        // Produces one row per system object, grouped by ObjectID so that two objects sharing a
        // namespace stay separate. The count is 0 for an object with no definitions, and LIST
        // joins the distinct role IDs with commas.
        String sql = "SELECT "
                + "o.Namespace as namespace, "
                + "COUNT(ad.AccessDefinitionID) as accessDefinitionCount, "
                + "LIST(DISTINCT r.RoleID, ',') as rolesWithAnyAccess "
                + "FROM AUTH_MAIN.AZTL_ManagedObject o "
                + "LEFT OUTER JOIN AUTH_MAIN.AZTL_AccessDefinition ad "
                + "ON o.ObjectID = ad.ObjectID "
                + "LEFT OUTER JOIN AUTH_MAIN.AZTL_Role r ON ad.RoleID = r.RoleID "
                + "WHERE o.IsSystem = 1 "
                + "GROUP BY o.ObjectID, o.Namespace";

        return entityManager.createNativeQuery(sql, ServiceNamespaceTelemetryData.class).getResultList();
    }

    @Override
    public List<ObjectAccessTelemetryData> getObjectAccessTelemetryData()
    {
        // Get namespace prefixes of system (service) objects
        // Get object access data for each one
        List<ObjectAccessTelemetryData> data = new ArrayList<>();
        // Runs one query per service namespace, so round trips grow with the number of system
        // objects. When a query returns no row, null is added to the list for that namespace.
        getServiceNamespaces().forEach(ns -> data.add(getObjectAccessTelemetryData(ns)));
        return data;
    }

    private List<String> getServiceNamespaces()
    {
        // There is no DISTINCT here, so a namespace shared by two system objects is queried twice
        // by the caller.
        String sql = "SELECT o.Namespace FROM AUTH_MAIN.AZTL_ManagedObject o WHERE IsSystem = 1";
        return entityManager.createNativeQuery(sql).getResultList();
    }

    private ObjectAccessTelemetryData getObjectAccessTelemetryData(String namespace)
    {
        // Selects non-system objects whose namespace starts with the given one by plain character
        // comparison, so svc matches svc.a and also svcx. The subquery gives per-object definition
        // counts and role lists. objectCount counts every matching object, objectsWithAccessCount
        // counts only those that have a subquery row, and the definition total falls back to 0
        // through COALESCE. The parameter is echoed back as the namespace column.
        String sql = "SELECT "
                + ":namespace as namespace,"
                + "COUNT(o.ObjectID) as objectCount,"
                + "COUNT(ad.ObjectID) as objectsWithAccessCount,"
                + "COALESCE(SUM(ad.objectAccessDefinitionCount), 0) as accessDefinitionCount,"
                + "LIST(ad.objectRoles, ',') as rolesWithAnyAccess "
                + "FROM AUTH_MAIN.AZTL_ManagedObject o "

                + "LEFT OUTER JOIN "
                + "(SELECT "
                + "ObjectID,"
                + "COUNT(AccessDefinitionID) as objectAccessDefinitionCount,"
                + "LIST(RoleID) as objectRoles "
                + "FROM AUTH_MAIN.AZTL_AccessDefinition "
                + "GROUP BY ObjectID) ad "
                + "ON o.ObjectID = ad.ObjectID "

                + "WHERE LEFT(o.Namespace, LENGTH(:namespace)) = :namespace AND o.IsSystem = 0";

        Query q = entityManager.createNativeQuery(sql, ObjectAccessTelemetryData.class);
        q.setParameter("namespace", namespace);

        List<ObjectAccessTelemetryData> result = q.getResultList();
        // Null is returned for a query with no result row, and the caller adds it to its list
        // unchanged.
        if (result.isEmpty())
        {
            return null;
        }
        return result.get(0);
    }
}
