/*
 * Checks whether a stored subscription may be sent and, if it may, builds an HTML and a plain-text
 * email from its workbooks, views and customized views, sends it over SMTP and reports the outcome
 * as a status. runSubscription applies the server, orphan, site, site-status and licensing checks
 * in that order; the first one that fails only sets a localized message. When all pass,
 * sendEmailSubscription fills both bodies through one ViewPrinter, adds the footer and settings
 * link, sends through sendEmail, stamps the last-sent time and runs the audit. SMTP configuration,
 * login and reachability failures become SMTPServerException, which escapes runSubscription; other
 * runtime and messaging failures become a failed status message.
 */
package com.elverel.model.workgroup.service.subscriptions;

import com.google.common.base.Supplier;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.util.EncodingUtils;
import com.elverel.core.util.IEmailClient;
import com.elverel.core.util.SMTPClient;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.ILicensingRole;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.Subscription;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.service.IPermissionService;
import com.elverel.model.workgroup.service.ISiteService;
import com.elverel.model.workgroup.service.ISubscriptionService;
import com.elverel.model.workgroup.service.SubscriptionService;
import com.elverel.model.workgroup.service.VqlSessionService;
import com.elverel.model.workgroup.user.SystemUserImpl;
import com.elverel.model.workgroup.user.UserImpl;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Sends email for subscriptions.
 */
@Service
public class SubscriptionRunner implements ISubscriptionRunner
{
    /**
     * Constructor; the collaborators are injected.
     */
    @Autowired
    public SubscriptionRunner(IApp app, VqlSessionService vqlSessionService, ISiteService siteService,
                              ISubscriptionService subscriptionService,
                              ConfigurationSupportService configService, LocalizedStrings localizedStrings,
                              IInternationalizationService i18nService, IAuditService auditService,
                              IUserService userService, IPermissionService permissionService)
    {
        m_app = app;
        m_vqlSessionService = vqlSessionService;
        m_siteService = siteService;
        m_subscriptionService = subscriptionService;
        m_configService = configService;
        m_localizedStrings = localizedStrings;
        m_i18nService = i18nService;
        m_auditService = auditService;
        m_userService = userService;
        m_permissionService = permissionService;
    }

