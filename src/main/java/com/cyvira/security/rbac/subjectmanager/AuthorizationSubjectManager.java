package com.cyvira.security.rbac.subjectmanager;

import com.cyvira.common.security.PrincipalType;
import com.cyvira.exception.CallableExecutionException;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Gives access to the authorization identity and context of the current request or thread.
 */
public interface AuthorizationSubjectManager {

    public AuthorizationData getAuthorizationData();

    public AuthorizationData getAssetAuthorizationData(String brmAssetId);

    public String getPrincipal();

    public PrincipalType getPrincipalType();

    public String getJwt();

    public String getApiPermission();

    public void setApiPermission(String apiPermission);

    public String getRequestURI();

    public void setRequestURI(String requestItem);

    public String getRequestVerb();

    public void setRequestVerb(String requestVerb);

    public void setUpAssetContextToken(String brmItemId);

    public String createAssetContextToken(String brmItemId);

    public void setUpAssetContextToken(String brmItemId, String apiPermission);

    public String createAssetContextToken(String brmItemId, String apiPermission);

    public void setContextToken(String contextToken);

    public String getContextToken();

    public List<String> getCollectionIdsForPermission(String requestPermission);

    public NBUAuthorizationContext getAuthorizationContext();

    public void initializeSubject(NBUAuthorizationContext authZnContext);

    public void cleanupSubject();

    /**
     * This returns the role ids of the current subject.
     */
    List<Integer> getRoleIds();

    /**
     * Mark MDW threads as web service execution wherever necessary. Ensure cleanupSubject()
     * is called to reverse the effects.
     *
     * @param <T>  generic
     * @param call thread to run
     * @return the object that the thread returns
     * @throws CallableExecutionException
     */
    <T> T executeAsWebService(Callable<T> call) throws CallableExecutionException;

    /**
     * Mark MDW threads with the User Context
     *
     * @param <T>  generic
     * @param authZnContext User context which needs to be set
     * @param call thread to run
     * @return the object that the thread returns
     * @throws CallableExecutionException
     */
    <T> T executeAs(NBUAuthorizationContext authZnContext, Callable<T> call) throws CallableExecutionException;
}
