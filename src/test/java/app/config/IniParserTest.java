/*
 * Tests IniParser.getSection on the shipped settings asset and on inline text. Section names match
 * in any case and keys come back upper-cased. Lines starting with ';' and lines before the first
 * section are dropped. A value is split at the first '='. A bare line maps to itself. A lone '\r'
 * ends a line. A repeated section adds to the earlier one.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Reading tzt_SystemSetting.ini, where the address lists and versions come from. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IniParserTest {

    private static HashMap<String, String> section(String text, String name) {
        // The same charset is used to encode the text and to parse it. The whole array is parsed
        // (offset 0, full length).
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        return new IniParser(data, 0, data.length, "UTF-8").getSection(name);
    }

    @Test
    public void readsTheShippedSystemSettings() throws Exception {
        // This path is relative to the module's working directory. Changing the shipped asset can
        // break this test.
        byte[] data = Files.readAllBytes(new File("src/main/assets/tzt_SystemSetting.ini").toPath());
        HashMap<String, String> settings = new IniParser(data, 0, data.length, "UTF-8").getSection("systemsetting");
        assertTrue(settings.get("TZTNEWHQHOSTPORT").startsWith("127.0.0.1:"));
        assertTrue(settings.get("TZTNEWJYHOSTPORT").endsWith("&"));
        assertFalse(settings.get("TZT_TZTVERSION").isEmpty());
    }

    @Test
    public void sectionsKeysCommentsAndValues() {
        String ini = ";comment\r\nlost=before any section\r\n[One]\r\nkey=value=with=equals\r\n;x=1\r\nempty=\r\n"
                + "bare\r\n[two]\r\nKey=2\r\n";
        HashMap<String, String> one = section(ini, "one");
        // Only the first '=' splits the line: everything after it is the value.
        assertEquals("value=with=equals", one.get("KEY"));
        assertEquals("", one.get("EMPTY"));
        // A line with no '=' becomes a key whose value is its own text.
        assertEquals("bare", one.get("BARE"));
        assertFalse(one.containsKey(";X"));
        // Keys that appear before any [section] header belong to no section.
        assertFalse(one.containsKey("LOST"));
        assertEquals("2", section(ini, "TWO").get("KEY"));
        assertTrue(section(ini, "missing").isEmpty());
        assertTrue(section("", "one").isEmpty());
    }

    @Test
    public void linesEndingInACarriageReturnAndARepeatedSection() {
        // Only '\r' ends lines here, and [One] appears twice.
        String ini = "[One]\rkey=1\r[Two]\rkey=2\r[One]\rmore=3\r";
        assertEquals("1", section(ini, "one").get("KEY"));
        // MORE comes from the second [One] block and joins the first block's keys.
        assertEquals("3", section(ini, "one").get("MORE"));
        assertEquals("2", section(ini, "two").get("KEY"));
        // A key from one section does not leak into another.
        assertFalse(section(ini, "two").containsKey("MORE"));
    }
}
