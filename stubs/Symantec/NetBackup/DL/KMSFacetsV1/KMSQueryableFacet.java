// Stand-in for the backup server's CORBA interface type Symantec.NetBackup.DL.KMSFacetsV1.KMSQueryableFacet (IDL-generated code not available); members as the callers use them.
package Symantec.NetBackup.DL.KMSFacetsV1;

public interface KMSQueryableFacet extends KMSQueryableFacetOperations, Symantec.NetBackup.DL.KMS.QueryableFacet {
}
