/*
 * Runs the dashboard (layout) operations of a vizql session and builds the responses. Each public
 * method of the service follows one pattern: it builds a join point from a static part filled at
 * class load, hands a closure over its body to the session aspect, which wraps the call in
 * acquireAndReleaseSession, and rethrows whatever escapes without wrapping it. Each body, a static
 * method taking the instance as ajc$this, first asks the layout aspect for the layout, then works
 * on params.layout and params.session. The shared view image methods reuse the export body and
 * pass the temp files to the static image settings.
 */
package com.elverel.model.vizql.service.dashboard;

import com.elverel.core.configuration.IApp;
import com.elverel.core.util.MimeType;
import com.elverel.model.vizql.ObjectMapUtils;
import com.elverel.model.vizql.VizqlException;
import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.model.vizql.service.WorksheetRegionRectInfo;
import com.elverel.model.vizql.service.session.GetTempFileParams;
import com.elverel.model.vizql.service.session.GetTempFileResponse;
import com.elverel.model.vizql.util.Code;
import com.elverel.model.vizql.util.MessageHelper;
import com.elverel.model.vizql.util.SessionAttributes;
import com.elverel.model.vizql.util.WithLayout;
import com.elverel.model.vizql.util.WithLayoutAspect;
import com.elverel.model.vizql.util.WithSession;
import com.elverel.model.vizql.util.WithSessionAspect;
import com.elverel.model.workgroup.service.ISharedViewService;
import com.elverel.model.workgroup.util.StaticImageHelper;
import com.elverel.model.workgroup.util.StaticImageHelper.ImageInfo;
import com.elverel.model.workgroup.util.StaticImageUploader;
import com.elverel.nativeapi.dll.DashboardImage;
import com.elverel.nativeapi.dll.NativeApi;
import com.elverel.nativeapi.dll.ParameterCtrlPtr;
import com.elverel.nativeapi.dll.PointList;
import com.elverel.nativeapi.dll.ServerTempFilePtr;
import com.elverel.nativeapi.dll.SharedUtil;
import com.elverel.nativeapi.dll.SheetLocator;
import com.elverel.nativeapi.dll.TPoint;
import com.elverel.nativeapi.dll.VizLayoutOptions;
import com.elverel.nativeapi.dll.WorksheetImageList;
import com.elverel.nativeapi.dll.WorksheetImagePtr;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.aspectj.lang.Aspects;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Dashboard (layout) operations of a vizql session: web layout, images, exports, temp files,
 * links, pages, parameters and the shared view images, in woven form.
 */
@Service
public class DashboardServiceImpl implements IDashboardService {
    /**
     * Join point static parts, one per public method, in declaration order; ajc$preClinit fills
     * them and each public method passes its own to Factory.makeJP.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;

    static {
        // Must run before any method is called, since every public method reads one of the ajc$tjp
        // fields.
        ajc$preClinit();
    }

    protected Log m_logger = LogFactory.getLog(getClass());

    @Autowired(required = false)
    MessageHelper m_messageHelper;
    @Autowired
    IApp m_app;
    /**
     * Marks a shared view's static image as generated once its images are stored.
     */
    @Autowired
    ISharedViewService m_sharedViewService;
    /**
     * Saves or uploads the shared view images when configuration asks for it.
     */
    @Autowired
    StaticImageHelper m_staticImageHelper;

