/*
 * Sends requests to the running program with the JDK HttpClient in the two cases
 * RunningWebapp.call does not cover: multipart uploads and calls with extra headers. Both methods
 * resolve the path against RunningWebapp.base() and send the token unchanged as the Authorization
 * header. Each wraps the status, Content-Type, body and headers in a RunningWebapp.Answer. part
 * builds the four-string arrays that post reads by position.
 */
package com.cyvira.startuplistener;

import com.cyvira.startuplistener.RunningWebapp.Answer;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Calls to the running program that RunningWebapp.call does not make: a multipart/form-data POST (uploads), and a call
 * with extra request headers.
 */
public final class ExtraCalls {

    /**
     * One client is shared by both methods; an HttpClient is immutable and can serve calls made at
     * the same time.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    private ExtraCalls() {
    }

    /** A part: its name, the uploaded file's name (null for a plain field), its content type and content. */
    public static String[] part(String name, String fileName, String contentType, String content) {
        // The positions are fixed: post reads index 0 as the name, 1 as the file name, 2 as the
        // content type and 3 as the content.
        return new String[] {name, fileName, contentType, content};
    }

    /** POSTs the PARTS to PATH (after /cyvira) as the TOKEN's user, accepting ACCEPT. */
    public static Answer post(String path, String token, String accept, String[]... parts) throws Exception {
        // A random UUID in the boundary makes it unlikely that the boundary appears inside a
        // part's content, which would split the body in the wrong place.
        String boundary = "----cyvira" + UUID.randomUUID();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String[] part : parts) {
            // Each part begins with two hyphens, the boundary and a CRLF, followed by the quoted
            // field name.
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(part[0]).append('"');
            // Only file parts carry a filename, so a null file name sends the part as a plain
            // field.
            if (part[1] != null) {
                head.append("; filename=\"").append(part[1]).append('"');
            }
            // Every part gets a Content-Type line, plain fields too; a null content type would be
            // written as the text null. The blank line after it ends the part's headers.
            head.append("\r\nContent-Type: ").append(part[2]).append("\r\n\r\n");
            body.write(head.toString().getBytes(StandardCharsets.UTF_8));
            // The content is written as UTF-8 bytes, and the CRLF after it ends the part.
            body.write(part[3].getBytes(StandardCharsets.UTF_8));
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing delimiter ends with two extra hyphens. With no parts, the body is this line
        // alone.
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        // HttpRequest.Builder.header throws a NullPointerException on a null value, so a token and
        // an accept value are required here.
        HttpRequest request = HttpRequest.newBuilder(URI.create(RunningWebapp.base() + path))
                .POST(BodyPublishers.ofByteArray(body.toByteArray()))
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .header("Accept", accept)
                .header("Authorization", token)
                .build();
        HttpResponse<String> response = HTTP.send(request, BodyHandlers.ofString());
        // A missing Content-Type becomes null in the Answer. BodyHandlers.ofString decodes the
        // body with the response's charset, or UTF-8 when none is given.
        return new Answer(response.statusCode(), response.headers().firstValue("Content-Type").orElse(null),
                response.body(), response.headers());
    }

    /** As RunningWebapp.call(method, path, body, token, media), with the HEADERS (name, value, name, value ...). */
    public static Answer call(String method, String path, String body, String token, String media, String... headers)
            throws Exception {
        // A null body sends no body at all. The media value is sent both as Accept and as
        // Content-Type.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(RunningWebapp.base() + path))
                .method(method, body == null ? BodyPublishers.noBody() : BodyPublishers.ofString(body))
                .header("Accept", media).header("Content-Type", media).header("Authorization", token);
        // Headers are read as name and value pairs. With an odd count, the last name has no value
        // and is skipped.
        for (int i = 0; i + 1 < headers.length; i += 2) {
            // header adds a value rather than replacing one, so a name repeated here is sent next
            // to the earlier values.
            request.header(headers[i], headers[i + 1]);
        }
        HttpResponse<String> response = HTTP.send(request.build(), BodyHandlers.ofString());
        return new Answer(response.statusCode(), response.headers().firstValue("Content-Type").orElse(null),
                response.body(), response.headers());
    }
}
