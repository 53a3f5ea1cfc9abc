/*
 * Parses INI-style text held in bytes into sections whose names and keys are upper-cased. The
 * constructor copies the chosen byte range and calls parseLines, which decodes it, normalizes line
 * endings, splits it into lines and fills the section name list and the section maps in file
 * order. getSection reads the result case-insensitively. It returns an empty map for an unknown
 * section or when nothing was parsed.
 */
package app.config;

import java.util.ArrayList;
import java.util.HashMap;

import app.codes.StringUtils;

public class IniParser {
    public byte[] data = new byte[0];
    public String title = "";
    public String charset = "UTF-8";
    public HashMap<String, HashMap<String, String>> sections = null;
    public ArrayList<String> lines = null;
    public ArrayList<String> sectionNames = null;
    /**
     * end is an exclusive bound clipped to the array length: with a 10-byte array, offset 2 and
     * end 50, size becomes 10 - 2 = 8. A size of zero or less returns early, leaving sections and
     * sectionNames null.
     */
    public IniParser(byte[] bytes, int offset, int end, String encoding) {
        if (encoding.length() > 0) {
            this.charset = encoding;
        }
        int size = end;
        if (size > bytes.length) {
            size = bytes.length;
        }
        size -= offset;
        if (size <= 0) {
            return;
        }

        this.data = new byte[size];
        System.arraycopy(bytes, offset, this.data, 0, size);
        this.sectionNames = new ArrayList();
        this.sections = new HashMap();
        this.parseLines(this.lines, this.sectionNames, this.sections);
    }
    public HashMap<String, String> getSection(String name) {
        // Section names are stored upper-cased, so "systemsetting" finds a section written as
        // [SystemSetting].
        if (((this.sections != null) && (this.sections.containsKey(name.toUpperCase())))) {
            return this.sections.get(name.toUpperCase());
        }

        return new HashMap();
    }
    /**
     * Clears the given name list and map, then fills them. A null argument is replaced by a local
     * object the caller never sees. Lines before the first section header have no map to go into
     * and are dropped.
     */
    public final void parseLines(ArrayList<String> list, ArrayList<String> sectionNames, HashMap<String, HashMap<String, String>> sections) {
        if (sectionNames == null) {
            sectionNames = new ArrayList();
        }

        sectionNames.clear();
        if (sections == null) {
            sections = new HashMap();
        }

        sections.clear();
        if ((this.data != null) && (this.data.length > 0)) {
            String text;
            if (this.charset.length() > 0) {
                text = ByteDecoder.decode(this.data, 0, this.data.length, this.charset);
            } else {
                text = ByteDecoder.decodeGbk(this.data, 0, this.data.length);
            }

            // CRLF is replaced before lone CR so a Windows line ending becomes one line break, not
            // two.
            text = text.replaceAll("\r\n", "\n");
            text = text.replaceAll("\r", "\n");
            if (list == null) {
                list = new ArrayList();
            }

            StringUtils.splitInto(text, "\n", list);
            HashMap<String, String> curMap = null;
            String curName = null;
            for (int i = 0; i < list.size(); i += 1) {
                String line = list.get(i).trim();
                // lines starting with ';' are comments
                if (((line.length() > 0) && (line.charAt(0) != 59))) {
                    // "[name]" starts a new section
                    if (line.charAt(0) == 91) {
                        int rightCharIdx = line.indexOf(93);
                        // A '[' with no ']' after it is not treated as a header and falls through
                        // to key parsing, while "[]" gives an empty section name.
                        if (rightCharIdx > 0) {
                            // The previous section's map is stored under its own name before a
                            // new map starts.
                            if ((sectionNames.size() > 0) && (curMap != null)) {
                                sections.put(curName, curMap);
                            }
                            String sectionName = line.substring(1, rightCharIdx).toUpperCase();
                            if (sectionNames.indexOf(sectionName) < 0) {
                                sectionNames.add(sectionName);
                            }

                            curName = sectionName;
                            // A repeated header reuses the map already stored under that name, so
                            // its keys merge and later values overwrite earlier ones.
                            curMap = sections.containsKey(sectionName) ? sections.get(sectionName) : new HashMap();
                            continue;
                        }
                    }

                    int equalIdx = line.indexOf("=");
                    String key = "";
                    String value = "";
                    // Neither side of '=' is trimmed: "a = b" stores key "A " with value " b", and
                    // "a=" stores an empty value. A line with no '=', or starting with '=', is
                    // stored with its upper-cased whole text as key and its text as value.
                    if (equalIdx > 0) {
                        key = line.substring(0, equalIdx);
                        if (equalIdx < line.length() - 1) {
                            value = line.substring(equalIdx + 1);
                        }
                        line = key;
                    } else {
                        value = line;
                    }

                    if (curMap != null) {
                        curMap.put(line.toUpperCase(), value);
                    }
                }
            }

            // The last section has no following header to trigger storing it, so it is stored
            // here.
            if ((sectionNames.size() > 0) && (curMap != null)) {
                sections.put(curName, curMap);
            }
        }
    }
}
