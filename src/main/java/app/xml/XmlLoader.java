/*
 * Downloads a page with a plain GET and decodes it as UTF-8 text, parses such text into a DOM with
 * external entities replaced by empty input, and reads a node's trimmed text. Each step swallows
 * its exceptions: they are logged with their stack trace, and the step returns "" or null.
 */
package app.xml;

import PrineVo.tztAjaxLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Fetches an XML text over HTTP and reads it as a DOM document. Failures give "" or null and are
 * logged.
 */
public class XmlLoader {

    public String loadText(String url) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take up to 5 seconds and each read up to 10 seconds; a timeout lands
            // in the catch and gives "".
            con.setConnectTimeout(5000);
            con.setReadTimeout(10000);
            // Any status other than 200, including other 2xx codes, gives "" without reading the
            // body.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = con.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                // The bytes are decoded as UTF-8 whatever charset the response declares.
                return out.toString("UTF-8");
            } finally {
                in.close();
                con.disconnect();
            }
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            return "";
        }
    }

    public Document parseDocument(String text) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // Every external entity or DTD the text points at resolves to empty input, so parsing
            // never reads from the systemId.
            builder.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            // A null text throws inside the try and so gives null, like any parse error.
            return builder.parse(new ByteArrayInputStream(text.getBytes("UTF-8")));
        } catch (Exception e) {
            tztAjaxLog.e("error", tztAjaxLog.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Both a null node and a node with no text content give "", so callers never get null.
     */
    public String getNodeValue(Node node) {
        String value = node == null ? null : node.getTextContent();
        return value == null ? "" : value.trim();
    }
}
