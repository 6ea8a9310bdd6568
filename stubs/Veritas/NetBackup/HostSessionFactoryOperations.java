// Stand-in for the backup server's CORBA interface type Veritas.NetBackup.HostSessionFactoryOperations (IDL-generated code not available); members as the callers use them.
package Veritas.NetBackup;

import Symantec.NetBackup.SL.NBSLOpException;
import Symantec.NetBackup.SL.UserMgmt.UserInfo;

public interface HostSessionFactoryOperations {
    HostSession getHostSession(String sessionName, String locale) throws ActionFailedException;
    boolean isUserAdmin(UserInfo user, String[] groups) throws NBSLOpException;
    boolean isUserAdminForJavaAdminConsole(UserInfo user, String[] groups) throws NBSLOpException;
    int getResilentNetworkStatus(String hostName);
    UserInfo validateBpjavaSessionToken(String sessionToken, org.omg.CORBA.BooleanHolder isUserAdmin) throws NBSLOpException;
    void splitAndSanitizeUserDomainName(String userNameWithDomainName, org.omg.CORBA.StringHolder userName,
            org.omg.CORBA.StringHolder domainName, short getActualDomainNameFlag) throws NBSLOpException;
    void getClusterOrHostName(org.omg.CORBA.StringHolder hostName) throws NBSLOpException;
    void getBPConfString(String name, org.omg.CORBA.StringHolder value) throws NBSLOpException;
    void getBPConfStringEntries(String name, org.omg.CORBA.StringSeqHolder values) throws NBSLOpException;
    void generateSamlCertificate(String options) throws NBSLOpException;
}