    /**
     * The success flag is true only when the email was sent. The method runs in a transaction that
     * rolls back on any exception leaving it, and the only exception it rethrows is
     * SMTPServerException. Every other failure is caught, so the transaction commits and the
     * caller gets a status instead.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public ISubscriptionStatus runSubscription(Integer subscriptionId, Date epoch)
    {
        Subscription subscription = m_subscriptionService.findById(subscriptionId);
        String message = "";
        boolean success = false;
        // Status messages use the server's default language; the email body instead uses the
        // recipient's language, read in sendEmailSubscription.
        LanguageCode language = m_i18nService.getDefaultLanguage();

        // The server-wide switch is checked before the subscription's site or user is read, so
        // nothing is sent or deleted while it is off.
        if (!m_app.getBool("subscriptions.enabled"))
        {
            message = m_localizedStrings.get("errors.subscriptions.disabled_on_server", language);
            m_logger.info(message);
            return new SubscriptionStatus(message, success);
        }

        try
        {
            Site site = subscription.getUser().getSite();
            ILicensingRole userLicensingRole = UserImpl.getIUser(subscription.getUser()).getLicensingRole();

            // An orphan subscription is deleted rather than sent. No exception follows, so the
            // deletion commits, and success stays false.
            if (m_subscriptionService.isOrphan(subscription))
            {
                m_subscriptionService.deleteSubscriptionById(subscription.getId());
                message = m_localizedStrings.get("errors.subscriptions.orphan", language);
                m_logger.info(message);
            }
            else if (!site.getSubscriptionsEnabled())
            {
                message = m_localizedStrings.get("errors.subscriptions.disabled_on_site", language);
                m_logger.info(message);
            }
            else if (site.getStatus() != ISite.Status.active)
            {
                message = m_localizedStrings.get("errors.subscriptions.site_is_locked", language);
                m_logger.info(message);
            }
            else if (userLicensingRole == null || userLicensingRole.getId() == ILicensingRole.LicensingRoleId.UNLICENSED_ID.getValue())
            {
                // A user with no licensing role is treated the same as one whose role id is the
                // unlicensed id.
                message = m_localizedStrings.get("errors.subscriptions.user_unlicensed", language);
                m_logger.info(message);
            }
            else
            {
                m_logger.info("Starting subscription \"" + subscription.getSubject() + "\" for " + subscription.getUser().getEmail());
                SingleSubscriptionStatus status = sendEmailSubscription(subscription, epoch);
                // Set only after sendEmailSubscription returns; any exception thrown while
                // building or sending skips it.
                success = true;
                // The attempted count picks the plural form and is passed again as an argument.
                // For example, 4 views attempted with 1 error message gives the subject, 3
                // succeeded and 4 attempted.
                message = m_localizedStrings.getPluralized("subscriptions.results_views_per_subscription",
                                                            language,
                                                    status.m_viewsAttempted,
                                                    status.m_subscription.getSubject(),
                                                    status.m_viewsSucceeded,
                                                    status.m_viewsAttempted);
            }
        }
        catch (SMTPServerException x)
        {
            // Rethrown here because SMTPServerException is a RuntimeException and the next catch
            // would otherwise turn a server-wide SMTP problem into an ordinary per-subscription
            // message.
            throw x;
        }
        catch (RuntimeException x)
        {
            // The stack trace goes to the log, while the status carries only the subject followed
            // by the exception's localized message.
            m_logger.error("Could not send email subscription.", x);
            message = subscription.getSubject() + ": " + x.getLocalizedMessage();
        }
        catch (MessagingException x)
        {
            // Only MessagingExceptions that sendEmail did not classify as an authentication or
            // unreachable-host failure arrive here.
            m_logger.error("Could not send email subscription.", x);
            message = subscription.getSubject() + ": " + x.getLocalizedMessage();
        }

        return new SubscriptionStatus(message, success);
    }

    // Returns an auditor for the first subscribed item (customized view, then workbook, then view),
    // or null when the subscription has none of them.
    private Supplier<Void> getEmailSubscriptionSendAuditor(final List<CustomizedView> customizedViews,
                               final List<Workbook> workbooks,
                               final List<View> views,
                               final Subscription subscription)
    {
        // Only the first item of the first non-empty list is audited. A subscription holding two
        // workbooks and one view audits the first workbook alone.
        if (!customizedViews.isEmpty())
        {
            // For a customized view the audit records the view it is based on. The lists are
            // captured, so get(0) is evaluated only when the supplier runs.
            return new Supplier<Void>()
            {
                @Override
                public Void get()
                {
                    m_auditService.auditSendSubscriptionEMailForView(UserImpl.getIUser(subscription.getUser()),
                                                                        subscription.getSchedule(),
                                                                        customizedViews.get(0).getView());
                    return null;
                }
            };
        }
        else if (!workbooks.isEmpty())
        {
            return new Supplier<Void>()
            {
                @Override
                public Void get()
                {
                    m_auditService.auditSendSubscriptionEMailForWorkbook(UserImpl.getIUser(subscription.getUser()),
                                                                            subscription.getSchedule(),
                                                                            workbooks.get(0));
                    return null;
                }
            };
        }
        else if (!views.isEmpty())
        {
            return new Supplier<Void>()
            {
                @Override
                public Void get()
                {
                    m_auditService.auditSendSubscriptionEMailForView(UserImpl.getIUser(subscription.getUser()),
                                                                        subscription.getSchedule(),
                                                                        views.get(0));
                    return null;
                }
            };
        }
        else
        {
            return null;
        }
    }

    /**
     * Sends one Subscription.
     *
     * @param subscription   Subscription to send. Must not be null.
     */
    private SingleSubscriptionStatus sendEmailSubscription(Subscription subscription, Date minDataTime) throws MessagingException
    {
        SMTPClient client = getEmailClient();       // Will throw upward if no valid configuration.

        StringBuilder emailHtml = new StringBuilder();
        StringBuilder emailText = new StringBuilder();

        // All three lists are loaded before rendering, both to choose the auditor and to drive the
        // three printing loops below.
        List<CustomizedView> customizedViews = m_subscriptionService.findCustomizedViewsForSubscription(subscription);
        List<Workbook> workbooks = m_subscriptionService.findWorkbooksForSubscription(subscription);
        List<View> views = m_subscriptionService.findViewsForSubscription(subscription);

        // The audit call is picked now but only run after the email has been sent.
        Supplier<Void> auditor = getEmailSubscriptionSendAuditor(customizedViews, workbooks, views, subscription);

        // The printer appends into the same two builders created above, so everything printed here
        // and everything appended below end up in one body, in call order.
        ViewPrinter vp = new ViewPrinter(emailHtml, emailText, customizedViews, minDataTime, m_app, m_vqlSessionService,
                            m_permissionService, m_userService, m_localizedStrings, m_siteService, m_configService);

        // The locale and language come from the recipient's system user, so dates, numbers and
        // labels in the email follow that user's settings.
        ISystemUser systemUser = SystemUserImpl.getISystemUser(subscription.getUser().getSystemUser());
        LocaleCode locale = new LocaleCode(m_userService.getLocaleForSystemUser(systemUser));
        LanguageCode language = new LanguageCode(m_userService.getLanguageForSystemUser(systemUser));

        try
        {
            // Workbook
            for (Workbook workbook : workbooks)
            {
                // The workbook name is HTML-escaped only in the HTML body; the text body gets it
                // raw.
                emailHtml.append("<h1>").append(StringEscapeUtils.escapeHtml(workbook.getName())).append("</h1>");
                emailText.append(workbook.getName()).append("\n\n");

                List<View> viewsInWorkbook = workbook.getViews();
                // sort by view index
                Collections.sort(viewsInWorkbook, new Comparator<View>()
                {
                    @Override
                    public int compare(View o1, View o2)
                    {
                        // Views are printed in ascending index order, not in the order the
                        // workbook returns them.
                        return o1.getIndex().compareTo(o2.getIndex());
                    }
                });

                for (View view : viewsInWorkbook)
                {
                    vp.printView(subscription, view, locale, language);
                }
            }

            // Individual views
            for (View view : views)
            {
                // Views subscribed to individually come after all workbooks, and customized views
                // come last.
                vp.printView(subscription, view, locale, language);
            }

            // Customized views
            for (CustomizedView customizedView : customizedViews)
            {
                // The customized view is passed along with its underlying view so the printer can
                // render that customization.
                vp.printView(subscription, customizedView.getView(), customizedView, locale, language);
            }

            // Give the site admin a chance to add a footer to all emails
            String customFooter = subscription.getUser().getSite().getCustomSubscriptionFooter();
            // Escaped once and used in both bodies, so the plain-text body also carries HTML
            // entities such as &amp;.
            customFooter = StringEscapeUtils.escapeHtml(customFooter);
            // escapeHtml returns null for null input, so a site with no footer still skips this
            // block.
            if (customFooter != null)
            {
                emailHtml.append("<p>").append(customFooter).append("</p>");
                emailText.append(customFooter).append("\n\n");
            }

            // The settings link is added after the footer, making it the last part of both bodies.
            addManageSubscriptionsLink(subscription, emailHtml, emailText);
            // The images collected by the printer go out with the email.
            sendEmail(client, subscription, emailHtml.toString(), emailText.toString(), vp.getImages());
            subscription.setLastSent(new Date());  // Record when the subscription was last sent.
            auditor.get();
            // Attempted counts unique views, so a view reached twice, say once through a workbook
            // and once directly, counts once.
            return new SingleSubscriptionStatus(subscription, vp.countUniqueViewsAttempted(), vp.getErrorMessages());
        }
        finally
        {
            // The rendered image files are removed whether sending succeeded or threw. This has to
            // come after sendEmail, which sends the images.
            vp.deleteImageFiles();
        }
    }

