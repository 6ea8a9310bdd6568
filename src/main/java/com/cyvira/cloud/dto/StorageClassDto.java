/*
 * Binds one StorageClass element: its Default attribute goes to storageClassDefault, and each
 * StorageClassName child becomes one entry of storageClassName, which Dozer copies under the same
 * property name.
 */
package com.cyvira.cloud.dto;

import com.github.dozermapper.core.Mapping;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class StorageClassDto {

    /**
     * There is no wrapper, so the names appear as repeated StorageClassName elements directly
     * inside StorageClass.
     */
    @XmlElement(name = "StorageClassName", nillable = true)
    private List<StorageClassNameDto> storageClassName;
    @XmlAttribute(name = "Default")
    private String storageClassDefault;


    @Mapping(value = "storageClassName")
    public List<StorageClassNameDto> getStorageClassName() {
        return storageClassName;
    }

    public void setStorageClassName(List<StorageClassNameDto> storageClassName) {
        this.storageClassName = storageClassName;
    }


    public String getStorageClassDefault() {
        return storageClassDefault;
    }

    public void setStorageClassDefault(String storageClassDefault) {
        this.storageClassDefault = storageClassDefault;
    }

}
