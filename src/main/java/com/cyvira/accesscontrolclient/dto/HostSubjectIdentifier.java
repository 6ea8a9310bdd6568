package com.cyvira.accesscontrolclient.dto;

public class HostSubjectIdentifier extends SubjectIdentifier {

    public HostSubjectIdentifier() {
    }

    public HostSubjectIdentifier(String hostUUID) {
        // The host UUID is stored as the principal name, and the other three parts are empty
        // strings.
        super("", hostUUID, "", "");
    }

    /**
     * Returns the host UUID, which is held as the principal name.
     *
     * @return the host UUID
     */
    @Override
    public String toString() {
        return super.getPrincipalName();
    }

}
