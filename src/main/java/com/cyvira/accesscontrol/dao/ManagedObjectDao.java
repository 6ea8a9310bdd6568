package com.cyvira.accesscontrol.dao;

import com.cyvira.accesscontrol.domain.ManagedObject;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.dto.ManagedObjectState;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Managed object data access interface
 */
public interface ManagedObjectDao {

    /**
     * Save the managed object
     *
     * @param managedObject the manage object
     * @return the saved managed object
     */
    public ManagedObject save(final ManagedObject managedObject);

    /**
     * Save the managed object list
     *
     * @param managedObjectList the managed objects to save
     * @return the saved managed object
     */
    public List<ManagedObject> saveBulk(final List<ManagedObject> managedObjectList);

    /**
     * Update the namespace list of the given managed object
     *
     * @param managedObject Managed object
     * @throws NotInRepositoryException if the given managed object was not in repository
     * @see ManagedObject#setNamespaceList(java.util.List)
     */
    public void update(final ManagedObject managedObject) throws NotInRepositoryException;

    /**
     * Delete the managed object of the given namespace
     *
     * @param managedObject the managed object of the given namespace
     * @return the deleted namespace
     * @exception NotInRepositoryException if the given managed object was not found
     * @exception InvalidInputException if the namespace of the given managed object is empty
     */
    public List<Namespace> delete(final ManagedObject managedObject) throws
            NotInRepositoryException, InvalidInputException;

    /**
     * Get the managed object by ID
     *
     * @param managedObjectId The ID of managed object
     * @return the Optional instance of ManagedObject
     */
    public Optional<ManagedObject> getById(int managedObjectId);

    /**
     * Get the managed object based on the given namespace
     *
     * @param namespace the namespace
     * @return the optional instance of managed object
     */
    public Optional<ManagedObject> getByNamespace(final Namespace namespace);

    /**
     * Get the managed objects which are children of the given managed object
     *
     * @param parentNamespace the parent namespace
     * @return the managed object list, otherwise empty list
     */
    public List<ManagedObject> getChildrenByNamespace(final Namespace parentNamespace);

    /**
     * Get all children namespaces
     *
     * @param namespace Namespace
     * @return list of all children namespaces
     */
    public List<ManagedObject> getListByNamespace(Namespace namespace);

    /**
     * Get the service registered namespaces stream.
     *
     * @return Managed object stream
     */
    public Stream<ManagedObject> getServiceRegisteredNamespaces();

    /**
     * Get the managed object for the given namespace list map
     *
     * @param namespaces namespaces
     * @return Map of registered namespaces
     */
    public Map<Namespace, ManagedObject> getManagedObjectsByNamespace(
            final Iterable<Namespace> namespaces);

    /**
     * Update the state of the managed objects of the given namespaces
     *
     * @param namespaces the namespaces of the managed objects
     * @param state new state
     * @exception InvalidInputException if empty namespaces
     */
    public void bulkUpdateState(final Set<Namespace> namespaces,
            ManagedObjectState state)
            throws InvalidInputException;

    /**
     * Delete the managed objects of the given namespaces.
     *
     * @param namespaces namespace set
     * @exception InvalidInputException if empty namespaces
     */
    public void bulkDelete(final Set<Namespace> namespaces)
            throws InvalidInputException;

    /**
     * Updates the namespace
     *
     * @param managedObject The current managed object
     * @param newNamespace The new namespace
     * @throws NotInRepositoryException if the managed object could not be found
     */
    public ManagedObject updateNamespace(final ManagedObject managedObject, final Namespace newNamespace) throws
            NotInRepositoryException;
}
