/*
 * Runs DiscoveryXmlParser on hand-written discovery output in XML and JSON form. XML first goes
 * through sanitizeXmlString, which cuts whatever follows the last closing tag. Then parseXmlString
 * returns the unescaped content and throws DiscoveryFailedException, with the StatusMsg element as
 * message, when the status fails or StatusMsg is absent. JSON goes through
 * parseXmlStringToJsonObject, which checks Start.StatusMsg the same way and throws
 * ImproperDiscoveryJsonException for other shapes. jsonObjectToArray then yields the data entries.
 */
package com.cyvira.discovery.helper.xml;

import com.cyvira.discovery.service.exception.DiscoveryFailedException;
import com.cyvira.discovery.service.exception.ImproperDiscoveryJsonException;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Assert;
import org.junit.Test;

/**
 * Reading what a discovery command printed: trailing junk cut off, the status message checked (a non-zero
 * status or severity fails the discovery), and the discovered content handed back.
 */
public class DiscoveryXmlParserTest {

    @Test
    public void xmlWithOkStatusGivesItsContentAndJunkAfterTheLastTagIsCut() throws Exception {
        // The escaped tags inside AssetDiscovery are the discovered content, and the "# exit 0"
        // line after the closing tag is the junk to be cut.
        String output = "<AssetDiscovery>&lt;vms&gt;&lt;vm name=\"a\"/&gt;&lt;vm name=\"b\"/&gt;&lt;/vms&gt;"
                + "<StatusMsg NBUStatus=\"0\" Severity=\"\"/></AssetDiscovery>\n# exit 0";

        String xml = DiscoveryXmlParser.sanitizeXmlString(output);

        Assert.assertTrue(xml, xml.endsWith("</AssetDiscovery>"));
        // The result leaves out the StatusMsg element and turns &lt; and &gt; back into real tags.
        Assert.assertEquals("<vms><vm name=\"a\"/><vm name=\"b\"/></vms>", DiscoveryXmlParser.parseXmlString(xml));
    }

    @Test
    public void xmlWithFailedOrMissingStatusFailsTheDiscovery() throws Exception {
        for (String status : new String[] {"NBUStatus=\"0\" Severity=\"2\"", "NBUStatus=\"156\""}) {
            try {
                DiscoveryXmlParser.parseXmlString("<AssetDiscovery>x<StatusMsg " + status + "/></AssetDiscovery>");
                Assert.fail("must fail: " + status);
            } catch (DiscoveryFailedException e) {
                // The message is the StatusMsg element written with an explicit end tag, not in
                // the self-closing form that was sent.
                Assert.assertEquals("<StatusMsg " + status + "></StatusMsg>", e.getMessage());
            }
        }
        try {
            DiscoveryXmlParser.parseXmlString("<AssetDiscovery>x</AssetDiscovery>");
            Assert.fail("no status message must fail");
        } catch (DiscoveryFailedException e) {
            Assert.assertTrue(e.getMessage(), e.getMessage().startsWith("No StatusMsg tag found in XML"));
        }
    }

    @Test
    public void jsonWithOkStatusGivesItsDataAndOtherShapesAreRefused() throws Exception {
        // An empty NBUStatus with Severity 0 counts as success here, and both data entries come
        // back.
        JsonNode json = DiscoveryXmlParser.parseXmlStringToJsonObject(
                "{\"Start\":{\"StatusMsg\":{\"NBUStatus\":\"\",\"Severity\":\"0\"},\"data\":[{\"name\":\"a\"},{\"name\":\"b\"}]}}");
        Assert.assertEquals(2, DiscoveryXmlParser.jsonObjectToArray(json).size());

        for (String status : new String[] {"\"NBUStatus\":\"227\",\"Severity\":\"0\"", "\"NBUStatus\":\"0\",\"Severity\":\"4\""}) {
            try {
                DiscoveryXmlParser.parseXmlStringToJsonObject("{\"Start\":{\"StatusMsg\":{" + status + "}}}");
                Assert.fail("must fail: " + status);
            } catch (DiscoveryFailedException e) {
                Assert.assertEquals("{" + status + "}", e.getMessage());
            }
        }
        // A blank string, a top-level array and an object without Start are each refused as
        // improper rather than as a failed discovery.
        for (String improper : new String[] {" ", "[1]", "{\"data\":[]}"}) {
            try {
                DiscoveryXmlParser.parseXmlStringToJsonObject(improper);
                Assert.fail("refused: " + improper);
            } catch (ImproperDiscoveryJsonException e) {
                // refused
            }
        }
    }

    @Test
    public void jsonWithAnOkStatusLackingSeverityGivesItsData() throws Exception {
        // Severity may be left out when NBUStatus is 0.
        JsonNode json = DiscoveryXmlParser.parseXmlStringToJsonObject(
                "{\"Start\":{\"StatusMsg\":{\"NBUStatus\":\"0\"},\"data\":[{\"name\":\"a\"}]}}");
        Assert.assertEquals(1, DiscoveryXmlParser.jsonObjectToArray(json).size());
    }
}
