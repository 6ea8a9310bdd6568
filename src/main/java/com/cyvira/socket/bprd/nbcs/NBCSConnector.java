/*
 * Sends NBCS sub-commands through BPRD: each public method validates its arguments, builds an
 * NBCSRequest with NBCSRequestBuilder and hands it to NBCSRequestManager, which opens a socket,
 * runs the exchange and closes it. testConnection and sendSyncReqRecvReply block the calling
 * thread, while sendAsyncReq runs the same exchange on a pool and returns the request with a
 * future attached. The map holds each asynchronous request's connection only while its exchange
 * runs, so cancel can close the socket from another thread.
 */
package com.cyvira.socket.bprd.nbcs;

import com.cyvira.common.exception.JwtException;
import com.cyvira.common.threadpool.NamedExecutors;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;

import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * This class is related to BPRD-NBCS communication.
 * This class is used to fetch data from NBCS JWS APIs
 * as listed in enum {@link NBCSSubCmd} , via BPRD on given port.
 */
@Component
public class NBCSConnector {

    @Autowired
    NBCSRequestManager nbcsRequestManager;
    /**
     * Keys are requests from sendAsyncReq, present from connection build until the worker
     * finishes, whether it succeeds or fails.
     */
    private final ConcurrentHashMap<NBCSRequest, NBCSConnection> map = new ConcurrentHashMap<>();
    /**
     * One pool per component instance, shared by every asynchronous request.
     */
    private ExecutorService nbcsThreadPool = NamedExecutors.newBoundedCachedThreadPool("NBCSConnector", 10);

    /**
     * Sends the NBCS test-connect command for the given host, as a connection check.
     */
    public String testConnection(final String hostname, final AuthorizationData authorizationData) throws JwtException, NBDaoException {
        // Arguments are checked here so bad input fails with IllegalArgumentException before any
        // socket is opened.
        if(StringUtils.isBlank(hostname)){
            throw new IllegalArgumentException("Illegal hostname!");
        }

        if(Objects.isNull(authorizationData)){
            throw new IllegalArgumentException("Illegal authorization data!");
        }

        NBCSRequest request = new NBCSRequestBuilder()
                .setCommand(NBCSSubCmd.NBCS_TEST_CONNECT_CMD)
                .setAuthorizationData(authorizationData)
                .setParameters(Collections.singletonList(hostname))
                .build();

        // A new handler per call, because the handler collects the received data and must not mix
        // two exchanges.
        NBCSResponseHandler handler = new NBCSResponseHandler();
        // Returns the XML collected by the handler or, when none arrived, the string of the last
        // response.
        return nbcsRequestManager.invokeNbcsRequest(handler, request);

    }

    public String sendSyncReqRecvReply(final String hostname, final String terminationString, final String xmlRequest,
                                       final AuthorizationData authorizationData)
            throws JwtException, NBDaoException {
        if(StringUtils.isBlank(hostname)){
            throw new IllegalArgumentException("Illegal hostname!");
        }

        if(StringUtils.isBlank(terminationString)){
            throw new IllegalArgumentException("Illegal termination string!");
        }

        if(StringUtils.isBlank(xmlRequest)){
            throw new IllegalArgumentException("Illegal xml request string!");
        }

        if(Objects.isNull(authorizationData)){
            throw new IllegalArgumentException("Illegal authorization data!");
        }

        // The parameter order is host, termination string, XML; the builder's count check assumes
        // it and NBCSRequestManager sends the list unchanged.
        NBCSRequest request = new NBCSRequestBuilder()
                .setCommand(NBCSSubCmd.NBCS_SYNC_SEND_RECV_CMD)
                .setAuthorizationData(authorizationData)
                .setParameters(Arrays.asList(hostname, terminationString, xmlRequest))
                .build();

        NBCSResponseHandler handler = new NBCSResponseHandler();
        return nbcsRequestManager.invokeNbcsRequest(handler, request);
    }

    public NBCSRequest sendAsyncReq(final String hostname, final String terminationString, final String xmlRequest,
                                       final AuthorizationData authorizationData)
            throws JwtException, NBDaoException {
        if(StringUtils.isBlank(hostname)){
            throw new IllegalArgumentException("Illegal hostname!");
        }

        if(StringUtils.isBlank(terminationString)){
            throw new IllegalArgumentException("Illegal termination string!");
        }

        if(StringUtils.isBlank(xmlRequest)){
            throw new IllegalArgumentException("Illegal xml request string!");
        }

        if(Objects.isNull(authorizationData)){
            throw new IllegalArgumentException("Illegal authorization data!");
        }

        NBCSRequest request = new NBCSRequestBuilder()
                .setCommand(NBCSSubCmd.NBCS_SYNC_SEND_RECV_CMD)
                .setAuthorizationData(authorizationData)
                .setParameters(Arrays.asList(hostname, terminationString, xmlRequest))
                .build();

        // Runs on nbcsThreadPool; the connection is stored in the map before the exchange starts,
        // so cancel can find it while the worker blocks on reads.
        Future<String> future =  CompletableFuture.supplyAsync(() -> {
            try {
                NBCSConnection connection = nbcsRequestManager.buildConnection(request, new NBCSResponseHandler());
                map.put(request, connection);
                return nbcsRequestManager.invokeNbcsRequest(connection, request);
            } catch (NBDaoException | JwtException e) {
               // Checked exceptions cannot leave the supplier, so they are wrapped; getResponse
               // then reports them as ExecutionException.
               throw new CompletionException(e);
            } finally {
                // Removes the entry on every outcome, so the map never keeps finished requests.
                map.remove(request);
            }
        }, nbcsThreadPool);

        // The future is stored before the request is returned, so getResponse on the returned
        // object always finds it.
        request.setFuture(future);
        return request;
    }

    /**
     * Cancel removes NBCSConnection associated with the request,
     * from the task-map and cancels the connection as well.
     */
    public void cancel(NBCSRequest request) {
        if (Objects.nonNull(request)) {
            // Removing here means the worker's own finally finds nothing left to remove. If the
            // worker has not yet built its connection, neither lookup finds one and nothing is
            // closed.
            NBCSConnection connection = map.remove(request);
            if (Objects.nonNull(connection)) {
                connection.cancel();
            }
            // Also closes the connection buildConnection stored on the request, which may be the
            // one closed just above.
            request.cancel();
        }
    }

}
