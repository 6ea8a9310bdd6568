/*
 * Immutable pair of an address string and its EmailAddressType; both fields are final, set only in
 * the constructors, and the address is not validated.
 */
package com.cyvira.manage.alert.beans;

import com.cyvira.nbenums.domain.enums.EmailAddressType;

/**
 * 
 * It is a simple POJO holding email address and email address type
 *
 */
public class EmailAddress {

    private final String address;
    private final EmailAddressType addressType;

    /**
     * The one-argument form defaults the type to TO.
     */
    public EmailAddress(String address) {
        this.address = address;
        this.addressType = EmailAddressType.TO;
    }

    public EmailAddress(String address, EmailAddressType addressType) {
        this.address = address;
        this.addressType = addressType;
    }

    public String getAddress() {
        return address;
    }

    public EmailAddressType getAddressType() {
        return addressType;
    }

    @Override
    public String toString() {
        return "EmailAddress [address=" + address + ", addressType=" + addressType + "]";
    }
}
