/*
 * Serves the viewer payload for a performance-recording workbook stored as metrics data.
 * fetchPayloadImpl resolves the metrics id with the caller's session id and has the metrics data
 * service write the workbook into a new temporary .twbx file. It pairs that file with an in-memory
 * one-dashboard workbook whose repository URL embeds the id. Capabilities come from the user's
 * licensing role, the keychain is always empty, and the sticky key combines data id, user id and
 * last-updated time. writeMetricsWorkbookIntoFile copies the bundled template workbook and injects
 * a data file into its archive through the native server API.
 */
package com.elverel.model.vizql.service.viewer.workbookpayload;

import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.workgroup.MetricsData;
import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.service.IMetricsDataService;
import com.elverel.model.workgroup.user.LicensingRoleImpl;
import com.elverel.model.workgroup.util.CacheKeyGenerator;
import com.elverel.model.workgroup.util.NativeApiManager;
import com.elverel.model.workgroup.util.UnmodifiableView;
import com.elverel.model.workgroup.util.UnmodifiableWorkbook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MetricsPayloadService extends AbstractWorkbookPayloadService<MetricsPayloadParams> {

    /**
     * Entry path, with backslash separators, inside the .twbx archive where
     * writeMetricsWorkbookIntoFile places the data file.
     */
    private static final String PATH_TO_METRICS_DATA_IN_ARCHIVE = "Data\\Performance\\perf_gantt.tab";

    @Autowired
    private IMetricsDataService m_metricsDataService;

    @Autowired
    private NativeApiManager m_nativeApiManager;

    @Autowired
    private IAuthorizationService m_authorizationService;

    public MetricsPayloadService() {
    }

    @Override
    public FetchViewResponse fetchPayloadImpl(MetricsPayloadParams params) throws Exception {
        String metricsDataId = params.metricsDataId;
        String sessionId = params.wgsession.getSessionId();
        // Integer.parseInt throws NumberFormatException for a non-numeric id before any lookup;
        // the lookup also receives the session id.
        MetricsData metricsData = m_metricsDataService.findMetricsData(Integer.parseInt(metricsDataId), sessionId);
        if (metricsData != null) {
            FetchViewResponse response = new FetchViewResponse();

            //Create a temp workbook file
            File workbook = null;
            try {
                // Each call gets a uniquely named file such as metricswbNNN.twbx in the default
                // temp directory; it is not deleted here, because its path is handed on through
                // workbookFileName.
                workbook = File.createTempFile(
                        "metricswb",
                        ".twbx");
            } catch (IOException e) {
                throw new RuntimeException("Unable to create metrics workbook:", e);
            }

            //Fill the workbook file with the metrics data
            m_metricsDataService.retreiveMetricsData(
                    metricsData,
                    workbook.getAbsolutePath());

            // Capabilities come from the user's licensing role
            User u = params.wgsession.getUser();
            ILicensingRole licensingRole = LicensingRoleImpl.getILicensingRole(u.getLicensingRole());
            Set<ICapability.Cap> capabilities = m_authorizationService
                    .fetchCapsForMetricsAndAdminWorkbooks(licensingRole);

            response.workbookFileName = workbook.getAbsolutePath();
            // The workbook metadata is built in memory rather than read from the file written
            // above; the file only supplies content for rendering.
            Workbook metricsWorkbook = getNewMetricsWorkbook();
            // Make the URL unique based on metrics data id
            metricsWorkbook.setRepositoryUrl("performancerecording" + metricsDataId);
            response.workbook = new UnmodifiableWorkbook(metricsWorkbook);
            // The first view is the single dashboard created by getNewMetricsWorkbook.
            response.view =  new UnmodifiableView(metricsWorkbook.getViews().get(0));
            response.views = metricsWorkbook.getViews();

            response.allowedCapabilities = capabilities;

            return response;

        } else {
            // An id with no metrics data ends the fetch with an unchecked exception naming the id.
            throw new RuntimeException("Unknown metricsDataId:" + metricsDataId);
        }
    }

    @Override
    String getKeychain(MetricsPayloadParams fetchViewParams, FetchViewResponse response) {
        return "";
    }

    @Override
    CacheKeyGenerator<Object> getStickyVqlSessionKey(MetricsPayloadParams params, FetchViewResponse response) {
        CacheKeyGenerator<Object> gen = CacheKeyGenerator.newGenerator();

        // Make it unique based on metrics data id
        gen.add("dataId", params.metricsDataId);

        // Use userId to distinguish sessions.
        Session session = params.wgsession;
        // Without a session user the key holds only the data id and, when a response is given,
        // lastUpdatedAt.
        if (session != null && session.getUser() != null)
            gen.add("userId", session.getUser().getId().toString());

        if (response != null) {
            // fetchPayloadImpl above never sets lastUpdatedAt, so the value it returns carries the
            // -1 default.
            gen.add("lastUpdatedAt", response.lastUpdatedAt);
        }

        return gen;
    }

    /**
     * Copies the bundled metrics workbook to the target file and adds the
     * metrics data file to its archive.
     *
     * @param gantt The file that backs the metrics workbook.
     * @param target The location to write the workbook to.
     */
    public void writeMetricsWorkbookIntoFile(File gantt, File target) {
        InputStream inStream = null;
        OutputStream outStream = null;

        try {
            // The template is resolved relative to this class's package on the classpath.
            inStream = this.getClass().getResourceAsStream("PerformanceRecording.twbx");
            outStream = new FileOutputStream(target.getAbsolutePath());

            IOUtils.copy(inStream, outStream);

        } catch (IOException e) {
            throw new RuntimeException("Unable to create metrics workbook:", e);
        } finally {
            // Closing in finally releases both streams even when the copy fails, and the output is
            // fully written before the archive update below reopens the file.
            IOUtils.closeQuietly(inStream);
            IOUtils.closeQuietly(outStream);
        }

        // The same path is passed as source and destination, so the archive is updated in place
        // with gantt stored under PATH_TO_METRICS_DATA_IN_ARCHIVE.
        m_nativeApiManager.getServer().UpdateArchiveFile(target.getAbsolutePath(),
                target.getAbsolutePath(),
                gantt.getAbsolutePath(),
                PATH_TO_METRICS_DATA_IN_ARCHIVE);
    }

    /**
     * Creates a workbook with a single dashboard view that has an id of 0.
     * @return A new workbook.
     */
    private Workbook getNewMetricsWorkbook() {

        Workbook wb = new Workbook();
        wb.setDisplayTabs(false);
        wb.setName("PerformanceRecording");
        // This URL equals the name only until fetchPayloadImpl replaces it with the id-specific
        // one.
        wb.setRepositoryUrl(wb.getName());
        wb.setViews(new ArrayList<>());
        wb.setShowToolbar(true);
        wb.setId(0);
        wb.setEmbeddedAndAssetKey(new EncryptedAttribute(1, ""));

        View v = new View();
        v.setName("Performance Summary");
        // Id 0 matches the workbook's id 0; sheetId is the sheet name the dashboard is addressed
        // by.
        v.setId(0);
        v.setSheetId("PerformanceSummary");
        v.setTitle(v.getName());
        v.setSheetType("dashboard");
        v.setWorkbook(wb);
        v.setFirstPublishedAt(new Date());

        // The view already points back to wb, so adding it here links both ways; it is the only
        // view, which fetchPayloadImpl reads at index 0.
        wb.getViews().add(v);

        return wb;
    }
}
