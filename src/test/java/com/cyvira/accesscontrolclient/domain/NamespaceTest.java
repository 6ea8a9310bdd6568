/*
 * Checks Namespace through its public face: the encoded "|part|part|" text, parsing it back to an
 * equal value and hash, JSON as a plain string, validity, parent and ancestor queries, and the int
 * segments. Each test builds its own namespaces, so the tests share no state and can run in any
 * order. ROOT is the only shared value, and one assertion relies on getParent handing back that
 * very instance.
 */
package com.cyvira.accesscontrolclient.domain;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Namespaces name every protected object and operation: their "|part|part|" text form (parts
 * URL-encoded so a "|" inside a part cannot split it), what counts as well formed, and the
 * parent/ancestor relations access checks walk.
 */
public class NamespaceTest {

    @Test
    public void partsAreEncodedSoTheTextFormRoundTrips() throws IOException {
        // Each part holds one character the text form must escape, so one round trip covers the
        // space, the separator and the escape sign itself.
        Namespace namespace = new Namespace("VM ware", "a|b", "x%");

        Assert.assertEquals("|VM+ware|a%7Cb|x%25|", namespace.toString());
        Namespace parsed = Namespace.fromString(namespace.toString());
        Assert.assertEquals(Arrays.asList("VM ware", "a|b", "x%"), toList(parsed));
        Assert.assertEquals(namespace, parsed);
        Assert.assertEquals(namespace.hashCode(), parsed.hashCode());
        Assert.assertEquals("|", Namespace.ROOT.toString());
        Assert.assertTrue(Namespace.fromString("|").isRoot());

        ObjectMapper mapper = new ObjectMapper();
        // Jackson writes the namespace as a single JSON string holding its encoded text, not as an
        // object of parts.
        Assert.assertEquals("\"|VM+ware|a%7Cb|x%25|\"", mapper.writeValueAsString(namespace));
        Assert.assertEquals(namespace, mapper.readValue("\"|VM+ware|a%7Cb|x%25|\"", Namespace.class));
    }

    @Test
    public void malformedTextIsRejected() {
        // In turn: null, empty text, blank text, text without its trailing "|", text without its
        // leading "|", and a "%" escape with non-hex digits; String.valueOf turns null into "null"
        // for the failure message.
        for (String bad : new String[] {null, "", "  ", "A|B|", "|A|B", "|%zz|"}) {
            Assert.assertFalse(String.valueOf(bad), Namespace.isValid(bad));
        }
        Assert.assertTrue(Namespace.isValid("|A|B|"));
        try {
            new ObjectMapper().readValue("\"A|B\"", Namespace.class);
            Assert.fail("malformed namespace deserialized");
        } catch (IOException expected) {
            Assert.assertTrue(expected.getMessage().contains("A|B is malformed"));
        }
    }

    @Test
    public void parentsAndAncestorsFollowWholeParts() {
        Namespace abc = new Namespace("A", "B", "C");

        Assert.assertEquals(new Namespace("A", "B"), abc.getParent());
        // A one-part namespace's parent is the shared ROOT instance itself, not merely an equal
        // one.
        Assert.assertSame(Namespace.ROOT, new Namespace("A").getParent());
        // getParents lists the ancestors from the root down and leaves out the namespace itself.
        Assert.assertEquals(Arrays.asList(Namespace.ROOT, new Namespace("A"), new Namespace("A", "B")), abc.getParents());
        Assert.assertEquals("C", abc.leaf());

        Assert.assertTrue(Namespace.ROOT.isAncestorOf(abc));
        // A namespace counts as its own ancestor, but a longer one is never an ancestor of a
        // shorter one.
        Assert.assertTrue(abc.isAncestorOf(abc));
        Assert.assertTrue(new Namespace("A", "B").isAncestorOf(abc));
        Assert.assertFalse(abc.isAncestorOf(new Namespace("A", "B")));
        // Ancestry compares whole parts: "A" is no ancestor of "AB", although the text "|A" begins
        // "|AB|".
        Assert.assertFalse(new Namespace("A").isAncestorOf(new Namespace("AB")));
        Assert.assertFalse(abc.isAncestorOf(null));
        // Joining two namespaces appends the second's parts after the first's.
        Assert.assertEquals(new Namespace("A", "B", "C"), new Namespace(new Namespace("A"), new Namespace("B", "C")));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rootHasNoParent() {
        Namespace.ROOT.getParent();
    }

    @Test
    public void segmentsOfAnAncestorArePrefixOfItsDescendants() {
        IntBuffer parent = new Namespace("A").getSegments();
        IntBuffer child = new Namespace("A", "B").getSegments();
        IntBuffer sibling = new Namespace("AB").getSegments();

        // root "|", then each part with its separator padded to whole ints
        Assert.assertEquals(2, parent.remaining());
        // "A|" fits in one int, giving 2 with the root; "abcdefg|" is 8 bytes, so two ints, plus
        // one for the root gives 3.
        Assert.assertEquals(3, child.remaining());
        Assert.assertEquals(3, new Namespace("abcdefg").getSegments().remaining());
        // duplicate gets its own limit, so child keeps its 3 ints; IntBuffer.equals compares only
        // the remaining ints, here the first two.
        Assert.assertEquals(parent, ((IntBuffer) child.duplicate().limit(2)));
        // "AB|" and "A|" differ in the second int, so siblings whose text merely shares a prefix
        // don't share segments.
        Assert.assertNotEquals(parent, ((IntBuffer) sibling.duplicate().limit(2)));
        // big-endian ints keep byte order: "A|" sorts before "B|"
        Assert.assertTrue(new Namespace("A").getSegments().get(1) < new Namespace("B").getSegments().get(1));
    }

    /**
     * Collects the decoded parts in iteration order so they can be compared with plain strings.
     */
    private static List<String> toList(Namespace namespace) {
        List<String> parts = new java.util.ArrayList<>();
        namespace.forEach(parts::add);
        return parts;
    }
}
