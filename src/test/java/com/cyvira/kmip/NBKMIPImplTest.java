/*
 * Tests NBKMIPImpl's exchange with its external utility by replacing its process field, through
 * reflection, with a shell script that echoes requests. Each message is framed as a decimal byte
 * count, a newline, then that many bytes. The echo therefore matches only when NBKMIPImpl writes
 * the UTF-8 byte length rather than a character count. Any argument makes the script answer with
 * an error on stderr instead.
 */
package com.cyvira.kmip;

import com.cyvira.kmip.exception.NBKMIPException;
import com.cyvira.utilities.NBProcess;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Assert;
import org.junit.Test;

public class NBKMIPImplTest {

    /**
     * The key management utility's side of the exchange: reads the length line, then exactly that many
     * bytes, and answers on stdout (or, with an error, on stderr and a failing exit) in the same framing.
     */
    private static final String UTILITY =
            "read len\n"
            + "body=$(head -c \"$len\")\n"
            + "if [ -n \"$1\" ]; then err='{\"errNo\":1290,\"errMsg\":\"key not found\"}'; "
            + "printf '%s\\n%s\\n' ${#err} \"$err\" >&2; exit 3; fi\n"
            + "printf '%s\\n%s\\n' \"$(printf '%s' \"$body\" | wc -c)\" \"$body\"\n";

    /**
     * Writes UTILITY to a temporary file and runs it with /bin/sh. Any args follow the script
     * path, so the first one arrives as $1 and switches the script to its error answer.
     */
    private static NBKMIPImpl withUtility(String... args) throws Exception {
        Path script = Files.createTempFile("nbkmiputil", ".sh");
        Files.write(script, UTILITY.getBytes(StandardCharsets.US_ASCII));
        String[] command = new String[2 + args.length];
        command[0] = "/bin/sh";
        command[1] = script.toString();
        System.arraycopy(args, 0, command, 2, args.length);
        // setTestEnv(true) is applied before the process field is replaced with the script
        // command.
        NBKMIPImpl kmip = new NBKMIPImpl(0, 20, TimeUnit.SECONDS);
        kmip.setTestEnv(true);
        Field process = NBKMIPImpl.class.getDeclaredField("process");
        process.setAccessible(true);
        process.set(kmip, new NBProcess.Builder(Arrays.asList(command)).build());
        return kmip;
    }

    @Test
    public void theRequestIsFramedByItsUtf8ByteCount() throws Exception {
        // In "café-数据", é takes 2 UTF-8 bytes and each CJK character takes 3, so a character count
        // would be 5 short and head -c would cut the body.
        String request = "{\"operation\":\"listKeys\",\"keyGroup\":\"caf\u00e9-\u6570\u636e\"}";
        Assert.assertEquals(request, withUtility().performOperation(request));
    }

    @Test
    public void aFailingUtilityReportsTheErrorItWroteOnStderr() throws Exception {
        NBKMIPException e = Assert.assertThrows(NBKMIPException.class,
                () -> withUtility("fail").performOperation("{\"operation\":\"getKeys\"}"));
        // 1290 is the errNo the script writes on stderr, so NBKMIPImpl must have read the error
        // from there.
        Assert.assertEquals(1290, e.getErrorCode());
    }
}
