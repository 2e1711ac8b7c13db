/*
 * Reads and writes an export archive, a zip holding a SQL dump, an optional repository error list,
 * repository files whose entry names start with "repoItem", and a manifest.xml describing the
 * export. Writer adds files through ZipBuilder and appends the manifest only when close is called.
 * The reading side opens a fresh ZipInputStream for each operation and scans entries forward until
 * it finds the one it needs, because a zip stream cannot be rewound. Manifest is an immutable
 * value that round-trips through a single XML element whose attributes carry the six fields, and
 * getManifest parses it once and caches it.
 */
package com.elverel.model.workgroup.export;

import com.elverel.core.util.ZipBuilder;
import com.elverel.model.workgroup.ExportableType;
import com.elverel.model.workgroup.ExportableType.ExportableTypeName;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class ExportFile {

    private final Log m_logger = LogFactory.getLog(getClass());

    private static final String MANIFEST_FILE_NAME = "manifest.xml";
    private static final String SQL_FILE_NAME = "export.sql";
    private static final String REPO_ERROR_LIST_FILE_NAME = "repo_error_list.csv";

    /**
     * Written into every manifest by Writer.createManifestFile, and returned by
     * getExportFormatVersion after reading, so a reader can check which layout produced the
     * archive.
     */
    private static final Integer EXPORT_FORMAT_VERSION = 1;

    /**
     * Marks repository entries: a file named doc.pdf is stored as repoItemdoc.pdf and extracted
     * back as doc.pdf.
     */
    private static final String REPO_ITEM_PREFIX = "repoItem";

    private final File m_file;
    /**
     * Parsed lazily by getManifest; it stays null until a read succeeds, so a failed read is
     * retried on the next call.
     */
    private Manifest m_manifest = null;
    /**
     * Guards the null check and the assignment together, so concurrent callers parse the manifest
     * only once.
     */
    private final Object m_manifestLock = new Object();

    public ExportFile(File file) {
        m_file = file;
    }

    /**
     * Only the last part of the path is used, so two files with the same name in different
     * directories produce the same entry name.
     */
    private String getRepositoryItemName(File file) {
        return String.format("%s%s", REPO_ITEM_PREFIX, file.getName());
    }

    /**
     * A prefix test only: every entry whose name starts with the prefix is treated as a repository
     * item.
     */
    private boolean isRepositoryItemFileName(String name) {
        return name.startsWith(REPO_ITEM_PREFIX);
    }

    /**
     * Inverse of getRepositoryItemName: repoItemdoc.pdf becomes doc.pdf.
     */
    private String getRepositoryItemOutputFileName(String name) {
        return name.substring(REPO_ITEM_PREFIX.length());
    }

    public File getFile() {
        return m_file;
    }

    /**
     * Returns the cached manifest. Otherwise it locates manifest.xml and reads it to a string;
     * IOUtils.toString stops at the end of that entry because ZipInputStream reports end of stream
     * at each entry boundary.
     */
    public Manifest getManifest() {
        synchronized (m_manifestLock) {
            if (m_manifest == null) {
                ZipInputStream in = null;
                try {
                    in = new ZipInputStream(new BufferedInputStream(new FileInputStream(m_file)));
                    // A missing manifest raises findEntry's RuntimeException, which the
                    // IOException catch does not wrap; the finally still closes the stream.
                    findEntry(MANIFEST_FILE_NAME, in);
                    String xml = IOUtils.toString(in);
                    m_manifest = Manifest.deserialize(xml);
                } catch (IOException e) {
                    String message = String.format("caught exception while reading the zip file %s", m_file.getAbsolutePath());
                    throw new RuntimeException(message, e);
                } finally {
                    IOUtils.closeQuietly(in);
                }
            }
        }
        return m_manifest;
    }

    public void extractSqlDump(File outputFile) {
        extractFile(SQL_FILE_NAME, outputFile);
    }

    /**
     * Any RuntimeException is swallowed, whether from a missing entry or from a wrapped I/O
     * failure. The caller then gets no exception and may find no output file.
     */
    public void extractFailedRepoItems(File outputFile) {
        try {
            extractFile(REPO_ERROR_LIST_FILE_NAME, outputFile);
        } catch (RuntimeException e) {
            m_logger.debug("Unable to extract repo error list file. Export file probably from an old release.");
        }
    }

    /**
     * Deletes an existing regular file at outputFile before opening the archive, and throws if
     * that delete fails. A directory at that path is left alone, so FileOutputStream fails later
     * and the IOException comes back wrapped.
     */
    private void extractFile(String filename, File outputFile) {
        if(outputFile.isFile() && !outputFile.delete()) {
            throw new RuntimeException(String.format("couldn't delete the file %s", outputFile.getAbsolutePath()));
        }

        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new BufferedInputStream(new FileInputStream(m_file)));
            findEntry(filename, in);
            writeToFile(in, outputFile);
        }
        catch(IOException e) {
            throw new RuntimeException(String.format("caught exception while reading the zip file %s", m_file.getAbsolutePath()), e);
        }
        finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Makes one pass over every entry, writing each repository item into targetDirectory and
     * overwriting files of the same name. Other entries are skipped, because getNextEntry discards
     * any unread data of the current entry.
     */
    public void extractRepoFiles(File targetDirectory) {
        if(!targetDirectory.isDirectory()) {
            throw new IllegalArgumentException(String.format("not a valid directory: %s", targetDirectory.getAbsolutePath()));
        }

        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new BufferedInputStream(new FileInputStream(m_file)));
            ZipEntry entry = in.getNextEntry();

            while(entry != null) {
                final String entryName = entry.getName();

                if(isRepositoryItemFileName(entryName)) {
                    // keep only the file name so entries can't escape the target directory
                    File outputFile = new File(targetDirectory, new File(getRepositoryItemOutputFileName(entryName)).getName());
                    // Copies only the current entry's bytes and leaves the stream open, so the
                    // loop can move on to the next entry.
                    writeToFile(in, outputFile);
                }

                entry = in.getNextEntry();
            }
        }
        catch(IOException e) {
            throw new RuntimeException(String.format("caught exception while reading the zip file %s", m_file.getAbsolutePath()), e);
        }
        finally {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Consumes every entry before the match, so only forward lookups work on one stream, and the
     * first entry with an equal name wins. If nothing matches, it throws an unchecked exception
     * naming both the entry and the archive.
     */
    private ZipEntry findEntry(String name, ZipInputStream zipStream) throws IOException {
        ZipEntry entry = zipStream.getNextEntry();

        while(entry != null) {
            if(name.equals(entry.getName())) {
                return entry;
            }
            entry = zipStream.getNextEntry();
        }

        throw new RuntimeException(String.format("didn't find the %s file in this export file %s", name, m_file.getAbsolutePath()));
    }

    /**
     * Closes only the output stream. The caller owns the input and must close it, which lets a zip
     * stream stay usable across several entries.
     */
    private void writeToFile(InputStream in, File outputFile) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(outputFile);
            IOUtils.copyLarge(in, out);
            out.flush();
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Call order: construct (this opens the zip), add the SQL dump, the error list and repository
     * files, then call close exactly once, which appends manifest.xml and finishes the archive.
     */
    public static class Writer {

        private ZipBuilder m_zipBuilder;
        private final ExportFile m_exportFile;

        private String m_exportSchema;
        private final ExportableTypeName m_exportType;
        private final String m_exportableName;
        private final String m_sourceSystem;

        public Writer(File outputFile, ExportableTypeName exportType, String exportableName, String sourceSystem) {
            m_exportType = exportType;
            m_exportableName = exportableName;
            m_sourceSystem = sourceSystem;

            try {
                m_zipBuilder = new ZipBuilder(outputFile.toPath(), true);
            } catch (IOException e) {
                throw new RuntimeException(String.format("caught exception '%s' while creating a zip file %s", e.getMessage(), outputFile.getAbsolutePath()), e);
            }

            // An ExportFile over the same path, used here only to build repository entry names
            // with the shared prefix.
            m_exportFile = new ExportFile(outputFile);
        }

        public void setSQLDump(String exportSchema, File sqlFile) {
            // Remembered for the manifest, which is built only at close, so the last value set
            // before close is the one recorded.
            m_exportSchema = exportSchema;
            addFileToZip(SQL_FILE_NAME, sqlFile);
        }

        public void setRepoErrorList(File errorList) {
            addFileToZip(REPO_ERROR_LIST_FILE_NAME, errorList);
        }

        /**
         * The entry name comes from the file's name alone, prefixed by getRepositoryItemName.
         */
        public void addRepoFile(Long repoId, File file) {
            final String name = m_exportFile.getRepositoryItemName(file);
            addFileToZip(name, file);
        }

        /**
         * The manifest is added before the builder is closed, so its entry becomes part of the
         * finished archive; an IOException from either step is rethrown unchecked.
         */
        public void close() {
            try {
                createManifestFile();
                m_zipBuilder.close();
            }
            catch(IOException e) {
                throw new RuntimeException(String.format("caught IOException while closing the zip file builder: %s", e.getMessage()), e);
            }
        }

        private void createManifestFile() throws IOException {
            // creationTime is taken at close time, not when the Writer was created.
            Manifest manifest = new Manifest(EXPORT_FORMAT_VERSION, m_exportType, m_exportableName, m_exportSchema, m_sourceSystem, new Date());
            // The XML is encoded as UTF-8 bytes and added under the name getManifest later looks
            // for.
            m_zipBuilder.addFile(IOUtils.toInputStream(manifest.serialize(), "UTF-8"), Paths.get(MANIFEST_FILE_NAME));
        }

        private void addFileToZip(String name, File file) {
            try {
                m_zipBuilder.addFile(file.toPath(), Paths.get(name));
            } catch (IOException e) {
                throw new RuntimeException(String.format("caught exception while adding file %s to zip %s with name %s", file.getAbsolutePath(), m_zipBuilder.getPath().toAbsolutePath().toString(), name));
            }
        }
    }

    /**
     * Immutable description of an export, carrying the format version, the type, the exportable
     * name, the schema, the source host and the creation time.
     */
    public static class Manifest {
        private static final String SOURCE_HOST = "sourceSystem";
        private static final String CREATION_TIME = "creationTime";
        private static final String EXPORTABLE_NAME = "exportableName";
        private static final String EXPORT_TYPE = "exportType";
        private static final String EXPORT_SCHEMA = "exportSchema";
        private static final String FORMAT_VERSION = "formatVersion";
        private static final String EXPORT_MANIFEST_ELEMENT = "exportManifest";

        /**
         * Millisecond precision with an RFC 822 zone offset such as +0100; deserialize parses with
         * this same pattern, so serialized times round-trip.
         */
        private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

        private final Integer m_exportFormatVersion;
        private final ExportableTypeName m_exportableTypeName;
        private final String m_exportableName;
        private final String m_sourceHost;
        private final Date m_creationTime;
        private final String m_exportSchema;

        public Manifest(Integer exportFormatVersion, ExportableTypeName exportableTypeName,
                String exportableName, String exportSchema, String sourceHost, Date creationTime) {
            m_exportFormatVersion = exportFormatVersion;
            m_exportableTypeName = exportableTypeName;
            m_exportableName = exportableName;
            m_exportSchema = exportSchema;
            m_sourceHost = sourceHost;
            m_creationTime = creationTime;
        }

        public Integer getExportFormatVersion() {
            return m_exportFormatVersion;
        }

        public ExportableTypeName getExportableTypeName() {
            return m_exportableTypeName;
        }

        public String getExportableName() {
            return m_exportableName;
        }

        public String getSourceHost() {
            return m_sourceHost;
        }

        public Date getCreationTime() {
            return m_creationTime;
        }

        public String getExportSchema() {
            return m_exportSchema;
        }

        /**
         * Builds an XML declaration followed by one empty exportManifest element, with each field
         * as an attribute, for example formatVersion="1". Any failure comes back as a
         * RuntimeException.
         */
        private String serialize() {
            StringWriter out;
            XMLStreamWriter xmlWriter;

            try {
                out = new StringWriter();
                xmlWriter = XMLOutputFactory.newInstance().createXMLStreamWriter(out);

                xmlWriter.writeStartDocument();

                xmlWriter.writeStartElement(EXPORT_MANIFEST_ELEMENT);
                xmlWriter.writeAttribute(FORMAT_VERSION, m_exportFormatVersion.toString());
                // The type is stored through getName and mapped back with
                // ExportableType.getExportableTypeName when read.
                xmlWriter.writeAttribute(EXPORT_TYPE, m_exportableTypeName.getName());
                xmlWriter.writeAttribute(EXPORTABLE_NAME, m_exportableName);
                xmlWriter.writeAttribute(EXPORT_SCHEMA, m_exportSchema);
                xmlWriter.writeAttribute(CREATION_TIME, TIMESTAMP_FORMAT.format(m_creationTime));
                xmlWriter.writeAttribute(SOURCE_HOST, m_sourceHost);

                xmlWriter.writeEndElement();

                xmlWriter.writeEndDocument();

                xmlWriter.close();

                return out.toString();
            }
            catch(Exception e) {
                throw new RuntimeException("caught exception while serializing the manifest", e);
            }
        }

        /**
         * Parses the XML into a DOM. The root element exportManifest written by serialize has no
         * children, so the root itself is the element whose attributes are read.
         */
        private static Manifest deserialize(String xml) {
        try {

                DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                // the manifest never has a DOCTYPE; refusing one blocks external entities
                docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                Document doc = docBuilder.parse(new InputSource(new StringReader(xml)));
                Element root = doc.getDocumentElement();
                Node exportElement = root;
                if (root.hasChildNodes()) {
                    exportElement = root.getElementsByTagName(EXPORT_MANIFEST_ELEMENT).item(1);
                }

                NamedNodeMap attributes = exportElement.getAttributes();
                // A missing attribute makes getNamedItem return null, and the resulting
                // NullPointerException, like a non-numeric version or a malformed time, ends in
                // the catch below.
                Integer version = Integer.valueOf(attributes.getNamedItem(FORMAT_VERSION).getNodeValue());
                String exportableTypeNameString = attributes.getNamedItem(EXPORT_TYPE).getNodeValue();
                ExportableTypeName typeName = ExportableType.getExportableTypeName(exportableTypeNameString);
                String exportableName = attributes.getNamedItem(EXPORTABLE_NAME).getNodeValue();
                String exportSchema = attributes.getNamedItem(EXPORT_SCHEMA).getNodeValue();
                String timeString = attributes.getNamedItem(CREATION_TIME).getNodeValue();
                Date creationTime = TIMESTAMP_FORMAT.parse(timeString);
                String sourceHost = attributes.getNamedItem(SOURCE_HOST).getNodeValue();

                return new Manifest(version, typeName, exportableName, exportSchema, sourceHost, creationTime);
            }
            catch(Exception e) {
                throw new RuntimeException("caught exception while serializing the manifest", e);
            }
        }

    }
}
