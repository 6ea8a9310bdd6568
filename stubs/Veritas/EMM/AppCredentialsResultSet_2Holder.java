// Stand-in for the backup server's CORBA interface type Veritas.EMM.AppCredentialsResultSet_2Holder (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

/**
 * Generated holders implement Streamable, but this one is only an IDLEntity.
 */
public final class AppCredentialsResultSet_2Holder implements org.omg.CORBA.portable.IDLEntity {
    public AppCredentialsResultSet_2 value;
}
