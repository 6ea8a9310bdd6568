/*
 * Decides whether the Apache HTTP client retries a request, both for error responses, looked up by
 * status code, and for I/O exceptions, looked up by exception class name. Each lookup yields a
 * RetryErrorAttribute giving retry type, retry cap and wait seconds, and a missing entry means no
 * retry. An optional RetryAssistStrategy, handed the stored private context, gets the final say
 * once the cap is not exceeded. For responses, the chosen delay is kept per thread and read back
 * through getRetryInterval, which the client calls before its next attempt.
 */
package com.cyvira.config.snapshotprovider.cprestcaller.httpretry;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ServiceUnavailableRetryStrategy;
import org.apache.http.protocol.HttpContext;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * HTTP retry mechanism implementation
 *
 */
@Component
public class CommonHttpRetryImpl implements ServiceUnavailableRetryStrategy, HttpRequestRetryHandler {

    /**
     * Exception-map keys are fully qualified class names matched exactly, so a subclass of these
     * exceptions finds no entry.
     */
    private static final String SOCKET_TIMEOUT_EXP = "java.net.SocketTimeoutException";
    private static final String UNKNOWN_HOST_EXP = "java.net.UnknownHostException";

    private static final ILogger LOGGER = LoggerFactory.getLogger(CommonHttpRetryImpl.class);

    /**
     * Holds the delay worked out by the last response retry on the calling thread, so requests
     * that share this instance each read back their own.
     */
    private final ThreadLocal<Long> currentWaitInterval = ThreadLocal.withInitial(() -> 0L);

    /**
     * Keyed by HTTP status code; values must be RetryErrorAttribute, since both retry methods cast
     * them and any other type throws ClassCastException.
     */
    private Map<Integer, Object> retryErrorMap;
    private Map<String, Object> retryExceptionMap;

    private RetryAssistStrategy retryAssist;
    /**
     * Passed unchanged as the last argument to shouldRetry on every call.
     */
    private Object assistPrivateContext;

    public CommonHttpRetryImpl() {
        initErrorMap();
        initExceptionMap();

        retryAssist = null;
        assistPrivateContext = null;
    }

    /**
     * A null map falls back to the default table, so a caller can supply one map and keep the
     * other's defaults.
     */
    public CommonHttpRetryImpl(Map<Integer, Object> retryErrorMap, Map<String, Object> retryExceptionMap,
            RetryAssistStrategy retryAssist, Object assistPrivateContext) {
        if (null == retryErrorMap) {
            initErrorMap();
        } else {
            this.retryErrorMap = retryErrorMap;
        }

        if (null == retryExceptionMap) {
            initExceptionMap();
        } else {
            this.retryExceptionMap = retryExceptionMap;
        }

        this.retryAssist = retryAssist;
        this.assistPrivateContext = assistPrivateContext;
    }

    private void initErrorMap() {
        retryErrorMap = new HashMap<Integer, Object>();

        retryErrorMap.put(HttpStatus.INTERNAL_SERVER_ERROR.value(), new RetryErrorAttribute(RetryType.EXPONENTIAL));
        retryErrorMap.put(HttpStatus.BAD_GATEWAY.value(), new RetryErrorAttribute(RetryType.LINEAR));
        retryErrorMap.put(HttpStatus.SERVICE_UNAVAILABLE.value(), new RetryErrorAttribute(RetryType.LINEAR));
        retryErrorMap.put(HttpStatus.GATEWAY_TIMEOUT.value(), new RetryErrorAttribute(RetryType.LINEAR));

        retryErrorMap.put(HttpStatus.REQUEST_TIMEOUT.value(), new RetryErrorAttribute(RetryType.LINEAR));
        retryErrorMap.put(HttpStatus.CONFLICT.value(), new RetryErrorAttribute(RetryType.LINEAR));

        retryErrorMap.put(HttpStatus.UNAUTHORIZED.value(), new RetryErrorAttribute(RetryType.FIXED));

        retryErrorMap.put(HttpStatus.TOO_MANY_REQUESTS.value(),
                new RetryErrorAttribute(RetryType.EXPONENTIAL));

        retryErrorMap.put(HttpStatus.BANDWIDTH_LIMIT_EXCEEDED.value(),
                new RetryErrorAttribute(RetryType.EXPONENTIAL));

        retryErrorMap.put(HttpStatus.UNAUTHORIZED.value(), new RetryErrorAttribute(RetryType.LINEAR));
    }

