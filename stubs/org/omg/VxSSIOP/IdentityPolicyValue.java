/*
 * Stand-in for the outside VxSSIOP secure-transport IDL (no registry serves it): the identity policy
 * struct the project fills (who the client is, which broker vouches for it, which protection it asks).
 */
package org.omg.VxSSIOP;

public final class IdentityPolicyValue implements org.omg.CORBA.portable.IDLEntity {
    private static final long serialVersionUID = 1L;

    public String user_name = "";
    public String domain_name = "";
    public String domain_type = "";
    public String broker_host = "";
    public short broker_port;
    public VxSSSecService_t service_type;

    public IdentityPolicyValue() {
    }
}
