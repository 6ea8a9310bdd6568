package com.cyvira.socket;

/**
 * Response returned from calls to the Connection Manager.
 *
 * <p>Contains the response code, the response string and an optional JSON
 * response from the server. The response code is derived by the response
 * handler that parsed the raw message.</p>
 *
 */
public class ConnectionResponse {
    /**
     * All fields are final. A response cannot change after the handler builds it.
     */
    private final int responseCode;
    private final String responseString;
    private final String responseJson;

    /**
     * Fills the JSON with an empty string, so responses built this way never carry a null JSON.
     */
    public ConnectionResponse(int responseCode, String responseString) {
        this(responseCode, responseString, "");
    }

    public ConnectionResponse(int responseCode, String responseString, String responseJson) {
        this.responseCode = responseCode;
        this.responseString = responseString;
        this.responseJson = responseJson;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseString() {
        return responseString;
    }

    public String getResponseJson() {
        return responseJson;
    }
}
