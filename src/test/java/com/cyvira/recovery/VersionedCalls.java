package com.cyvira.recovery;

import com.cyvira.startuplistener.RunningWebapp;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Calls the running web application with a JSON body of the versioned media type
 * (application/vnd.cyvira+json;version=...), the type the recovery and catalog jobs that read a body consume.
 */
public final class VersionedCalls {

    private VersionedCalls() {
    }

    /** A status and a body. */
    public static final class Reply {
        public final int status;
        public final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        @Override
        public String toString() {
            return status + " " + body;
        }
    }

    /** Sends BODY with METHOD to PATH (after /cyvira) as API VERSION, signed in with TOKEN. */
    public static Reply send(String method, String path, String version, String body, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(RunningWebapp.base() + path).openConnection();
        String type = "application/vnd.cyvira+json;version=" + version;
        connection.setRequestMethod(method);
        connection.setRequestProperty("Accept", type);
        connection.setRequestProperty("Authorization", token);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        String text = "";
        if (in != null) {
            try (InputStream answer = in) {
                text = new String(answer.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return new Reply(status, text);
    }
}