    @Override
    @WithSession
    @WithLayout
    public String doWebLayout(LayoutParams params) throws VizqlException {
        // The join point carries this instance and the argument, so the layout aspect inside the
        // body sees the same call.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {params});
        try {
            // The session aspect receives the closure and the params; the body runs inside
            // acquireAndReleaseSession and its result comes back here as Object, hence the cast.
            return (String) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new DashboardServiceImpl$AjcClosure1(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            // Any throwable, checked or not, leaves unchanged; the throw keyword only tells the
            // compiler that this path ends.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Body of doWebLayout, run only inside the session aspect.
     */
    static final String doWebLayout_aroundBody0(DashboardServiceImpl ajc$this, LayoutParams params, JoinPoint ajc$joinPoint) {
        try {
            // Must come before the next line, which reads params.layout and params.opts.
            Aspects.aspectOf(WithLayoutAspect.class).acquireLayout(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        return params.layout.DoLayout(params.opts);
    }

    @Override
    @WithSession
    @WithLayout
    public GetTempFileResponse getTempFile(GetTempFileParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {params});
        try {
            return (GetTempFileResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new DashboardServiceImpl$AjcClosure3(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final GetTempFileResponse getTempFile_aroundBody2(DashboardServiceImpl ajc$this, GetTempFileParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithLayoutAspect.class).acquireLayout(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        // Looks the file up by key in the layout's temp file owner; keepfile is passed through to
        // the engine as given.
        ServerTempFilePtr file = params.layout.GetServerTempFileOwner().GetServerTempFile(params.key, params.keepfile);
        // An empty pointer means no file under that key; the caller then gets null, not an empty
        // response.
        if (file.Get() == null) {
            return null;
        }
        return new GetTempFileResponse(file);
    }

    @Override
    @WithSession
    @WithLayout
    public FetchImageResponse fetchImage(FetchImageParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {params});
        try {
            return (FetchImageResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new DashboardServiceImpl$AjcClosure5(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final FetchImageResponse fetchImage_aroundBody4(DashboardServiceImpl ajc$this, FetchImageParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithLayoutAspect.class).acquireLayout(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        // A null or empty format fails before any engine call.
        if (params.format == null || params.format.isEmpty()) {
            throw rethrowUnchecked(new VizqlException(ajc$this.m_messageHelper.getString(Code.DASHBOARD_S_FORMAT_MISSING)));
        }
        // Only image types pass; a format whose base type is, for instance, application/pdf ends
        // in a format-unexpected error carrying the format text.
        MimeType mimeType = MimeType.getMimeType(params.format);
        if (!mimeType.getBaseType().startsWith("image/")) {
            throw rethrowUnchecked(new VizqlException(
                ajc$this.m_messageHelper.getString(Code.DASHBOARD_S_FORMAT_UNEXPECTED, params.format)));
        }
        // The options start from the dashboard's; watermark and overlay are changed only when
        // setOptions is true, and then never with a margin.
        VizLayoutOptions options = params.layout.GetDashboard().CopyVLO();
        if (params.setOptions) {
            applyWatermark(options, params.watermarkType, null, params.showOverlay, ajc$this.m_app);
        }
        // The engine keeps the image as a temp file of the layout and answers with its key.
        String key = params.layout.WriteImage(0, params.zoneId != null ? params.zoneId : "", mimeType.getBaseType(), options);
        // keepfile is false here, as it is for the temp file asked for right after WriteImage.
        ServerTempFilePtr file = params.layout.GetServerTempFileOwner().GetServerTempFile(key, false);
        FetchImageResponse res = new FetchImageResponse();
        // When no file is found, the response is still returned with its mimeType, name and file
        // left unset.
        if (file.Get() != null) {
            res.mimeType = file.GetMimeType();
            res.name = file.GetName();
            res.file = new File(file.GetPath());
        }
        return res;
    }

    @Override
    @WithSession
    @WithLayout
    public ExportResponse export(ExportParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] {params});
        try {
            return (ExportResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new DashboardServiceImpl$AjcClosure7(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final ExportResponse export_aroundBody6(DashboardServiceImpl ajc$this, ExportParams params, JoinPoint ajc$joinPoint) {
        try {
            // In export every step, the layout aspect included, sits in one try, so any failure is
            // rethrown as it is.
            Aspects.aspectOf(WithLayoutAspect.class).acquireLayout(ajc$joinPoint, params);
            DashboardImage layout = params.layout;
            MimeType mimeType = params.mimeType;
            // The temp file is named after the export and takes the MIME type's extension; on
            // success the file is handed to the caller in the response.
            File file = File.createTempFile("exportLayout", mimeType.getFileExtension());
            String path = file.getAbsolutePath();
            // Title, caption, watermark and overlay of the export are applied to the dashboard's
            // layout options.
            VizLayoutOptions options = applyExportOptions(layout.GetDashboard().CopyVLO(), params, ajc$this.m_app);
            // Each "s-<zone>" entry gives the scroll position of that zone.
            PointList points = new PointList();
            if (params.pointMap != null) {
                for (Map.Entry<String, Integer> e : params.pointMap.entrySet()) {
                    // substring(2) drops the two-character "s-" prefix, so the entry "s-12" with
                    // value 340 becomes TPoint(12, 340); a key whose remainder is not a number
                    // throws NumberFormatException.
                    points.add(new TPoint(Integer.parseInt(e.getKey().substring(2)), e.getValue()));
                }
            }
            // PDF and image exports hand the whole layout to the engine with an empty list and the
            // scroll points.
            if (mimeType.match(MimeType.APPLICATION_PDF)) {
                layout.ExportPdf(path, new ArrayList<Object>(), points, options);
            } else if (mimeType.getBaseType().startsWith("image/")) {
                layout.ExportImage(path, mimeType.getBaseType(), new ArrayList<Object>(), points, options);
            } else {
                // Data exports take the first view of the layout.
                WorksheetImageList views = layout.GetAllViews();
                // A layout with no views has nothing to export: the temp file just made is deleted
                // and null returned.
                if (views.isEmpty()) {
                    file.delete();
                    return null;
                }
                WorksheetImagePtr view = views.get(0);
                // The layout is brought up to date, then the view's visual model, before its data
                // is written.
                layout.EnsureWorldIsUpToDate();
                view.EnsureVisualModel();
                // Writes CSV with the list separator of the current locale and a newline between
                // rows.
                view.ExportData(path, "csv", NativeApi.L18N_GetListSeparator(), "\n");
            }
            ExportResponse res = new ExportResponse();
            res.file = file;
            // The name offered for download is the sheet name followed by the MIME type's
            // extension.
            res.name = layout.GetLocator().Sheetname() + mimeType.getFileExtension();
            return res;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @Override
    @WithSession
    @WithLayout
    public RefreshResponse refresh(VizqlParams params) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] {params});
        try {
            return (RefreshResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new DashboardServiceImpl$AjcClosure9(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final RefreshResponse refresh_aroundBody8(DashboardServiceImpl ajc$this, VizqlParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithLayoutAspect.class).acquireLayout(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        // Session data is refreshed first, then the layout is brought up to date so it reflects
        // the new data.
        params.session.RefreshData();
        params.layout.EnsureWorldIsUpToDate();
        RefreshResponse res = new RefreshResponse();
        // Only the layout id comes back; the client fetches what changed itself.
        res.id = params.layoutId;
        return res;
    }

    @Override
    @WithSession
    @WithLayout
    public AutoUpdateResponse getAutoupdate(VizqlParams params) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] {params});
        try {
            return (AutoUpdateResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new DashboardServiceImpl$AjcClosure11(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final AutoUpdateResponse getAutoupdate_aroundBody10(DashboardServiceImpl ajc$this, VizqlParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithLayoutAspect.class).acquireLayout(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        AutoUpdateResponse res = new AutoUpdateResponse();
        // The response carries the layout's auto-update state as the engine reports it.
        res.state = params.layout.GetAutoUpdate();
        return res;
    }

    @Override
    @WithSession
    @WithLayout
    public AutoUpdateResponse setAutoupdate(AutoUpdateParams params) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] {params});
        try {
            return (AutoUpdateResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new DashboardServiceImpl$AjcClosure13(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final AutoUpdateResponse setAutoupdate_aroundBody12(DashboardServiceImpl ajc$this, AutoUpdateParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithLayoutAspect.class).acquireLayout(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        AutoUpdateResponse res = new AutoUpdateResponse();
        // The state sent back is what SetAutoUpdate returns, which may differ from the requested
        // m_state.
        res.state = params.layout.SetAutoUpdate(params.m_state);
        return res;
    }

    @Override
    @WithSession
    @WithLayout
    public ApplyLinkResponse applyLink(ApplylinkParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] {params});
        try {
            return (ApplyLinkResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new DashboardServiceImpl$AjcClosure15(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final ApplyLinkResponse applyLink_aroundBody14(DashboardServiceImpl ajc$this, ApplylinkParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithLayoutAspect.class).acquireLayout(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        DashboardImage layout = params.layout;
        ApplyLinkResponse res = new ApplyLinkResponse();
        // ApplyLink gets the link's protocol, target, query and source; false means it could not
        // be applied.
        res.success = layout.ApplyLink(params.protocol, params.target, params.query, params.source);
        if (!res.success) {
            // On failure the response carries an unknown-sheet message and no update map.
            res.message = ajc$this.m_messageHelper.getString(Code.SESSION_S_UNKNOWN_SHEET);
            return res;
        }
        // The regions to repaint in every view of the layout, by view name.
        res.update = new HashMap<String, List<WorksheetRegionRectInfo>>();
        // For each view the dirty regions are collected, read and then cleared, so a later call
        // reports only what changed after this one.
        for (Object name : layout.GetViewNames()) {
            WorksheetImagePtr view = layout.GetView((String) name);
            view.CollectDirtyRegions();
            res.update.put((String) name, ObjectMapUtils.worksheetRegionRectListToList(view.GetDirtyRegions()));
            view.ClearDirtyRegions();
        }
        SheetLocator active = params.session.GetActiveSheet();
        // The active tab is named only when the session's active sheet is set and differs from
        // this layout, for instance after the link moves to another sheet.
        if (active != null && !active.IsEmpty() && !active.Equals(layout.GetLocator())) {
            res.active_tab = active.Sheetname();
        }
        // islayoutinvalid is only ever set to TRUE; a valid layout leaves it unset.
        if (!layout.IsValid()) {
            res.islayoutinvalid = Boolean.TRUE;
        }
        return res;
    }

    @Override
    @WithSession
    @WithLayout
    public void setCurrentPage(SetCurrentPageParams params) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] {params});
        try {
            Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new DashboardServiceImpl$AjcClosure17(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final void setCurrentPage_aroundBody16(DashboardServiceImpl ajc$this, SetCurrentPageParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithLayoutAspect.class).acquireLayout(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        // The source is the zone of the page control, the page the one to show in it.
        params.layout.SetPageNumber(params.m_source, params.m_currentPage);
    }

    @Override
    @WithSession
    @WithLayout
    public SetParameterResponse setParameter(ParameterParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] {params});
        try {
            return (SetParameterResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new DashboardServiceImpl$AjcClosure19(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Body of setParameter: the control is looked up first, so a missing one fails with an error
     * before any value is set.
     */
    static final SetParameterResponse setParameter_aroundBody18(DashboardServiceImpl ajc$this, ParameterParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithLayoutAspect.class).acquireLayout(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        ParameterCtrlPtr control = ajc$this.getParameterControl(params.layout, params.m_fieldname);
        SetParameterResponse res = new SetParameterResponse();
        // A display alias is set as text; otherwise the value comes as JSON.
        res.success = params.m_alias != null
            ? params.layout.SetParameterByText(params.m_fieldname, params.m_alias)
            : params.layout.SetParameterByValue(params.m_fieldname, SharedUtil.DataValueFromJson(params.m_value));
        // Both values are read back from the control after the set, so the response shows what the
        // engine now holds, even when success is false.
        res.newval = SharedUtil.ParameterAliasToJson(control);
        res.newdatavalue = SharedUtil.ParameterValueToJson(control);
        return res;
    }

    @Override
    @WithSession
    @WithLayout
    public AutocompleteResponse getAutocomplete(AutocompleteParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[] {params});
        try {
            return (AutocompleteResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new DashboardServiceImpl$AjcClosure21(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final AutocompleteResponse getAutocomplete_aroundBody20(DashboardServiceImpl ajc$this, AutocompleteParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithLayoutAspect.class).acquireLayout(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        // Fails the same way as setParameter when the field has no parameter control.
        ParameterCtrlPtr control = ajc$this.getParameterControl(params.layout, params.m_fieldname);
        AutocompleteResponse res = new AutocompleteResponse();
        // Suggestions are built from the control and the typed text in m_inputString.
        res.new_value = SharedUtil.ParameterAutoCompleteJson(control, params.m_inputString);
        return res;
    }

    @Override
    @WithSession
    @WithLayout
    public void generateSharedViewStaticImageIfNeeded(ExportParams exportParams) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_11, this, this, new Object[] {exportParams});
        try {
            Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new DashboardServiceImpl$AjcClosure23(new Object[] {this, exportParams, ajc$joinPoint}).linkClosureAndJoinPoint(69648), exportParams);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final void generateSharedViewStaticImageIfNeeded_aroundBody22(DashboardServiceImpl ajc$this, ExportParams exportParams, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithLayoutAspect.class).acquireLayout(ajc$joinPoint, exportParams);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        // Only a shared view session whose image is missing or older than its view is asked to.
        if (!"true".equals(SessionAttributes.get(exportParams.session, SessionAttributes.SHOULD_UPDATE_SHARED_VIEW_STATIC_IMAGE))) {
            return;
        }
        // Images are stored under the stateful URL guid, so without one there is nowhere to put
        // them.
        String guid = SessionAttributes.get(exportParams.session, SessionAttributes.STATEFUL_URL_GUID);
        if (guid == null || guid.isEmpty()) {
            return;
        }
        List<ImageInfo> images = new ArrayList<ImageInfo>();
        try {
            // Calls the export body directly, not the public export, as the session and layout are
            // already held; this first image uses the params as the caller sent them.
            images.add(new ImageInfo("1.png", export_aroundBody6(ajc$this, exportParams, ajc$joinPoint).file, ""));
            // The feed image has the play overlay and no watermark.
            exportParams.showOverlay = true;
            // These changes stay on the caller's exportParams after the call returns.
            exportParams.watermarkType = null;
            exportParams.watermarkMargin = null;
            images.add(new ImageInfo("1_rss.png", export_aroundBody6(ajc$this, exportParams, ajc$joinPoint).file, ""));
            // Images are stored before the view is marked generated and the flag reset, so a
            // failure while storing leaves the flag set and a later call tries again.
            ajc$this.storeSharedViewImages(images, guid);
            ajc$this.m_sharedViewService.setStaticImageGenerated(guid);
            // Setting the flag to "false" makes later calls in this session return early.
            SessionAttributes.set(exportParams.session, SessionAttributes.SHOULD_UPDATE_SHARED_VIEW_STATIC_IMAGE, "false");
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        } finally {
            // The temp files of the exports are removed whether storing succeeded or not.
            for (ImageInfo image : images) {
                image.getFile().delete();
            }
        }
    }

    @Override
    public void generateSharedViewThumbnail(ThumbnailParams params) throws Exception {
        File file = File.createTempFile("sharedViewThumbnail", MimeType.IMAGE_PNG.getFileExtension());
        try {
            params.session.WriteThumbnail(file.getAbsolutePath(), MimeType.IMAGE_PNG.getBaseType(), params.sheetId, false);
            List<ImageInfo> images = new ArrayList<ImageInfo>();
            images.add(new ImageInfo("thumb.png", file, ""));
            storeSharedViewImages(images, params.guid);
        } finally {
            // The thumbnail temp file is removed after storing, and also when writing or storing
            // fails.
            file.delete();
        }
    }

    /**
     * Applies an export's title, caption, watermark and overlay choices to the layout options.
     */
    public static VizLayoutOptions applyExportOptions(VizLayoutOptions options, ExportParams params, IApp app) {
        // A null hasTitle or hasCaption leaves that option as it was in the options passed in.
        if (params.hasTitle != null) {
            options.SetHasTitle(params.hasTitle);
        }
        if (params.hasCaption != null) {
            options.SetHasCaption(params.hasCaption);
        }
        return applyWatermark(options, params.watermarkType, params.watermarkMargin, params.showOverlay, app);
    }

    /**
     * Always clears the watermark and overlay first; a watermark is applied only when it is enabled
     * in configuration.
     */
    private static VizLayoutOptions applyWatermark(VizLayoutOptions options, String watermarkType, Long watermarkMargin,
            boolean showOverlay, IApp app) {
        // Clearing first means options reused from the dashboard never carry over an earlier
        // watermark or overlay.
        options.SetShowWatermark("");
        options.SetShowOverlay("");
        // A watermark needs both a type and the vizqlserver.watermark.enable setting; the type
        // "unavailable" picks the unavailable watermark, any other non-null type the logo.
        if (watermarkType != null && app.getBool("vizqlserver.watermark.enable")) {
            options.SetShowWatermark("unavailable".equals(watermarkType) ? "PNG_WATERMARK_UNAVAILABLE" : "PNG_WATERMARK_LOGO");
            // The margin is applied only together with a watermark; without one it is ignored.
            if (watermarkMargin != null) {
                options.SetWatermarkMargin(watermarkMargin);
            }
        }
        // The overlay does not depend on the watermark setting; the shared view feed image turns
        // it on.
        if (showOverlay) {
            options.SetShowOverlay("PNG_PLAY_BUTTON_OVERLAY");
        }
        return options;
    }

    private ParameterCtrlPtr getParameterControl(DashboardImage layout, String name) {
        // Both a missing control and an empty pointer end in an error naming the parameter.
        ParameterCtrlPtr control = layout.GetParamCtrl(name);
        if (control == null || control.Get() == null) {
            throw rethrowUnchecked(new VizqlException(m_messageHelper.getString(Code.DASHBOARD_S_NO_PARAM_CONTROL, name)));
        }
        return control;
    }

    /**
     * Saves and uploads a shared view's images where the static image settings say.
     */
    private void storeSharedViewImages(List<ImageInfo> images, String guid) throws Exception {
        // Each of the three settings is checked on its own, so the images may be saved, uploaded,
        // uploaded the simplified way, any mix of these, or none.
        if (m_app.getBool("wgserver.staticimages.save")) {
            m_staticImageHelper.saveImages(images, guid, StaticImageHelper.ViewType.SharedView);
        }
        if (m_app.getBool("wgserver.staticimages.upload")) {
            m_staticImageHelper.uploadImages(images, guid, StaticImageHelper.ViewType.SharedView);
        }
        if (m_app.getBool("wgserver.staticimages.simplified_upload")) {
            // The simplified upload is given a new HTTP client built for this call.
            StaticImageUploader.uploadImagesSimplified(images, guid, StaticImageHelper.ViewType.SharedView,
                HttpClientBuilder.create().build(), m_app);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable propagates without wrapping
     * even when it is checked; the RuntimeException return type lets callers write throw
     * rethrowUnchecked(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    private static void ajc$preClinit() {
        // One factory for this class builds every static part used by the join points below.
        Factory factory = new Factory("DashboardServiceImpl.java", DashboardServiceImpl.class);
        // Each static part records a method execution with the method's modifiers, name, class,
        // parameter type and name, declared exceptions and return type.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "doWebLayout", "com.elverel.model.vizql.service.dashboard.DashboardServiceImpl", "com.elverel.model.vizql.service.dashboard.LayoutParams", "params", "com.elverel.model.vizql.VizqlException", "java.lang.String"), 84);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getTempFile", "com.elverel.model.vizql.service.dashboard.DashboardServiceImpl", "com.elverel.model.vizql.service.session.GetTempFileParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.session.GetTempFileResponse"), 96);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "fetchImage", "com.elverel.model.vizql.service.dashboard.DashboardServiceImpl", "com.elverel.model.vizql.service.dashboard.FetchImageParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.dashboard.FetchImageResponse"), 113);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "export", "com.elverel.model.vizql.service.dashboard.DashboardServiceImpl", "com.elverel.model.vizql.service.dashboard.ExportParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.dashboard.ExportResponse"), 146);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "refresh", "com.elverel.model.vizql.service.dashboard.DashboardServiceImpl", "com.elverel.model.vizql.service.VizqlParams", "params", "", "com.elverel.model.vizql.service.dashboard.RefreshResponse"), 193);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAutoupdate", "com.elverel.model.vizql.service.dashboard.DashboardServiceImpl", "com.elverel.model.vizql.service.VizqlParams", "params", "", "com.elverel.model.vizql.service.dashboard.AutoUpdateResponse"), 209);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setAutoupdate", "com.elverel.model.vizql.service.dashboard.DashboardServiceImpl", "com.elverel.model.vizql.service.dashboard.AutoUpdateParams", "params", "", "com.elverel.model.vizql.service.dashboard.AutoUpdateResponse"), 223);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "applyLink", "com.elverel.model.vizql.service.dashboard.DashboardServiceImpl", "com.elverel.model.vizql.service.dashboard.ApplylinkParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.dashboard.ApplyLinkResponse"), 237);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setCurrentPage", "com.elverel.model.vizql.service.dashboard.DashboardServiceImpl", "com.elverel.model.vizql.service.dashboard.SetCurrentPageParams", "params", "", "void"), 271);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setParameter", "com.elverel.model.vizql.service.dashboard.DashboardServiceImpl", "com.elverel.model.vizql.service.dashboard.ParameterParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.dashboard.SetParameterResponse"), 284);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAutocomplete", "com.elverel.model.vizql.service.dashboard.DashboardServiceImpl", "com.elverel.model.vizql.service.dashboard.AutocompleteParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.dashboard.AutocompleteResponse"), 304);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "generateSharedViewStaticImageIfNeeded", "com.elverel.model.vizql.service.dashboard.DashboardServiceImpl", "com.elverel.model.vizql.service.dashboard.ExportParams", "exportParams", "java.lang.Exception", "void"), 319);
    }
}
