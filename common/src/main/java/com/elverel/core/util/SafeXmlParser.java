package com.elverel.core.util;

import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses XML text without resolving external entities or loading external DTDs, so a document
 * cannot make the server read files or URLs.
 */
public final class SafeXmlParser {

    private SafeXmlParser() {
    }

    public static Document parseText(String text) throws DocumentException {
        SAXReader reader = new SAXReader();
        // All three features are set before any parse; if the parser rejects one of them, the text
        // is never parsed and a DocumentException is thrown.
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            throw new DocumentException(e);
        }
        return reader.read(new InputSource(new StringReader(text)));
    }
}
