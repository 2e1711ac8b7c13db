/*
 * Serves built-in admin workbooks. A request names one AdminViewWorkbook constant and a sheet id,
 * and the user's combined admin level is checked against that constant's minimum. The constant's
 * FreeMarker template is rendered with host, protocol, database, time-zone and locale values into
 * a temporary workbook file. The file path, the constant's shared Workbook and View objects,
 * capabilities from the licensing role and a last-updated time of 0 go into a FetchViewResponse.
 * The keychain is empty, and the sticky key effectively depends on the workbook name alone.
 */
package com.elverel.model.vizql.service.viewer.workbookpayload;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.auth.EncryptedAttribute;
import com.elverel.model.vizql.FailedAuthorizationException;
import com.elverel.model.vizql.MissingViewException;
import com.elverel.model.vizql.util.IFreemarkerConfig;
import com.elverel.model.vizql.util.MessageHelper;
import com.elverel.model.vizql.util.State;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.service.IViewService;
import com.elverel.model.workgroup.user.LicensingRoleImpl;
import com.elverel.model.workgroup.util.CacheKeyGenerator;
import com.elverel.model.workgroup.util.SessionSite;

import freemarker.template.Template;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AdminWorkbookPayloadService extends AbstractWorkbookPayloadService<AdminViewPayloadParams>
{
    @Autowired private IFreemarkerConfig m_templateEngine;
    @Autowired private IApp m_app;
    @Autowired private IAuthorizationService m_authorizationService;
    @Autowired private MessageHelper m_messageHelper;
    @Autowired ConfigurationSupportService m_configurationSupportService;
    @Autowired IViewService m_viewService;

    /**
     * Each constant carries a tab flag, a template name under admin/, a minimum combined admin
     * level, and the admin views placed on its workbook in the given order.
     */
    public enum AdminViewWorkbook
    {
        tabbed_admin_views(true,
                "tabbed_admin_views.ftl",
                10,
                AdminView.Traffic_to_Views,
                AdminView.Traffic_to_Data_Sources,
                AdminView.Actions_by_All_Users,
                AdminView.Actions_by_Specific_User,
                AdminView.Actions_by_Recent_Users,
                AdminView.Background_Tasks_for_Extracts,
                AdminView.Background_Tasks_for_Non_Extracts,
                AdminView.Stats_for_Load_Times,
                AdminView.Stats_for_Space_Usage),
            tabbed_site_views(true,
                "tabbed_site_views.ftl",
                5,
                AdminView.Traffic_to_Views,
                AdminView.Traffic_to_Data_Sources,
                AdminView.Actions_by_All_Users,
                AdminView.Actions_by_Specific_User,
                AdminView.Actions_by_Recent_Users,
                AdminView.Background_Tasks_for_Extracts,
                AdminView.Background_Tasks_for_Non_Extracts,
                AdminView.Stats_for_Load_Times,
                AdminView.Stats_for_Space_Usage),
            warmup(false,
                "warmup.ftl",
                0,
                AdminView.warmup),
            views(false,
                "views.ftl",
                0,
                AdminView.Who_Has_Seen);

        private enum AdminView
        {
            Traffic_to_Views,
            Traffic_to_Data_Sources,
            Actions_by_All_Users,
            Actions_by_Specific_User,
            Actions_by_Recent_Users,
            Background_Tasks_for_Extracts,
            Background_Tasks_for_Non_Extracts,
            Stats_for_Load_Times,
            Stats_for_Space_Usage,
            warmup,
            Who_Has_Seen;

            /**
             * Builds a fresh View with id 0. For Traffic_to_Views, the name and title become
             * 'Traffic to Views' and the sheet id becomes 'TraffictoViews', which is the key
             * getView(String) looks up.
             */
            public View getView(Workbook wb)
            {
                View view = new View();
                view.setId(0);
                view.setName(this.toString().replaceAll("_", " "));
                view.setSheetId(this.toString().replaceAll("_", ""));
                view.setTitle(view.getName());
                view.setWorkbook(wb);
                return view;
            }
        }



        /**
         * Built once per constant in the constructor, so every request shares the same Workbook
         * and View objects.
         */
        private Workbook m_workbook;
        /**
         * Both maps are keyed by sheet id: m_views yields the View, and m_viewNames yields the
         * constant name later used as a message key.
         */
        private Map<String, View> m_views = new HashMap<String, View>();
        private Map<String, String> m_viewNames = new HashMap<String, String>();
        private String m_template;
        private static final String BASE = "admin";
        private int m_adminLevel;

        /**
         * Example: tabbed_site_views gets template 'admin/tabbed_site_views.ftl', workbook name
         * 'tabbed site views', repository URL 'tabbed_site_views', nine views, and level 5.
         */
        AdminViewWorkbook(boolean isTabbed, String template, int adminLevel, AdminView ... views)
        {
            m_template = String.format("%s/%s", BASE, template);

            Workbook wb = new Workbook();
            wb.setDisplayTabs(isTabbed);
            wb.setShowToolbar(true);
            wb.setName(this.toString().replaceAll("_", " "));
            wb.setRepositoryUrl(this.toString());
            wb.setViews(new ArrayList<View>());
            wb.setId(0);
            wb.setEmbeddedAndAssetKey(new EncryptedAttribute(1, ""));

            for(AdminView av : views)
            {
                View v = av.getView(wb);
                wb.getViews().add(v);
                m_views.put(v.getSheetId(), v);
                m_viewNames.put(v.getSheetId(), av.toString());
            }
            m_workbook = wb;
            m_adminLevel = adminLevel;
        }

        public String getTemplate()
        {
            return m_template;
        }

        public int getAdminLevel()
        {
            return m_adminLevel;
        }

        public Workbook getWorkbook()
        {
            return m_workbook;
        }

        /**
         * The argument is a sheet id such as 'StatsforLoadTimes', not a display name; an unknown
         * id throws, which fetchPayloadImpl turns into a null result.
         */
        public View getView(String view)
        {
            if(!m_views.containsKey(view))
            {
                throw new RuntimeException(String.format("View %s does not exist.", view));
            }
            return m_views.get(view);
        }

        public String getViewName(String view)
        {
            if(!m_viewNames.containsKey(view))
            {
                throw new RuntimeException(String.format("View %s does not exist.", view));
            }
            return m_viewNames.get(view);
        }
    }

    /**
     * A commons-logging logger that hides the inherited log4j m_logger within this class.
     */
    private Log m_logger = LogFactory.getLog(this.getClass());

    /**
     * Returns null when the workbook or sheet cannot be resolved or the file cannot be written.
     * Throws when the admin level is too low, or when a non-admin asks about another owner's admin
     * view.
     */
    @Override
    public FetchViewResponse fetchPayloadImpl(AdminViewPayloadParams params) throws Exception
    {
        AdminViewWorkbook wb;
        View v;

        try
        {
            // valueOf needs the exact constant name, such as 'tabbed_admin_views'; an unknown or
            // null name throws and is caught below.
            wb = AdminViewWorkbook.valueOf(params.workbookName);
            v = wb.getView(params.sheetId);
        }
        catch(Throwable e)
        {
            m_logger.error("Error trying to resolve admin view from given workbook/sheetname.", e);
            return null;
        }

        User u = params.wgsession.getUser();

        // The comparison is strict: a user at level 5 may open tabbed_site_views (minimum 5) but
        // not tabbed_admin_views (minimum 10), while warmup and views need 0.
        if(u.getCombinedAdminLevel() < wb.getAdminLevel())
        {
        	throw new FailedAuthorizationException("Could not authorize user for this workbook.");
        }

        Template template = null;
        OutputStreamWriter osw = null;
        File workbookFile;
        try
        {
            template = m_templateEngine.getConfig().getTemplate(wb.getTemplate());
            workbookFile = File.createTempFile((wb.getWorkbook().getName()), "twb");
            osw = new OutputStreamWriter(new FileOutputStream(workbookFile), "UTF-8");

            template.process(getAdminViewSpecificMap(params), osw);
            // The writer is closed before formatWorkbook so all rendered text is on disk before
            // the file is reread.
            osw.close();

            formatWorkbook(workbookFile.getAbsolutePath());
        }
        catch (Exception e)
        {
            // Any template or I/O failure is logged and yields null rather than an exception.
            m_logger.error("Error creating workbook file.", e);
            return null;
        }

        ILicensingRole licensingRole = LicensingRoleImpl.getILicensingRole(u.getLicensingRole());
        // Capabilities depend only on the user's licensing role, not on the chosen workbook or
        // view.
        Set<ICapability.Cap> capabilities  = m_authorizationService.fetchCapsForMetricsAndAdminWorkbooks(licensingRole);

        FetchViewResponse response = new FetchViewResponse();
        response.view = v;
        response.workbook = wb.getWorkbook();
        response.views = wb.getWorkbook().getViews();
        // Only tabbed workbooks get localized names: each sheet id maps back to its constant name,
        // which is looked up as a message, and the shared View objects are renamed in place.
        if (response.workbook.getDisplayTabs())
        {
            response.view.setName(m_messageHelper.getString(wb.getViewName(response.view.getSheetId())));

            for(View view : response.views)
            {
                view.setName(m_messageHelper.getString(wb.getViewName(view.getSheetId())));
            }
        }

        response.workbookFileName = workbookFile.getAbsolutePath();
        response.allowedCapabilities = capabilities;
        // Fixed at 0, so the sticky key built below does not vary between requests for the same
        // workbook.
        response.lastUpdatedAt = 0L;

        // adminViewId is unboxed here, so it must be non-null, and -1 skips the check. Otherwise
        // only admins or the owner of that view pass; anyone else gets MissingViewException.
        if (params.adminViewId != -1)
        {
            View adminView = m_viewService.findViewById(params.adminViewId);
            if (!u.isAdmin() && !u.getId().equals(adminView.getOwner().getId()))
            {
                throw new MissingViewException();
            }
        }

        return response;
    }

    @Override
    String getKeychain(AdminViewPayloadParams params, FetchViewResponse response) {
        return "";
    }

    /**
     * Keys the sticky session on the constant name plus lastUpdatedAt; from fetchPayload the
     * response is non-null with time 0, e.g. workbook 'warmup' with lastUpdatedAt 0.
     */
    @Override
    CacheKeyGenerator<Object> getStickyVqlSessionKey(AdminViewPayloadParams params, FetchViewResponse response)
    {
        CacheKeyGenerator<Object> generator = CacheKeyGenerator.newGenerator();
        generator.add("workbook", params.workbookName);
        if (response != null)
        {
            generator.add("lastUpdatedAt", response.lastUpdatedAt);
        }

        return generator;
    }


    /**
     * Builds the FreeMarker model: host and protocol from request data, database settings and
     * credentials from configuration, GUI time-zone offsets, the message helper, a locale id and
     * the current site id.
     */
    private Map<String, Object> getAdminViewSpecificMap(AdminViewPayloadParams params)
    {
        Map<String, Object> ret = new HashMap<String, Object>();

        String wgHost = params.requestHost;

        // use XForwardedHost as host if valid
        if (params.xforwardedHost != null)
        {
            // Only the first comma-separated forwarded host is considered, and it replaces the
            // request host only when equal ignoring case, so at most letter case changes: 'Srv'
            // with 'srv, proxy' becomes 'srv'.
            String[] urlHost = params.xforwardedHost.split(",");
            if (urlHost.length > 0 && wgHost.equalsIgnoreCase(urlHost[0]))
            {
                wgHost = urlHost[0];
            }
        }

        // A null or empty port, or port 80, leaves the host bare; any other port is appended, e.g.
        // 'srv' and '8443' give 'srv:8443'.
        if (params.requestPort != null && !params.requestPort.isEmpty() && !params.requestPort.equals("80"))
        {
            wgHost = String.format("%s:%s", wgHost, params.requestPort);
        }
        ret.put("wg_host", wgHost);

        // if no HTTP_REFERER set, use whatever m_app is set to
        String protocol = m_app.getBool("ssl.enabled") ? "https://" : "http://";
        if (params.httpReferer != null)
        {
            String[] refererProtocol = params.httpReferer.split("://");
            if (refererProtocol.length > 0)
            {
                String urlProtocol = refererProtocol[0] + "://";
                if (!protocol.equals(urlProtocol))
                {
                    // protocol may not equals to the HTTP_REFERER
                    protocol = urlProtocol;
                }
            }
        }
        ret.put("http_protocol", protocol);

        ret.put("wg_mode", "production");

        // m_app configured variables
        ret.put("pgsql_port", m_app.getString("primary.port"));
        ret.put("pgsql_host", m_app.getString("primary.host"));
        ret.put("username", m_app.getString("jdbc.username"));
        ret.put("password", m_app.getString("jdbc.password"));
        ret.put("sslmode", m_app.getBool("pgsql.ssl.enabled") ? "require" : "");

        // Offset of the GUI time zone in days, minutes and seconds.
        TimeZone tz = m_configurationSupportService.getGUITimeZone();
        // The offset is taken for the current instant, so it includes any daylight saving now in
        // effect; e.g. -18,000,000 ms gives about -0.2083 days, -300.0 minutes and -18000.0
        // seconds, each as a Double string.
        double millisecondOffset = tz.getOffset((new Date()).getTime());
        ret.put("tzoff_days", Double.toString(millisecondOffset / 60.0 / 60.0 / 24.0 / 1000.0));
        ret.put("tzoff_minutes", Double.toString(millisecondOffset / 60.0 / 1000.0));
        ret.put("tzoff_seconds", Double.toString(millisecondOffset / 1000.0));

        // For pre-rendering of content in the admin views
        ret.put("l10n", m_messageHelper);

        // Request locale, or the request language if no locale is set
        ret.put("locale_id", State.getRequestLocale() != null ? State.getRequestLocale().toString() : State.getRequestLanguage().toString());

        // Current site id
        ret.put("current_site_id", SessionSite.getSiteId().toString());

        return ret;

    }


    /**
     * Replaces the character that byte 0xC6 decodes to in the default charset with U+00C6,
     * if the two differ.
     * @param absolutePath abs path to this admin view workbook file.
     * @throws IOException
     */
    private static void formatWorkbook(String absolutePath) throws IOException
    {
        // oldChar depends on the platform default charset, so whether the file is rewritten varies
        // with JVM configuration.
        char oldChar = new String(new byte[] { (byte) 0xc6 }).charAt(0);
        char newChar = new String(new byte[] { (byte)0xc3, (byte)0x86 }, "UTF-8").charAt(0);
        if(oldChar == newChar)
        {
            return;
        }
        Path path = Paths.get(absolutePath);
        // The whole file is read into memory as UTF-8 and written back over itself with every
        // occurrence replaced.
        String originalWorkbook = new String(Files.readAllBytes(path), "UTF-8");
        String newWorkbook = originalWorkbook.replace(oldChar, newChar);
        Files.write(path, newWorkbook.getBytes("UTF-8"));
    }
}