    private SMTPClient getEmailClient()
    {
        try
        {
            // The port must parse as an integer. Boolean.valueOf gives true only for "true" in any
            // letter case, so any other ssl_enabled value turns SSL off.
            SMTPClient client = new SMTPClient(m_app.getString("svcmonitor.notification.smtp.send_account"),
                                                m_app.getString("svcmonitor.notification.smtp.password"),
                                                m_app.getString("svcmonitor.notification.smtp.server"),
                                                 Integer.parseInt(m_app.getString("svcmonitor.notification.smtp.port")),
                                                 Boolean.valueOf(m_app.getString("svcmonitor.notification.smtp.ssl_enabled")));
            return client;
        }
        catch (NumberFormatException x)
        {
            // NumberFormatException is a subclass of IllegalArgumentException, so it must be
            // caught first to get the port-specific message.
            m_logger.fatal("The svcmonitor.notification.smtp.port setting is not an integer. Cannot send email.");
            throw new SMTPServerException("Invalid SMTP port configured.", x);
        }
        catch (IllegalArgumentException x)
        {
            // Any other IllegalArgumentException from building the client is reported as a missing
            // host name.
            m_logger.fatal("The svcmonitor.notification.smtp.server setting is blank. Cannot send email.");
            throw new SMTPServerException("No SMTP host name configured.", x);
        }
    }

