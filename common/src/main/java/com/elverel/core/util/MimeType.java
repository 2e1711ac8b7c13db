package com.elverel.core.util;

/**
 * A content type for responses and exported files, with the file extension that goes with it.
 * {@link #toString()} gives the type as a Content-Type header names it, without parameters.
 */
public final class MimeType {

    public static final MimeType TEXT = new MimeType("text/plain", ".txt");
    public static final MimeType TEXT_PLAIN = new MimeType("text/plain", ".txt");
    public static final MimeType TEXT_XML = new MimeType("text/xml", ".xml");
    public static final MimeType APPLICATION_JSON = new MimeType("application/json", ".json");
    public static final MimeType APPLICATION_PDF = new MimeType("application/pdf", ".pdf");
    public static final MimeType APPLICATION_OCTET_STREAM = new MimeType("application/octet-stream", "");
    public static final MimeType IMAGE_PNG = new MimeType("image/png", ".png");

    private static final MimeType TEXT_CSV = new MimeType("text/csv", ".csv");

    private static final MimeType[] KNOWN = {
        TEXT_PLAIN, TEXT_XML, TEXT_CSV, APPLICATION_JSON, APPLICATION_PDF, APPLICATION_OCTET_STREAM, IMAGE_PNG };

    private final String m_baseType;
    private final String m_fileExtension;

    private MimeType(String baseType, String fileExtension) {
        m_baseType = baseType;
        m_fileExtension = fileExtension;
    }

    /**
     * Finds the type for a content type ("image/png", parameters and case aside) or a format name
     * ("png", "PNG"). A content type that is not one of the constants gives a type of its own,
     * without file extension; null or an unknown format name gives APPLICATION_OCTET_STREAM.
     */
    public static MimeType getMimeType(String typeOrFormat) {
        if (typeOrFormat == null) {
            return APPLICATION_OCTET_STREAM;
        }
        String name = typeOrFormat.split(";")[0].trim().toLowerCase();
        for (MimeType type : KNOWN) {
            if (type.m_baseType.equals(name) || type.m_fileExtension.equals("." + name)) {
                return type;
            }
        }
        return name.contains("/") ? new MimeType(name, "") : APPLICATION_OCTET_STREAM;
    }

    public String getBaseType() {
        return m_baseType;
    }

    /**
     * @return the extension with its dot, for example ".png"; empty when none goes with the type
     */
    public String getFileExtension() {
        return m_fileExtension;
    }

    /**
     * @return whether both name the same type
     */
    public boolean match(MimeType other) {
        return other != null && m_baseType.equals(other.m_baseType);
    }

    @Override
    public String toString() {
        return m_baseType;
    }
}
