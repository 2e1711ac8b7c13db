/*
 * Renders a workbook's views to PNG temp files through the VQL session service, then copies them
 * to a local folder, sends them over SSH with the scp protocol, or hands them to
 * StaticImageUploader for HTTP PUT, each step switched on by its own app setting. createImages and
 * createSnapshotsForWorkbook drive the flow: they export each view, wrap every file in an
 * ImageInfo, pass the list to the storage steps, then delete the temp files on success and on
 * failure. Every destination path is root/category/workbook name or guid/view name/image name,
 * where category is the first two characters of the workbook name and shared views drop the view
 * name level. The scp path first sends a local folder tree so the remote folders exist, then sends
 * each file into it.
 */
package com.elverel.model.workgroup.util;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.model.workgroup.SharedView;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IViewDao;
import com.elverel.model.workgroup.service.VqlSessionService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StaticImageHelper {
    public static final String RSS_SUFFIX = "_rss";
    /**
     * Appended to SNAPSHOT_NAME for the pixel ratio 2 snapshot, so that file is named 4_3_hd.png.
     */
    public static final String HIGH_DPI_SUFFIX = "_hd";
    /**
     * Base name of the standard snapshot file, which becomes 4_3.png.
     */
    public static final String SNAPSHOT_NAME = "4_3";

    protected Log m_logger = LogFactory.getLog(getClass());

    private final VqlSessionService m_vqlSessionService;
    private final IInternationalizationService m_i18nService;
    private final IApp m_app;
    private final IViewDao m_viewDao;

    @Autowired
    public StaticImageHelper(
            VqlSessionService vqlSessionService,
            IInternationalizationService internationalizationService,
            IApp app,
            IViewDao viewDao) {
        m_vqlSessionService = vqlSessionService;
        m_app = app;
        m_viewDao = viewDao;
        m_i18nService = internationalizationService;
    }

    /**
     * Picks the path layout: SharedView images skip the per-view folder and land directly in the
     * workbook folder, View images get one folder per view.
     */
    public static enum ViewType {
        View,
        SharedView
    }

    /**
     * Exports the view's image to a temporary file and returns the file.
     *
     * @return the file
     */
    public File exportImageToFile(
            View view,
            Workbook workbook,
            SharedView sharedView,
            User user,
            boolean rss,
            float pixelRatio) throws Exception {

        // The temp file exists before the export writes into it; the caller owns it and must
        // delete it, as createImages does.
        File imageFile = File.createTempFile("exportImageToFile", ".tmp");
        VqlSessionService.ExportViewToFileParams exportParams = createExportParams(view, sharedView, user, rss, imageFile, pixelRatio);
        m_vqlSessionService.exportViewToFile(exportParams);

        return imageFile;
    }

    /**
     * Exports a snapshot of the view at the given size to a temporary file and returns the file.
     *
     * @return the file
     */
    public File exportSnapshotToFile(
        View view,
        Workbook workbook,
        SharedView sharedView,
        User user,
        int width,
        int height,
        float pixelRatio) throws Exception {

        // createTempFile adds a random part to this prefix, so repeated snapshots of the same view
        // get distinct files.
        File imageFile = File.createTempFile(workbook.getRepositoryUrl() + view.getSheetId() + "snapshot", ".tmp");
        VqlSessionService.ExportViewToFileParams exportParams = createExportParams(view, sharedView, user, false, imageFile, pixelRatio);
        // Only snapshot exports set a size; the image and thumbnail exports leave it as
        // createExportParams built it.
        exportParams.width = width;
        exportParams.height = height;
        m_vqlSessionService.exportSnapshotToFile(exportParams);

        return imageFile;
    }

    public File exportThumbnailToFile(
        View view,
        Workbook workbook,
        SharedView sharedView,
        User user,
        float pixelRatio
        ) throws Exception {

        File imageFile = File.createTempFile(workbook.getRepositoryUrl() + view.getSheetId() + "thumb", ".tmp");
        VqlSessionService.ExportViewToFileParams exportParams = createExportParams(view, sharedView, user, false, imageFile, pixelRatio);
        m_vqlSessionService.exportThumbnailToFile(exportParams);

        return imageFile;
    }

    public void saveImages(
        List<ImageInfo> images,
        String wbNameOrGuid,
        ViewType viewType
        ) throws IOException {

        // Example: save_dir /srv/img, name abcdef, view Overview, image 1.png gives
        // /srv/img/ab/abcdef/Overview/1.png; for a shared view the empty view segment leaves a
        // doubled slash before the file name.
        String saveDir = m_app.getString("wgserver.staticimages.save_dir");
        String categoryDir = getStaticImageCategoryDirName(wbNameOrGuid);
        boolean saveClearsFirst = m_app.getBool("wgserver.staticimages.save_clears_first");

        for (ImageInfo image : images) {
            String viewnameDir = (viewType == ViewType.SharedView ? "" : image.getViewName());
            String destDir = StringUtils.join(new String[] {saveDir, categoryDir, wbNameOrGuid, viewnameDir}, '/');
            // forceMkdir creates any missing parent folders and does nothing if the folder already
            // exists.
            FileUtils.forceMkdir(new File(destDir));

            File dest = new File(destDir + "/" + image.getName());
            // The delete result is ignored; copyFile then writes dest whether or not an old file
            // was there.
            if (saveClearsFirst) {
                dest.delete();
            }

            FileUtils.copyFile(image.getFile(), dest);
        }
    }

    public void uploadImages(
            List<ImageInfo> images,
            String wbNameOrGuid,
            ViewType viewType
            ) throws IOException {

        String user = m_app.getString("wgserver.staticimages.user");
        String pass = m_app.getString("wgserver.staticimages.password");
        String host = m_app.getString("wgserver.staticimages.host");
        String staticImagesDir = m_app.getString("wgserver.staticimages.upload_dir");

        // Local folders are built under the JVM temp directory to mirror the remote layout, so
        // uploadFolder can recreate that tree on the host before any file is sent.
        String tmpDir = System.getProperty("java.io.tmpdir");
        // use first two characters of name
        String categoryDir = getStaticImageCategoryDirName(wbNameOrGuid);

        if (viewType != ViewType.SharedView) {
            // create a folder of images for each view
            // tmpdir/imageDir/viewNameFolder ...
            for (ImageInfo image : images) {
                String viewSrcDir = StringUtils.join(new String[] {tmpDir,
                        categoryDir,
                        wbNameOrGuid,
                        image.getViewName()}, '/');
                FileUtils.forceMkdir(new File(viewSrcDir));
            }
        } else {
            // create a single folder of all images
            // structure is tmpDir/imageDir
            String categorySourceDir = StringUtils.join(
                    new String[] {tmpDir, categoryDir, wbNameOrGuid},
                    '/');
            FileUtils.forceMkdir(new File(categorySourceDir));
        }

        Session session = null;
        Channel channel = null;
        try {
            session = openSession(user, pass, host); // can throw JSch exception elsewhere
            // Sends the whole local category folder recursively into upload_dir, which creates the
            // category, workbook and view folders remotely; that channel is closed at once because
            // only the folders were needed.
            channel = uploadFolder(
                    tmpDir + "/" + categoryDir,
                    staticImagesDir,
                    session);
            channel.disconnect();

            for (ImageInfo image : images) {
                String viewnameDir = (viewType == ViewType.SharedView ? "" : image.getViewName());
                String filename =
                        StringUtils.join(new String[] {
                                staticImagesDir,
                                categoryDir,
                                wbNameOrGuid,
                                viewnameDir,
                                image.getName()}, '/');
                // Each file gets its own exec channel on the shared session; channel holds the
                // latest one so the finally block can close it.
                channel = uploadFile(image.getFile().getAbsolutePath(), filename, session); // can throw JSch
                                                                                            // exception
            }

        } catch (JSchException e) {
            // Only JSchException is wrapped in a RuntimeException with the host in the message;
            // IOException and the RuntimeExceptions thrown by the scp helpers pass through
            // unchanged.
            String msg = "Exception trying to upload image to host " + host + " " + e.getMessage();
            m_logger.error(msg);
            throw new RuntimeException(msg);
        } finally {
            // Also runs when openSession fails, in which case both are still null and nothing is
            // closed.
            if (channel != null) {
                channel.disconnect();
            }
            if (session != null) {
                session.disconnect();
            }
        }
    }

    public void createImages(
            Workbook workbook,
            SharedView sharedView,
            User user,
            String wbNameOrGuid,
            ViewType viewType) throws Exception, IOException {

        List<File> filesToDelete = new ArrayList<File>();
        try {
            List<ImageInfo> images = new ArrayList<ImageInfo>();
            List<Integer> workbookIds = new ArrayList<Integer>();
            workbookIds.add(workbook.getId());
            // The single-element id list restricts the query to this workbook's views on its site.
            List<View> views = m_viewDao.findBySiteIdAndWorkbookIds(workbook.getSite().getId(), workbookIds);
            for (View view : views) {
                if (sharedView != null) {
                    // An identity comparison: a view passes only if it is the very object returned
                    // as the shared view's base view.
                    if (view != sharedView.getBaseView()) {
                        continue;
                    }
                }

                // The last path segment becomes the view folder name, e.g. sales/sheets/Overview
                // gives Overview.
                String[] viewRepoUrlParts = view.getRepositoryUrl().split("/");

                // Each view is exported twice at pixel ratio 1, once with the rss flag and once
                // without; each file is added to the cleanup list right after it is created, so a
                // failure in the next export still deletes it.
                File rssImageFile = exportImageToFile(view, workbook, sharedView, user, true, 1);
                filesToDelete.add(rssImageFile);

                File imageFile = exportImageToFile(view, workbook, sharedView, user, false, 1);
                filesToDelete.add(imageFile);

                images.add(new ImageInfo("1_rss.png", rssImageFile, viewRepoUrlParts[viewRepoUrlParts.length - 1]));
                images.add(new ImageInfo("1.png", imageFile, viewRepoUrlParts[viewRepoUrlParts.length - 1]));
            }

            // The three settings are independent; any mix runs, always in the order local save,
            // scp upload, HTTP upload.
            if (m_app.getBool("wgserver.staticimages.save")) {
                saveImages(images, wbNameOrGuid, viewType);
            }

            if (m_app.getBool("wgserver.staticimages.upload")) {
                uploadImages(images, wbNameOrGuid, viewType);
            }

            if (m_app.getBool("wgserver.staticimages.simplified_upload")) {
                StaticImageUploader.uploadImagesSimplified(images,
                                                  wbNameOrGuid,
                                                  viewType,
                                                  HttpClientBuilder.create().build(),
                                                  m_app);
            }

        } catch (Throwable e) {
            // Catching Throwable means errors as well as exceptions delete the temp files before
            // the same throwable is rethrown.
            for (File file : filesToDelete) {
                file.delete();
            }
            throw e;
        }
        // The success path deletes the files too, so no temp file outlives the call.
        for (File file : filesToDelete) {
            file.delete();
        }
    }

    /**
     * Creates a set of high dpi and standard, resolution snapshots for all the views in the workbook
     * @param workbook
     * @throws Exception
     */
    public void createSnapshotsForWorkbook(Workbook workbook) throws Exception {
        int width = m_app.getInt("wgserver.staticimages.snapshot.width");
        int height = m_app.getInt("wgserver.staticimages.snapshot.height");
        boolean doUpload = m_app.getBool("wgserver.staticimages.upload");
        boolean doSimplifiedUpload = m_app.getBool("wgserver.staticimages.simplified_upload");
        User user = workbook.getOwner();
        String repoUrl = workbook.getRepositoryUrl();
        ViewType viewType = ViewType.View;
        List<ImageInfo> images = new ArrayList<ImageInfo>();
        List<View> views = workbook.getViews();
        // The stored default index is 1-based, e.g. 3 selects views.get(2); null falls back to the
        // first view.
        int defaultViewIndex = workbook.getDefaultViewIndex() == null ? 0 : workbook.getDefaultViewIndex() - 1;
        View defaultView = views.get(defaultViewIndex);

        try {
            // Always generate the default view first
            images.addAll(createSnapshotsForView(defaultView, workbook, user, width, height));
            if (doUpload) uploadImages(images, repoUrl, viewType);
            if (doSimplifiedUpload) StaticImageUploader.uploadImagesSimplified(images,
                                                                               repoUrl,
                                                                               viewType,
                                                                               HttpClientBuilder.create().build(),
                                                                               m_app);
            // The first batch's files are deleted and the list cleared, so the second batch holds
            // only the other views and the catch below sees only files that still exist.
            for (ImageInfo image : images) {
                image.getFile().delete();
            }
            images.clear();
            for (View view : views) {
                if (view.getId() != defaultView.getId()) {
                    // createSnapshotsForView swallows export failures, so a failing view adds
                    // nothing instead of stopping the others.
                    images.addAll(createSnapshotsForView(view, workbook, user, width, height));
                }
            }

            if (doUpload) uploadImages(images, repoUrl, viewType);
            if (doSimplifiedUpload) StaticImageUploader.uploadImagesSimplified(images,
                                                                               repoUrl,
                                                                               viewType,
                                                                               HttpClientBuilder.create().build(),
                                                                               m_app);

        } catch (Throwable e) {
            for (ImageInfo image : images) {
                image.getFile().delete();
            }
            throw e;
        }

        // Reached only after both batches are sent; deletes the second batch's temp files.
        for (ImageInfo image : images) {
            image.getFile().delete();
        }

    }

    private VqlSessionService.ExportViewToFileParams createExportParams(
        View view,
        SharedView sharedView,
        User user,
        boolean rss,
        File imageFile,
        float pixelRatio) {
        // Every export is a PNG rendered with the i18n service's default language and locale, not
        // the user's own.
        VqlSessionService.ExportViewToFileParams exportParams = new VqlSessionService.ExportViewToFileParams(view,
                VqlSessionService.ExportType.PNG, imageFile);
        // The three override values all follow the rss flag: true, false and 0 for RSS images,
        // false, true and 32 otherwise.
        exportParams.overrides = new VqlSessionService.ExportViewToFileParams.ExportOverrides(rss, !rss, rss ? 0 : 32);
        exportParams.sv = sharedView;
        exportParams.user = user;
        exportParams.language = m_i18nService.getDefaultLanguage();
        exportParams.locale = m_i18nService.getDefaultLocale();
        exportParams.pixelRatio = pixelRatio;
        return exportParams;
    }

    /**
     * Makes two snapshots of the same width and height, at pixel ratio 1 and 2, and logs each
     * export time in milliseconds. An exception is logged at warn and whatever was already made is
     * returned, e.g. if the HD export fails the list holds only 4_3.png, so the caller still
     * deletes that file.
     */
    private List<ImageInfo> createSnapshotsForView(View view, Workbook workbook, User user, int width, int height) {
        String viewRepoUrl = view.getRepositoryUrl();
        String[] viewRepoUrlParts = viewRepoUrl.split("/");
        List<ImageInfo> images = new ArrayList<ImageInfo>();
        String viewName = viewRepoUrlParts[viewRepoUrlParts.length - 1];
        try {
            long startTime = new Date().getTime();
            File imageFile = exportSnapshotToFile(view, workbook, null, user, width, height, 1);
            m_logger.info(String.format("Finished snapshot export of %s in: %d", viewRepoUrl,
                    new Date().getTime() - startTime));
            images.add(new ImageInfo(SNAPSHOT_NAME + ".png", imageFile, viewName));

            startTime = new Date().getTime();
            File highDpimageFile = exportSnapshotToFile(view, workbook, null, user, width, height, 2);
            m_logger.info(String.format("Finished hd snapshot export of %s in: %d", viewRepoUrl,
                    new Date().getTime() - startTime));
            images.add(new ImageInfo(SNAPSHOT_NAME + HIGH_DPI_SUFFIX + ".png", highDpimageFile, viewName));
        } catch (Exception e) {
            m_logger.warn(String.format("Snapshot generation failed for: %s", viewRepoUrl));
        }

        return images;
    }

    /**
     * Couples a destination file name, the local temp file that holds the bytes and the view
     * folder name used when building remote or local paths.
     */
    public static class ImageInfo {
        private String m_name;
        private File m_file;
        private String m_viewName;

        public ImageInfo(String name, File file, String viewName) {
            m_name = name;
            m_file = file;
            m_viewName = viewName;
        }

        public String getName() {
            return m_name;
        }

        public File getFile() {
            return m_file;
        }

        public String getViewName() {
            return m_viewName;
        }
    }

    /**
     * Returns the channel unconnected so callers can get its streams before connecting.
     */
    private Channel openExecChannel(Session session, String command) throws JSchException {
        Channel channel = session.openChannel("exec");
        ((ChannelExec) channel).setCommand(command);
        return channel;
    }

    /**
     * Starts the remote scp in sink mode (-t) and speaks its protocol: wait for a 0 byte after
     * connect, then sendFile sends the header, data and terminator. The returned channel is still
     * open and the caller must disconnect it.
     */
    Channel uploadFile(String source, String destination, Session session) throws JSchException, IOException {
        // exec 'scp -t rfile' remotely
        String command = "scp -t " + destination;
        Channel channel = openExecChannel(session, command);

        InputStream in= null;
        OutputStream out = null;
        try {
            out = channel.getOutputStream();
            in = channel.getInputStream();

            // The streams are fetched before connect so no early reply from the remote scp is
            // missed.
            channel.connect();

            // Any reply but 0 fails, including -1 when the channel reaches end of stream.
            if (checkAck(in) != 0) {
                String msg = "Upload was expecting successful ack on channel connection.  Returning without " +
                        "generating image for " + source;
                m_logger.error(msg);
                throw new RuntimeException(msg);
            }

            File file = new File(source);
            sendFile(file,in,out);

        } finally {
            in.close();
            out.flush();
            out.close();
        }
        return channel;
    }

    /**
     * With -r the remote scp also accepts D and E directory records; the source folder is created
     * inside destination under its own name, e.g. /tmp/ab becomes upload_dir/ab.
     */
    Channel uploadFolder(String source, String destination, Session session) throws JSchException, IOException {
        // exec 'scp -t -r rdir' remotely
        String command = "scp -t -r " + destination;
        Channel channel = openExecChannel(session, command);

        InputStream in= null;
        OutputStream out = null;
        try {
            out = channel.getOutputStream();
            in = channel.getInputStream();
            channel.connect();

            if (checkAck(in) != 0) {
                String msg = "Upload was expecting successful ack on channel connection.  Returning without " +
                        "generating image for " + source;
                m_logger.error(msg);
                throw new RuntimeException(msg);
            }

            File dir = new File(source);
            sendFolder(dir, in, out);

        } finally {
            in.close();
            out.flush();
            out.close();
        }
        return channel;
    }

    /**
     * Walks the folder depth first, so each subfolder goes out as a nested D ... E record pair
     * around its own contents.
     */
    private void sendFolderContents(File folder, InputStream in, OutputStream out) throws IOException {
        File[] files = folder.listFiles();
        for (File file : files) {
            if (Files.isDirectory(file.toPath())) {
                sendFolder(file, in, out);
            } else {
                sendFile(file, in, out);
            }
        }
    }

    private void sendFolder(File folder, InputStream in, OutputStream out) throws IOException {

        // Directory record: mode 0755, size 0, then the folder name, ended by a newline.
        String command = "D0755 0 ";
        command += folder.getName();
        command += "\n";
        out.write(command.getBytes());
        out.flush();
        // The ack value is read only to consume it; a reply of 1 or 2 is logged by checkAck but
        // the walk goes on.
        checkAck(in); // not handling this, assuming everything went ok

        sendFolderContents(folder, in, out);

        // E closes the folder opened by the matching D record, returning the remote side to the
        // parent folder.
        command = "E\n";
        out.write(command.getBytes());
        out.flush();
        checkAck(in); // not handling this, assuming everything went ok
    }

    private void sendFile(File file, InputStream in, OutputStream out) throws IOException {
        String fileString = file.getAbsolutePath();
        long filesize = file.length();
        // File header: mode 0644, byte length, and the name after the last slash, e.g. a 2048-byte
        // /tmp/abc123.tmp gives "C0644 2048 abc123.tmp".
        String command = "C0644 " + filesize + " ";
        if (fileString.lastIndexOf('/') > 0) {
            command += fileString.substring(fileString.lastIndexOf('/') + 1);
        } else {
            command += fileString;
        }

        command += "\n";
        out.write(command.getBytes());
        out.flush();
        // The remote side must accept the header before any file bytes are sent.
        if (checkAck(in) != 0) {
            String msg = "Upload was expecting successful ack on metadata send.  " +
                         "Returning without generating image for " + fileString;
            m_logger.error(msg);
            throw new RuntimeException(msg);
        }

        // send a content of lfile
        FileInputStream fis = new FileInputStream(file);
        byte[] buf = null;
        try {
            // Copies in 1024-byte chunks until read returns 0 or -1.
            buf = new byte[1024];
            while(true) {
                int len = fis.read(buf, 0, buf.length);
                if (len<=0) break;
                out.write(buf, 0, len);
            }
        } finally {
            fis.close();
            fis = null;
            // send '\0'
            buf[0]=0;
            // A single zero byte ends the file data; it is in finally so it is written even if
            // reading the local file throws.
            out.write(buf, 0, 1);
            out.flush();
        }

        // A final ack confirms the remote side stored the whole file.
        if (checkAck(in) != 0) {
            String msg = "Upload was expecting successful ack on file send.  Returning without " +
                         "confirming generation of image for " + fileString;
            m_logger.error(msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * Open a SSH session for uploading files
     * @param user
     * @param password
     * @return
     * @throws JSchException
     */
    Session openSession(String user,
                        String password,
                        String host) throws JSchException
    {

        JSch jsch=new JSch();
        // Host keys come only from the running user's known_hosts file; with StrictHostKeyChecking
        // set to yes, connect fails for a host that is not listed there or whose key does not
        // match.
        jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");

        Properties config = new Properties();
        config.put("StrictHostKeyChecking", "yes");
        Session session = jsch.getSession(user, host);
        // Password authentication with the configured credentials.
        session.setPassword(password);
        session.setConfig(config);

        // can throw an exception on failing to connect
        session.connect();

        // The session is returned connected; the caller must disconnect it.
        return session;
    }

    // the first 2 chars of the name, or the whole name if it is shorter
    public static String getStaticImageCategoryDirName(String str) {
        // Examples: abcdef gives ab, a gives a; a null argument throws from length().
        String categoryDir = str;
        if (str.length() >= 2) {
            categoryDir = str.substring(0, 2);
        }
        return categoryDir;
    }

    /**
     * Reads one scp reply byte: 0 is success, -1 is end of stream, 1 or 2 is followed by a message
     * line that is read up to the newline and logged. Any other byte is returned as is without
     * reading further.
     */
    private int checkAck(InputStream inputStream) throws IOException{
        int ack = inputStream.read();
        if (ack == 0) return ack; // success
        if (ack == -1)  return ack;               // read from channel is EOF, for example
        if (ack == 1 || ack == 2) { // error
            StringBuffer sb = new StringBuffer();
            int ch;
            do {
                ch = inputStream.read();
                sb.append((char)ch);
            } while (ch != '\n' && ch != -1);
            m_logger.error("check ack error: " + sb.toString());
        }
        return ack;
    }
}
