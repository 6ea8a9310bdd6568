/*
 * Declares operations keyed by a relationship or meta name, many of them also by a locale string.
 * They apply to a CyviRaSerializable, a CyviRaResource or a LocalizableResource, to lists or
 * collections of these, or to an NBJSONCollectionDocumentWrapper. assembleRelationships has three
 * overloads, assembleLocalizedMeta four and localize six, with the choice made by argument types.
 * Every method returns void except parseMeta.
 */
package com.cyvira.nbserialize.resource;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface ResourceAssembler {
    /**
     * The wrapper is a raw type, so a collection document of any element type is accepted with no
     * generic check.
     */
    void assembleRelationships(String relationshipName, NBJSONCollectionDocumentWrapper document);

    <T extends Collection<? extends LocalizableResource>> void assembleLocalizedMetaForPage(String metaName, String locale, NBJSONCollectionDocumentWrapper<T> collectionDocumentWrapper);

    void assembleRelationships(String relationshipName, CyviRaSerializable resource);

    void assembleRelationships(String relationshipName, List<? extends CyviRaSerializable> resource);

    void assembleLocalizedMeta(String relationshipName, Collection<? extends LocalizableResource> localizedRelationshipResources);

    void assembleLocalizedMeta(String relationshipName, String locale, Collection<? extends LocalizableResource> localizedRelationshipResources);

    void assembleLocalizedMeta(String relationshipName, LocalizableResource localizedRelationshipResource);

    void assembleLocalizedMeta(String relationshipName, String locale, LocalizableResource localizedRelationshipResource);

    void assembleLocalizedRelationshipMeta(String metaDataName, String locale, CyviRaResource resource);

    void assembleLocalizedRelationshipMeta(String metaDataName, String locale, List<? extends CyviRaResource> resource);

    void localize(Collection<? extends LocalizableResource> objects, String relationshipName, String locale);

    void localize(Collection<? extends LocalizableResource> objects, String locale);

    void localize(LocalizableResource object, String locale);

    void localize(LocalizableResource object, String relationshipName, String locale);

    <T extends Collection<? extends LocalizableResource>> void localize(NBJSONCollectionDocumentWrapper<T> collectionDocumentWrapper, String locale);

    <T extends Collection<? extends LocalizableResource>> void localize(NBJSONCollectionDocumentWrapper<T> collectionDocumentWrapper, String relationshipName, String locale);

    /**
     * The only method that returns a value: a set of strings for one meta name.
     */
    Set<String> parseMeta(String metaDataName);



}
