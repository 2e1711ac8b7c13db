package com.elverel.api.rest.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Utility to interrogate files and assertain their properties
 *
 */
public class FileCheckUtils {

    /**
     * The signature is the bytes of "<?xml" in the platform default charset, so the comparison
     * depends on that charset; an XML file starting with a byte order mark or whitespace will not
     * match.
     */
    private static final byte[] XML_FILE_SIGNATURE = new String("<?xml").getBytes();
    private static Logger s_logger = Logger.getLogger(FileCheckUtils.class);

    /**
     * Checks whether the file contains the signature of an XML file.
     * Reads the first few bytes of the file to verify the signature.
     *
     * @param xmlFile - the file that needs to be checked
     * @return whether or not the file has the XML file signature
     * @throws IOException - if there is a problem reading the file
     */
    public static boolean isXMLFile(File xmlFile) throws IOException {
        FileInputStream inputStream = FileUtils.openInputStream(xmlFile);
        byte[] fileSig = new byte[XML_FILE_SIGNATURE.length];
        try {
            // A single read may return fewer bytes than requested; a file shorter than the
            // signature leaves trailing zero bytes, so the comparison then fails rather than
            // throwing.
            inputStream.read(fileSig);
        }
        finally {
            // Closed before comparing so the stream is released even when the read throws.
            inputStream.close();
        }

        boolean cmpVal = Arrays.equals(fileSig, XML_FILE_SIGNATURE);
        // Logged at error level on every call, whether or not the file matches.
        s_logger.error("Comparing file contents\"" + Arrays.toString(fileSig) + "\" and XML signature \"" +
                Arrays.toString(XML_FILE_SIGNATURE) + "\" Result: " + cmpVal);

        return cmpVal;
    }
}
