/*
 * Checks BprdResponseParser on request-daemon text. parseFileList must return all fields of every
 * line in one flat list, keeping a file name with spaces whole. Short, empty and null file lists
 * must be refused with code 9924. parseVMList must keep one name per non-blank line and refuse an
 * empty list with code 9925. The helper line builds well-formed file-list lines so each test can
 * vary only the file name.
 */
package com.cyvira.recovery.parser;

import com.cyvira.recovery.exception.InvalidBprdResponseException;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * The file and VM lists the request daemon sends back for a VM file recovery: 21 leading fields,
 * a file name that may hold spaces, and three trailing fields per line.
 */
public class BprdResponseParserTest {

    /**
     * Builds one response line: tokens f0 to f20 for the 21 leading fields, then the file name,
     * then t1 t2 t3. For example, line("/etc/hosts") ends with "f20 /etc/hosts t1 t2 t3".
     */
    private static String line(String fileName) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 21; i++) {
            sb.append('f').append(i).append(' ');
        }
        return sb.append(fileName).append(" t1 t2 t3").toString();
    }

    @Test
    public void eachLineGivesTwentyFiveFieldsWithTheNameKeptWhole() throws InvalidBprdResponseException {
        // The first file name itself contains t1 t2 t3, so the parser must take the three trailing
        // fields from the end of the line, not from their first occurrence.
        List<String> parsed = new BprdResponseParser().parseFileList(line("/data/a t1 t2 t3 b.txt") + "\n" + line("/etc/hosts"));

        // Two lines of 25 fields each give 50 entries in a single list.
        Assert.assertEquals(50, parsed.size());
        Assert.assertEquals("f0", parsed.get(0));
        Assert.assertEquals("f20", parsed.get(20));
        Assert.assertEquals("/data/a t1 t2 t3 b.txt", parsed.get(21));
        Assert.assertEquals(Arrays.asList("t1", "t2", "t3"), parsed.subList(22, 25));
        // The second line starts at index 25, so its file name sits at 25 + 21 = 46.
        Assert.assertEquals("/etc/hosts", parsed.get(25 + 21));
    }

    @Test
    public void shortOrEmptyFileListIsRejected() {
        // line("x") contains " t3" only once, at the end, so removing it leaves 24 fields, one
        // short of a full line.
        String tooShort = line("x").replace(" t3", "");
        for (String response : new String[]{tooShort, "", null}) {
            try {
                new BprdResponseParser().parseFileList(response);
                Assert.fail("accepted: " + response);
            } catch (InvalidBprdResponseException e) {
                Assert.assertEquals(9924, e.getErrorCode());
            }
        }
    }

    @Test
    public void vmListDropsPaddingAndBlankLines() throws InvalidBprdResponseException {
        // Trailing NUL characters and empty lines are dropped, while the space inside "vm 2" is
        // kept.
        Assert.assertEquals(Arrays.asList("vm1", "vm 2"), new BprdResponseParser().parseVMList("\nvm1\n\nvm 2\n\0\0"));
        try {
            new BprdResponseParser().parseVMList("");
            Assert.fail("empty VM list accepted");
        } catch (InvalidBprdResponseException e) {
            // An empty VM list has its own code, 9925, apart from the file-list code 9924.
            Assert.assertEquals(9925, e.getErrorCode());
        }
    }
}
