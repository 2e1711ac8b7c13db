/*
 * Builds the HTML and plain-text bodies of a subscription email one view at a time, appending into
 * builders that the caller owns. Each view is handled once: its permissions are checked, it is
 * exported to a temporary PNG, and an inline image link is added; if any step fails, a localized
 * error paragraph and a link to the live view are added instead. The exported images, the error
 * messages and the count of views tried are collected for the caller to read through the getters
 * after printing. The caller must then call deleteImageFiles to remove the temporary files.
 */
package com.elverel.model.workgroup.service.subscriptions;

import com.google.common.collect.Lists;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.util.EncodingUtils;
import com.elverel.core.util.IEmailClient;
import com.elverel.domain.authorization.ICapability;
import com.elverel.domain.content.IResource;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.Subscription;
import com.elverel.model.workgroup.SystemUser;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.service.IPermissionService;
import com.elverel.model.workgroup.service.ISiteService;
import com.elverel.model.workgroup.service.VqlSessionService;
import com.elverel.model.workgroup.user.SystemUserImpl;
import com.elverel.model.workgroup.user.UserImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ViewPrinter
{
	protected Log m_logger = LogFactory.getLog(this.getClass());
	/**
	 * Inline images in the order their views were exported; each file stays on disk until
	 * deleteImageFiles is called.
	 */
	final List<IEmailClient.Image> m_images = new ArrayList<IEmailClient.Image>();
	final StringBuilder m_emailHtml;
	final StringBuilder m_emailText;
	/**
	 * Keyed by view id; if two customized views in the constructor list share a view id, the later
	 * one wins.
	 */
	final Map<Integer,CustomizedView> m_customizedViews;
	/**
	 * Ids of views already handled, whether they succeeded or failed, so a repeated view adds
	 * nothing and countUniqueViewsAttempted counts failures as well.
	 */
	final Set<Integer> m_printedAlready;
	final Date m_minDataTime;
	/**
	 * One entry per failed view: the first line of the exception message, or the exception class
	 * name when the message is null or empty.
	 */
	final List<String> m_errorMessages = new ArrayList<String>();
	/**
	 * Taken once at construction and passed to SubscriptionRunner.getTimeout for every view, so
	 * all views share one start time rather than each getting its own.
	 */
	final long m_startTimeMillis;
	/**
	 * Both read and export_image must be granted on the view; lacking either one sends that view
	 * down the error path.
	 */
	private final List<ICapability.Cap> m_getSubscriptionNecessaryCapabilities = Lists.newArrayList(ICapability.Cap.read, ICapability.Cap.export_image);
	private final IApp m_app;
	private final VqlSessionService m_vqlSessionService;
	private final IPermissionService m_permissionService;
	private final IUserService m_userService;
	private final LocalizedStrings m_localizedStrings;
	private final ISiteService m_siteService;
	private final ConfigurationSupportService m_configService;

	public ViewPrinter(
			final StringBuilder emailHtml,
			final StringBuilder emailText,
			final List<CustomizedView> customizedViews,
			final Date minDataTime,
			final IApp app,
			final VqlSessionService vqlSessionService,
			final IPermissionService permissionService,
			final IUserService userService,
			final LocalizedStrings localizedStrings,
			final ISiteService siteService,
			final ConfigurationSupportService configurationSupportService)
	{
		m_emailHtml = emailHtml;
		m_emailText = emailText;
		m_minDataTime = minDataTime;
		m_customizedViews = new HashMap<Integer,CustomizedView>();
		for (CustomizedView cv : customizedViews)
			m_customizedViews.put(cv.getView().getId(), cv);
		m_printedAlready = new HashSet<Integer>();
		m_startTimeMillis = System.currentTimeMillis();
		m_app = app;
		m_vqlSessionService = vqlSessionService;
		m_permissionService = permissionService;
		m_userService = userService;
		m_localizedStrings = localizedStrings;
		m_siteService = siteService;
		m_configService = configurationSupportService;
	}

	void printView(
			final Subscription subscription,
			final View view,
			final LocaleCode locale,
			final LanguageCode language)
	{
		// A view with no registered customization gets null here, which later yields the plain
		// view URL.
		CustomizedView cv = m_customizedViews.get(view.getId());
		printView(subscription, view, cv, locale, language);
	}

	void printView(
			final Subscription subscription,
			final View view,
			final CustomizedView cv,
			final LocaleCode locale,
			final LanguageCode language)
	{
		// The id is marked before any work, so a second call for the same view returns at once
		// even if the first attempt failed.
		if (m_printedAlready.contains(view.getId())) return;
		m_printedAlready.add(view.getId());

		// The heading is written before the try, so it appears whether or not the image succeeds.
		m_emailHtml.append("<h2>").append(StringEscapeUtils.escapeHtml(view.getName()))
			.append("</h2>");

		String viewUrl = getUrl(view, cv);
		File imageFile = null;
		try
		{
			User user = subscription.getUser();

			// check for permissions
			verifyViewEmailPermissions(view, user);

			// The temporary file is created before the export so that the catch block can delete
			// it if anything later fails.
			imageFile = File.createTempFile("subscriptionView", ".tmp");
			VqlSessionService.ExportViewToFileParams exportParams = new VqlSessionService.ExportViewToFileParams(
					view,
					VqlSessionService.ExportType.PNG,
					imageFile);
			exportParams.user = user;
			exportParams.cv = cv;
			exportParams.minDataTime = m_minDataTime;
			exportParams.timeout = SubscriptionRunner.getTimeout(m_app, m_startTimeMillis);

			exportParams.locale = locale;
			exportParams.language = language;

			// A non-positive budget throws here, and the catch below handles it like any other
			// failure, so the view gets the error paragraph instead of an image.
			if (exportParams.timeout <= 0)
				throw new SubscriptionRunner.ViewRenderTimeoutException("Not enough time to render view: " + view.getName());
			m_vqlSessionService.exportViewToFile(exportParams);
			// A random suffix keeps content ids distinct when one email holds several images; the
			// HTML below refers to the image as cid: plus that id.
			IEmailClient.Image image = new IEmailClient.Image(imageFile,
							"tableauImage" + SubscriptionRunner.s_randomGenerator.nextInt(Integer.MAX_VALUE));
			m_images.add(image);
			m_emailHtml.append("<p><a href=\"").append(viewUrl).append("\">");
			m_emailHtml.append("<img src=\"cid:").append(image.m_contentId).append("\" /></a>");
			m_emailHtml.append("</p>");
		}
		catch (Exception exc)
		{
			// The file is still null when the failure came before createTempFile, for example a
			// permission denial, so there is nothing to delete.
			if (imageFile != null)
				imageFile.delete();
			m_logger.error("Could not export view to file. Details:", exc);

			// Add error message to message list
			String msg = exc.getMessage();
			// Scanner.nextLine keeps only the first line, so a message such as "Timed out\nat ..."
			// is recorded as "Timed out".
			if (msg != null && ! msg.isEmpty())
				m_errorMessages.add(new Scanner(msg).nextLine());
			else
				m_errorMessages.add(exc.getClass().getName());
			SystemUser systemUser = subscription.getUser().getSystemUser();
			// The error text uses the subscribing user's language as given by the user service,
			// not the language argument used for rendering.
			LanguageCode userLang = new LanguageCode(m_userService.getLanguageForSystemUser(
				SystemUserImpl.getISystemUser(systemUser)));
			String roHyperlink = "<a href=\"" + viewUrl + "\">" + viewUrl + "</a>";
			m_emailHtml.append("<p>");
			m_emailHtml.append(m_localizedStrings.get("errors.subscriptions.image_render_failed", userLang));
			m_emailHtml.append("</p><p>");
			m_emailHtml.append(m_localizedStrings.get("errors.subscriptions.see_live_view", userLang, roHyperlink));
			m_emailHtml.append("</p>");
		}
		// The text body always gets the view name and URL followed by a blank line, on success and
		// on failure alike.
		m_emailText.append(view.getName()).append('\n');
		m_emailText.append(viewUrl).append("\n\n");
	}

	void verifyViewEmailPermissions(View view, User user)
		throws Exception
	{
		// Throws PermissionDeniedException on the first missing capability, checked for the
		// subscription's user.
		IUser usr = UserImpl.getIUser(user);
		for (ICapability.Cap cap : m_getSubscriptionNecessaryCapabilities)
		{
			if (!m_permissionService.userHasCapabilityForResource(IResource.Type.VIEW, view.getId(), usr, cap))
				throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS, view.getName());
		}
	}

	String getUrl(View view, CustomizedView cv)
	{
		// An empty canonical URL setting skips every path segment, so the method returns an empty
		// string.
		final StringBuilder url = new StringBuilder(m_app.getString("svcmonitor.notification.smtp.canonical_url"));

		if (url.length() != 0)
		{
			// A base that already ends in '/' is used as is; otherwise one slash is added, so
			// exactly one separator precedes the path.
			if (url.charAt(url.length() - 1) != '/')
				url.append('/');

			// The path is the site service's prefix for this site and "views/", then the workbook
			// repository URL, a slash and the sheet id, for example prefix + "Sales/Overview".
			url.append(m_siteService.prefix(view.getSite(), "views/"));
			url.append(view.getWorkbook().getRepositoryUrl());
			url.append('/').append(view.getSheetId());

			if (cv != null)
			{
				User owner = cv.getCreator();
				// A customized view without a creator falls back to the plain view URL.
				if (owner != null)
				{
					final String ownerName;
					// Under Active Directory auth the owner is identified by qualified name,
					// otherwise by plain name; the name is path-encoded before being added as a
					// URL segment.
					if (m_configService.isActiveDirectoryAuth())
					{
						ownerName = owner.getSystemUser().getQualifiedName();
					}
					else
					{
						ownerName = owner.getSystemUser().getName();
					}
					url.append("/").append(EncodingUtils.urlEncodePathSegment(ownerName));
					url.append("/").append(cv.getUrlId());
				}
			}
		}

		return url.toString();
	}

	void deleteImageFiles()
	{
		// Deletes every exported image file; the images returned by getImages refer to these
		// files, so call this only once the email no longer needs them.
		for (IEmailClient.Image image : m_images)
			image.m_file.delete();
	}

	List<IEmailClient.Image> getImages()
	{
		// Returns the live list rather than a copy, so later printView calls still add to it.
		return m_images;
	}

	List<String> getErrorMessages()
	{
		return m_errorMessages;
	}

	int countUniqueViewsAttempted()
	{
		// Number of distinct view ids passed to printView, counting failed views as well.
		return m_printedAlready.size();
	}

}
