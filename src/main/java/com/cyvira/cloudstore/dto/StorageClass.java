/*
 * Maps an XML element that holds a list of StorageClassName children and a "Default" attribute,
 * with JAXB reading and writing the fields directly. The copy constructor builds a deep copy by
 * copying each child through its own copy constructor. The list getter creates an empty list on
 * first use, so it never returns null.
 */
package com.cyvira.cloudstore.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "storageClassName" })
public class StorageClass {
	@XmlElement(name = "StorageClassName", nillable =  true)
	private List<StorageClassName> storageClassName;
	@XmlAttribute(name = "Default")
	private String storageClassDefault;

	public StorageClass() {
        
    }

    // The argument must not be null. Reading the source through its getter also gives the source
    // an empty list if it had none, so the null check below always passes.
    public StorageClass(final StorageClass other) {
        this.storageClassName = new ArrayList<>();
        if (other.getStorageClassName() != null) {
            for(StorageClassName temp : other.getStorageClassName()) {
                this.storageClassName.add(new StorageClassName(temp));
            }
        }
        this.storageClassDefault = other.getStorageClassDefault();
    }

	// Returns the live field, so callers can add names in place. Setting null and reading again
	// yields a fresh empty list.
	public List<StorageClassName> getStorageClassName() {
		if (storageClassName == null) {
			storageClassName = new ArrayList<StorageClassName>();
		}
		return storageClassName;
	}

	public void setStorageClassName(List<StorageClassName> storageClassName) {
		this.storageClassName = storageClassName;
	}
	
	public String getStorageClassDefault() {
        return storageClassDefault;
    }

    public void setStorageClassDefault(String value) {
        this.storageClassDefault = value;
    }
}
