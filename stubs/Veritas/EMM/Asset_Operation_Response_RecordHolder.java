// Stand-in for the backup server's CORBA interface type Veritas.EMM.Asset_Operation_Response_RecordHolder (IDL-generated code not available); members as the callers use them.
package Veritas.EMM;

public final class Asset_Operation_Response_RecordHolder implements org.omg.CORBA.portable.IDLEntity {
    public Asset_Operation_Response_Record value;
}
