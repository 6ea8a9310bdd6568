// Stand-in for the service layer's CORBA interface operations of URIFacet: no server is built here;
// written from the calls the project makes, with only the members it uses.
package Symantec.NetBackup.SL.NCFMgmt;

public interface URIFacetOperations {
    Field[] getFieldDetails(String schemeName) throws Symantec.NetBackup.SL.NBSLOpException;
    boolean populateFieldPossibleValues(String schemeName, String fieldName, ValueSeqHolder valueSeq, org.omg.CORBA.BooleanHolder isRestricted) throws Symantec.NetBackup.SL.NBSLOpException;
    boolean populateFieldPossibleValuesUsingUri(String schemeName, String fieldName, String[] uriSeq, ValueSeqHolder valueSeq, org.omg.CORBA.BooleanHolder isRestricted) throws Symantec.NetBackup.SL.NBSLOpException;
    boolean validateSyntax(String uri, FailedReasonHolder failedReason) throws Symantec.NetBackup.SL.NBSLOpException;
}