    /**
     * The email goes only to the subscription's own user, held as the single entry of the
     * recipient list.
     */
    private void sendEmail(SMTPClient client, Subscription subscription, String emailHtml, String emailText, List<IEmailClient.Image> images) throws MessagingException
    {
        Site site = subscription.getUser().getSite();
        ArrayList<String> ccList = new ArrayList<>();
        ccList.add(subscription.getUser().getEmail());
        try
        {
            // A site-specific sender address, when set, overrides the server-wide from_address
            // setting.
            String fromAddress = site.getCustomSubscriptionEmail();

            // Fall back to the default settings if the site does not override them
            if (fromAddress == null)
                fromAddress = m_app.getString("svcmonitor.notification.smtp.from_address");
            m_logger.info("Sending email from " + fromAddress +
                            " to "+ ccList.get(0) + " from server " + m_app.getString("svcmonitor.notification.smtp.server") + " with subscription id " +
                            subscription.getId());
            client.sendMailWithImages(ccList, fromAddress, subscription.getSubject(), emailHtml, emailText, images);
        }
        catch (AuthenticationFailedException x)
        {
            // AuthenticationFailedException extends MessagingException, so it is caught first and
            // escalated as a server-wide failure.
            m_logger.fatal("SMTP server login credentials failed. Cannot send email.");
            throw new SMTPServerException("SMTP server authentication failed.", x);
        }
        catch (MessagingException x)
        {
            // An unknown host or refused connection in the cause also means the SMTP server itself
            // is unusable, so it escapes as SMTPServerException instead of failing just this
            // subscription.
            if (x.getCause() != null &&
                (   x.getCause() instanceof UnknownHostException ||
                    x.getCause() instanceof ConnectException))
            {
                m_logger.fatal("SMTP host " + m_app.getString("svcmonitor.notification.smtp.server") + " (port " + m_app.getString("svcmonitor.notification.smtp.port") + ") is unreachable. Cannot send email.");
                throw new SMTPServerException("SMTP host unreachable.", x);
            }
            else
            {
                // Other messaging errors are rethrown unchanged, and runSubscription turns them
                // into a failed status.
                m_logger.error("Error sending email. Details: " + x.toString());
                throw x;
            }
        }
    }

    /**
     * If the svcmonitor.notification.smtp.canonical_url setting is defined, add a link allowing the user to
     * manage their subscriptions from the web-based user interface.
     */
    private void addManageSubscriptionsLink(Subscription subscription, StringBuilder emailHtml, StringBuilder emailText)
    {
        // Nothing is appended when no canonical URL is configured. Otherwise the text body gets
        // the localized label followed by the raw link, and the HTML body gets the label wrapped
        // in an anchor.
        String unsubscribeLinkText = createManageSubscriptionLink(subscription);

        if (unsubscribeLinkText != null)
        {
            ISystemUser systemUser = SystemUserImpl.getISystemUser(subscription.getUser().getSystemUser());
            LanguageCode language = new LanguageCode(m_userService.getLanguageForSystemUser(systemUser));

            emailText.append(m_localizedStrings.get("subscriptions.manage_my_settings", language));
            emailText.append(" " + unsubscribeLinkText).append("\n\n");

            StringBuilder unsubscribeLinkHtml = new StringBuilder();
            unsubscribeLinkHtml.append("<a href=\"");
            unsubscribeLinkHtml.append(unsubscribeLinkText);
            unsubscribeLinkHtml.append("\">");
            unsubscribeLinkHtml.append(m_localizedStrings.get("subscriptions.manage_my_settings", language));
            unsubscribeLinkHtml.append("</a>");
            emailHtml.append("<p>").append(unsubscribeLinkHtml).append("</p>");
        }
    }