    private void initExceptionMap() {
        retryExceptionMap = new HashMap<String, Object>();

        retryExceptionMap.put(SOCKET_TIMEOUT_EXP, new RetryErrorAttribute(RetryType.LINEAR));
        retryExceptionMap.put(UNKNOWN_HOST_EXP, new RetryErrorAttribute(RetryType.LINEAR));
    }

    public void setRetryErrorMap(Map<Integer, Object> retryErrorMap) {
        this.retryErrorMap = retryErrorMap;
    }

    public Map<Integer, Object> getRetryErrorMap() {
        return retryErrorMap;
    }

    public void setRetryExceptionMap(Map<String, Object> retryExceptionMap) {
        this.retryExceptionMap = retryExceptionMap;
    }

    public Map<String, Object> getRetryExceptionMap() {
        return retryExceptionMap;
    }

    public void setRetryAssist(RetryAssistStrategy retryAssist) {
        this.retryAssist = retryAssist;
    }

    public void setAssistPrivateContext(Object assistPrivateContext) {
        this.assistPrivateContext = assistPrivateContext;
    }

    /**
     * Gives back the delay from the last retryRequest on a response on this thread, in milliseconds.
     */
    public long getRetryInterval() {
        final String who = ":getRetryInterval() -";

        LOGGER.debug(who + "Wait interval " + currentWaitInterval.get());
        return currentWaitInterval.get();
    }

    @Override
    public boolean retryRequest(HttpResponse response, int executionCount, HttpContext context) {
        // Unmapped codes, such as 404, end here with no retry.
        RetryErrorAttribute retryAttribute = (RetryErrorAttribute) retryErrorMap.get(response.getStatusLine().getStatusCode());

        if (null == retryAttribute) { // Retry attribute not found
            return false;
        }

        // Retries continue while executionCount is at most maxRetries; for LINEAR's cap of 10,
        // count 11 stops.
        if (executionCount > retryAttribute.maxRetries()) { // Cannot try any more - exceeded max limit.
            return false;
        }

        boolean retry = true;
        // With no assist, every mapped status within its cap is retried.
        if (null != retryAssist) {
            retry = retryAssist.shouldRetry(response, context, null, assistPrivateContext);
        }

        if (!retry) {
            return false;
        } else {
            if (retryAttribute.retryType() == RetryType.EXPONENTIAL) {
                // Wait doubles per attempt: with waitInterval 1 and executionCount 3, this gives
                // 1000 * 1 * 8 = 8000 ms.
                currentWaitInterval.set((long) (1000 * retryAttribute.waitInterval()) * (long) Math.pow(2, executionCount));
            } else if (retryAttribute.retryType() == RetryType.LINEAR) {
                // Wait grows in steps: with waitInterval 2 and executionCount 3, this gives 1000 *
                // 6 = 6000 ms.
                currentWaitInterval.set((long) 1000 * (retryAttribute.waitInterval() * executionCount));
            } else {
                // Any other type waits the same each time: with waitInterval 3, always 3000 ms.
                currentWaitInterval.set(retryAttribute.waitInterval() * (long) 1000);
            }
        }
        return true;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        final String who = ":retryRequest() -";

        LOGGER.debug(who + "In retryRequest IO  " + exception.getClass().getName());
        // Looked up by the thrown exception's exact class name.
        RetryErrorAttribute retryAttribute = (RetryErrorAttribute) retryExceptionMap.get(exception.getClass().getName());

        if (null == retryAttribute) { // Retry attribute not found
            return false;
        }

        // Same cap rule as for responses, using the attribute's maxRetries.
        if (executionCount > retryAttribute.maxRetries()) { // Cannot try any more - exceeded max limit.
            return false;
        }

        // Here the assist's answer is returned as is, and no wait interval is stored on this path.
        if (null != retryAssist) {
            return retryAssist.shouldRetry(null, context, exception, assistPrivateContext);
        }

        return true;
    }
}
