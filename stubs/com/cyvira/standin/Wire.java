/*
 * The strings of the backup server daemons' wire format (com.cyvira.socket.ConnectionManager) as the daemon stand-ins
 * (stubs/com/cyvira/standin/**) read and write them: a 4-byte length and the UTF-8 bytes.
 */
package com.cyvira.standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class Wire {

    private Wire() {
    }

    public static String readString(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static void writeString(DataOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }
}