    /**
     * Creates a link that allows the recipient to unsubscribe by going to the
     * "manage subscriptions" page on the server.
     *
     * This link will only be generated if the server's canonical URL is configured.
     *
     * @param subscription  Subscription being sent.
     *
     * @return  The link to the "manage subscriptions" page of the current user, or null if there is no canonical URL.
     */
     String createManageSubscriptionLink(Subscription subscription)
     {
        // Note that the base URL of the server needs to be defined, otherwise the link is
        // completely useless in the email client.
        if (!m_app.getString("svcmonitor.notification.smtp.canonical_url").isEmpty())
        {
            // The result is the canonical URL with a trailing slash, then "#", then "/site/" and
            // the namespace for non-default sites, then "/user/", the domain name, the encoded
            // user name and the lowercased subscription anchor. For a default site the "/site/..."
            // part is left out.
            StringBuilder unsubscribeLinkText = new StringBuilder();
            unsubscribeLinkText.append(m_app.getString("svcmonitor.notification.smtp.canonical_url"));

            // Make sure it has a trailing slash or we have an invalid URL.
            if (unsubscribeLinkText.charAt(unsubscribeLinkText.length() - 1) != '/')
                unsubscribeLinkText.append('/');

            // To link to the subscription UI page directly, we need the hash-started path fragment
            // from the URL.

            ISite site = com.elverel.domain.content.Site.getISite(subscription.getUser().getSite());
            // Everything after "#" is a fragment, so the browser resolves it on the client side,
            // after the base URL.
            unsubscribeLinkText.append("#");
            if (!site.isDefaultSite())
                unsubscribeLinkText.append("/site/" + site.getUrlNamespace());

            ISystemUser systemUser = SystemUserImpl.getISystemUser(subscription.getUser().getSystemUser());

            unsubscribeLinkText.append("/user");
            unsubscribeLinkText.append("/" + systemUser.getDomain().getName());

            // Although this is a user name, because this is in a URL, it requires encoding.
            String userName = systemUser.getName();
            // Only the user name is path-encoded; the domain name and site namespace are appended
            // as they are.
            unsubscribeLinkText.append("/" + EncodingUtils.urlEncodePath(userName));

            unsubscribeLinkText.append("/" + SubscriptionService.getSubscriptionAnchor().toLowerCase());

            return unsubscribeLinkText.toString();
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns the shorter of the subscriptions.timeout setting and the time left of the
     * backgrounder.querylimit budget, both in seconds. For example, with a limit of 1800, a start
     * 300 seconds ago and a subscriptions timeout of 600, the remaining time is 1500 and the
     * result is 600.
     */
    static int getTimeout(IApp app, long startTimeMillis)
    {
        // Elapsed milliseconds are divided by 1000 and truncated to whole seconds. If more time
        // has passed than the limit allows, the remaining time and the result are negative.
        int secondsSinceStarted = (int)((System.currentTimeMillis() - startTimeMillis) / 1000);
        int totalNativeTimeout = app.getInt("backgrounder.querylimit");
        int remainingTimeout = totalNativeTimeout - secondsSinceStarted;
        return Math.min(app.getInt("subscriptions.timeout"), remainingTimeout);
    }

    private static class SingleSubscriptionStatus
    {
        public SingleSubscriptionStatus(Subscription subscription, int viewsAttempted, List<String> errorDescriptions)
        {
            m_viewsAttempted = viewsAttempted;
            // Succeeded views are the attempted views minus one per error message. For example, 5
            // attempted with 2 errors gives 3.
            m_viewsSucceeded = viewsAttempted - errorDescriptions.size();
            m_subscription = subscription;
        }

        final int m_viewsAttempted;
        final int m_viewsSucceeded;
        final Subscription m_subscription;
    }

    /**
     * Unchecked, so it passes through methods that only declare MessagingException. Only
     * runSubscription's explicit rethrow keeps its catch for RuntimeException from absorbing it.
     */
    private class SMTPServerException extends RuntimeException
    {
        public SMTPServerException(String message, Throwable cause)
        {
            super(message, cause);
        }
    }

    /**
     * A runtime exception carrying only a message and no cause.
     */
    public static class ViewRenderTimeoutException extends RuntimeException
    {
        public ViewRenderTimeoutException(String message)
        {
            super(message);
        }
    }

    /**
     * Created from the runtime class, so a subclass logs under its own name.
     */
    protected Log m_logger = LogFactory.getLog(this.getClass());

    /**
     * All collaborators are set once by the constructor and never reassigned.
     */
    private final IAuditService m_auditService;

    private final IApp m_app;
    private final VqlSessionService m_vqlSessionService;
    private final ISiteService m_siteService;
    private final ISubscriptionService m_subscriptionService;
    private final ConfigurationSupportService m_configService;
    private final LocalizedStrings m_localizedStrings;
    private final IInternationalizationService m_i18nService;
    private final IUserService m_userService;

    private final IPermissionService m_permissionService;

    protected static Random s_randomGenerator = new Random();
}
