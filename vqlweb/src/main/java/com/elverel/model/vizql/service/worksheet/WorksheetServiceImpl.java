/*
 * Serves one worksheet view of a vizql session: tooltips, mark selection, zoom and pan, quick
 * sort, keep-only, page changes, underlying data, crosstab and view exports, and region or tile
 * images. Each public operation except cacheUrl builds an AspectJ join point from its params and
 * hands a closure to WithSessionAspect.acquireAndReleaseSession. The work itself sits in a static
 * aroundBody method that first calls WithViewAspect.acquireView and only then reads params.view.
 * Most bodies make one native call on the WorksheetImage, then fill a response from shared
 * helpers. Those helpers drain the view's dirty regions and action URLs, read menus and modified
 * sheets from the session, and report a changed active tab or an invalid layout. Checked failures
 * pass through rethrowUnchecked, so they reach the caller as thrown, without wrapping.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.core.configuration.IApp;
import com.elverel.core.util.MimeType;
import com.elverel.model.vizql.ObjectMapUtils;
import com.elverel.model.vizql.VizqlException;
import com.elverel.model.vizql.VizqlObjectFactory;
import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.model.vizql.service.WorksheetRegionRectInfo;
import com.elverel.model.vizql.service.command.IInternalCommandService;
import com.elverel.model.vizql.service.dashboard.DashboardServiceImpl;
import com.elverel.model.vizql.service.dashboard.SetCurrentPageParams;
import com.elverel.model.vizql.util.Code;
import com.elverel.model.vizql.util.MessageHelper;
import com.elverel.model.vizql.util.WithSession;
import com.elverel.model.vizql.util.WithSessionAspect;
import com.elverel.model.vizql.util.WithView;
import com.elverel.model.vizql.util.WithViewAspect;
import com.elverel.nativeapi.dll.Column;
import com.elverel.nativeapi.dll.Columns;
import com.elverel.nativeapi.dll.ILayoutManager;
import com.elverel.nativeapi.dll.NativeApi;
import com.elverel.nativeapi.dll.ServerTableList;
import com.elverel.nativeapi.dll.ServerTablePtr;
import com.elverel.nativeapi.dll.ServerTableRow;
import com.elverel.nativeapi.dll.ServerTableRows;
import com.elverel.nativeapi.dll.SharedUtil;
import com.elverel.nativeapi.dll.SheetLocator;
import com.elverel.nativeapi.dll.TPoint;
import com.elverel.nativeapi.dll.TSize;
import com.elverel.nativeapi.dll.TStringVector;
import com.elverel.nativeapi.dll.URLData;
import com.elverel.nativeapi.dll.URLDataList;
import com.elverel.nativeapi.dll.VizLayoutOptions;
import com.elverel.nativeapi.dll.WorksheetImage;
import com.elverel.nativeapi.dll.WorksheetRegionRect;
import com.elverel.nativeapi.dll.WorksheetRegionRectList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.Aspects;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Sheet-level viewer operations (tooltips, selection, zoom, pan, sorting, pages, exports and
 * images) on the worksheet image of a vizql session, in woven form.
 */
@Service
public class WorksheetServiceImpl implements IWorksheetService {
    /**
     * Static join point descriptors, one for each session-wrapped public method, built once in
     * ajc$preClinit; the public methods pass them to Factory.makeJP, so they must be set before
     * any of those runs.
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
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;

    static {
        // Runs when the class is initialized, before any instance exists, so the join point
        // descriptors are ready for the first request.
        ajc$preClinit();
    }

    /** Tile factor handed to the fill-cache command. */
    private static final int CACHE_TILE_FACTOR = 1;

    /** Quality of the tile and region images (used by lossy formats only). */
    private static final int IMAGE_QUALITY = 100;

    /**
     * MIME type string handed to the native image writers in region and tile; the temp file's
     * extension comes from MimeType.IMAGE_PNG instead, so the two must name the same format.
     */
    private static final String IMAGE_FORMAT = "image/png";

    protected Log m_logger = LogFactory.getLog(getClass());

    /**
     * Optional bean; the invalid-parameter errors in regionRect and pan read their message text
     * through it.
     */
    @Autowired(required = false)
    MessageHelper m_messageHelper;
    /**
     * Runs the fill-cache command for cacheUrl.
     */
    @Autowired
    IInternalCommandService m_internalCommands;
    /**
     * Application configuration handed to DashboardServiceImpl.applyExportOptions when a view is
     * exported.
     */
    @Autowired
    IApp m_app;

    /**
     * Not wrapped by the session or view aspects: it needs only the session id and sheet name,
     * which go straight to the internal fill-cache command.
     */
    @Override
    public CacheUrlResponse cacheUrl(CacheUrlParams params) throws Exception {
        CacheUrlResponse res = new CacheUrlResponse();
        res.url = m_internalCommands.fillCache(params.sessionId, params.sheetLocator.Sheetname(),
            CACHE_TILE_FACTOR, params.forceCache);
        // An empty URL counts as no URL: null or "" gives useUrl false, and any other string gives
        // true.
        res.useUrl = res.url != null && !res.url.isEmpty();
        return res;
    }

    @Override
    @WithSession
    @WithView
    public FetchTooltipResponse fetchTooltip(FetchTooltipParams params) throws Exception {
        // The join point records this call and its params; the closure carries this, params and
        // that join point into the session aspect, and the aspect decides when the body runs.
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {params});
        try {
            return (FetchTooltipResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new WorksheetServiceImpl$AjcClosure1(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            // Anything thrown through the aspect, checked or not, leaves unchanged;
            // rethrowUnchecked never returns, and the throw keyword only satisfies Java's
            // reachability rules.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Body of fetchTooltip; it receives the join point that the public method built.
     */
    static final FetchTooltipResponse fetchTooltip_aroundBody0(WorksheetServiceImpl ajc$this, FetchTooltipParams params, JoinPoint ajc$joinPoint) {
        try {
            // Must run before params.view is read, since every step below goes through the view.
            Aspects.aspectOf(WithViewAspect.class).acquireView(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        FetchTooltipResponse res = new FetchTooltipResponse();
        // Without work to do there is nothing to show, so the caller answers with no content.
        if (!params.doWork) {
            res.hasNoContent = true;
            return res;
        }
        // An unknown region name fails here with an invalid-parameter error, before any tooltip is
        // asked for.
        WorksheetRegionRect rect = ajc$this.regionRect(params);
        // A rectangle with any extent is a drag selection: w=0,h=0 asks for the mark tooltip at
        // the point, while w=40,h=0 asks for the drag-select tooltip of the swept area.
        String tip = params.w > 0 || params.h > 0 ? params.view.GetDragSelectUbertip(rect)
            : params.view.GetRegionTooltip(rect);
        // Null and empty tooltips are treated alike; in that case no updates or URLs are
        // collected, so the view's dirty regions and launch URLs stay pending for a later call.
        if (tip == null || tip.isEmpty()) {
            res.hasNoContent = true;
            return res;
        }
        res.ubertip = tip;
        // Collecting updates clears the view's dirty regions, so each region is reported once.
        res.update = collectUpdates(params);
        res.launch = collectUrlsToLaunch(params.view);
        res.active_tab = activeTab(params);
        res.islayoutinvalid = layoutInvalid(params.view);
        return res;
    }

    @Override
    @WithSession
    @WithView
    public SelectResponse select(SelectParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {params});
        try {
            return (SelectResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new WorksheetServiceImpl$AjcClosure3(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Body of select; it receives the join point that the public method built.
     */
    static final SelectResponse select_aroundBody2(WorksheetServiceImpl ajc$this, SelectParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithViewAspect.class).acquireView(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        WorksheetRegionRect rect = ajc$this.regionRect(params);
        // The selection is applied first, so the response built next reads the modified state,
        // menus, launch URLs and active tab after the change.
        params.view.SelectRegion(rect, mouseAction(params.modifier));
        SelectResponse res = selectResponse(params);
        // Same tooltip choice as in fetchTooltip; here an empty tooltip still returns the
        // selection response, only without ubertip.
        String tip = params.w > 0 || params.h > 0 ? params.view.GetDragSelectUbertip(rect)
            : params.view.GetRegionTooltip(rect);
        if (tip != null && !tip.isEmpty()) {
            res.ubertip = tip;
        }
        return res;
    }

    @Override
    @WithSession
    @WithView
    public ExportCrossTabResponse exportCrossTab(ExportCrossTabParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {params});
        try {
            return (ExportCrossTabResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new WorksheetServiceImpl$AjcClosure5(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final ExportCrossTabResponse exportCrossTab_aroundBody4(WorksheetServiceImpl ajc$this, ExportCrossTabParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithViewAspect.class).acquireView(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        // The engine writes the crosstab to a UTF-8 file and answers with its path.
        ExportCrossTabResponse res = new ExportCrossTabResponse();
        res.text = params.view.ExportCrosstab();
        // The sheet name serves as the download name; no extension is added here, unlike in
        // export.
        res.filename = params.sheetLocator.Sheetname();
        return res;
    }

    @Override
    @WithSession
    @WithView
    public boolean getViewUnderlyingDataState(VudStateParams params) {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_3, this, this, new Object[] {params});
        try {
            // The aspect returns an Object; Conversions.booleanValue unboxes it to the boolean
            // this method declares.
            return Conversions.booleanValue(Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new WorksheetServiceImpl$AjcClosure7(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params));
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final boolean getViewUnderlyingDataState_aroundBody6(WorksheetServiceImpl ajc$this, VudStateParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithViewAspect.class).acquireView(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        // Coordinates are used only when both are given; otherwise the view's state is asked
        // without a point.
        TPoint point = activePoint(params.selectX, params.selectY);
        int state = point != null ? params.view.GetUnderlyingDataState(point) : params.view.GetUnderlyingDataState();
        // Any nonzero state counts as available: 0 gives false, while 1 or 2 would both give true.
        return state != 0;
    }

    @Override
    @WithSession
    @WithView
    public VudResponse vud(VudParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_4, this, this, new Object[] {params});
        try {
            return (VudResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new WorksheetServiceImpl$AjcClosure9(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final VudResponse vud_aroundBody8(WorksheetServiceImpl ajc$this, VudParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithViewAspect.class).acquireView(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        VudResponse res = new VudResponse();
        // Boolean.parseBoolean is true only for "true" in any letter case; null or "yes" both give
        // false, so showall is off by default.
        res.showall = Boolean.parseBoolean(params.m_showall);
        res.nohide = res.showall;
        res.title = params.sheetLocator.Sheetname();
        res.filename = params.sheetLocator.Sheetname();
        // Without showall only the marks of the current selection are listed.
        boolean activeMarks = !res.showall;
        TPoint point = activePoint(params.selectX, params.selectY);
        // Any non-null csv value, even an empty string, switches to file output and skips the
        // table building below.
        if (params.m_csv != null) {
            // Without a point, the separator and file format are not passed at all; only
            // activeMarks and summary go to the engine.
            String path = point != null
                ? params.view.GetUnderlyingDataAsFile(activeMarks, params.summary, point, params.separator, params.fileFormat)
                : params.view.GetUnderlyingDataAsFile(activeMarks, params.summary);
            res.csvFile = new File(path);
            return res;
        }
        // A missing row limit is sent as 0.
        long maxRows = params.m_maxrows != null ? params.m_maxrows : 0L;
        ServerTableList tables = point != null ? params.view.GetUnderlyingData(maxRows, activeMarks, point)
            : params.view.GetUnderlyingData(maxRows, activeMarks);
        // Both lists are created before the empty check, so an empty result still carries empty
        // lists rather than nulls.
        res.serverTableColumnHeaderDtos = new ArrayList<VudResponse.ServerTableColumnHeaderDto>();
        res.serverTableRowDtos = new ArrayList<VudResponse.ServerTableRowDto>();
        if (tables.isEmpty()) {
            return res;
        }
        // The first table holds the summary data, the last the underlying rows.
        ServerTablePtr table = tables.get(params.summary ? 0 : tables.size() - 1);
        // The table index is 0 with summary, else the last: three tables with summary false pick
        // index 2, and one table picks index 0 either way. Each column header is marked "selected"
        // when the table reports that column selected.
        Columns columns = table.GetSchema().GetColumns();
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            res.serverTableColumnHeaderDtos.add(new VudResponse.ServerTableColumnHeaderDto(
                table.IsSelected(column) ? "selected" : "", column.GetCaption()));
        }
        ServerTableRows rows = table.GetData();
        for (int i = 0; i < rows.size(); i++) {
            ServerTableRow row = rows.get(i);
            // Rows alternate style by index: row 0 gets "", row 1 "alt", row 2 "".
            VudResponse.ServerTableRowDto rowDto = new VudResponse.ServerTableRowDto(i % 2 == 1 ? "alt" : "");
            TStringVector cells = row.getM_cell_display();
            for (int j = 0; j < cells.size(); j++) {
                // Cell j's data type is read from the row's j-th data value and sent as a string
                // beside its display text.
                String type = String.valueOf(row.getM_t().GetDataValue(j).GetDataType());
                rowDto.addServerTableRowDataDto(new VudResponse.ServerTableRowDataDto(type, cells.get(j)));
            }
            res.serverTableRowDtos.add(rowDto);
        }
        // actualSize comes from the table itself and is reported apart from numTuples, which
        // counts the rows actually returned here.
        res.actualSize = table.GetActualSize();
        res.colSize = columns.size();
        res.numTuples = rows.size();
        return res;
    }

    @Override
    @WithSession
    @WithView
    public ExportViewResponse export(ExportViewParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_5, this, this, new Object[] {params});
        try {
            return (ExportViewResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new WorksheetServiceImpl$AjcClosure11(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final ExportViewResponse export_aroundBody10(WorksheetServiceImpl ajc$this, ExportViewParams params, JoinPoint ajc$joinPoint) {
        // The whole body sits in the try, so the IOException from createTempFile and any native
        // failure leave through rethrowUnchecked.
        try {
            Aspects.aspectOf(WithViewAspect.class).acquireView(ajc$joinPoint, params);
            MimeType mimeType = params.mimeType;
            // The temp file is created first and the native export writes into it by path; the
            // file goes to the caller in the response and is not deleted here.
            File file = File.createTempFile("exportView", mimeType.getFileExtension());
            String path = file.getAbsolutePath();
            // Export options start from the worksheet's own layout options and are adjusted from
            // the request and the app configuration by the dashboard service's shared helper.
            VizLayoutOptions options = DashboardServiceImpl.applyExportOptions(
                params.view.GetWorksheet().GetVizLayoutOptions(), params, ajc$this.m_app);
            if (mimeType.match(MimeType.APPLICATION_PDF)) {
                params.view.ExportPdf(path, options);
            } else if (mimeType.match(MimeType.IMAGE_PNG)) {
                // An explicit size is used only when both width and height are given; either one
                // alone falls back to the call without a size.
                if (params.dimensionWidth != null && params.dimensionHeight != null) {
                    params.view.ExportImage(path, mimeType.getBaseType(), options,
                        new TSize(params.dimensionWidth, params.dimensionHeight));
                } else {
                    params.view.ExportImage(path, mimeType.getBaseType(), options);
                }
            } else {
                // Any other format is the view's data as delimited text.
                String fieldSep = params.fieldSep != null ? params.fieldSep : NativeApi.L18N_GetListSeparator();
                // The visual model is ensured only on this data path, before the data export; the
                // PDF and image paths do not call it.
                params.view.EnsureVisualModel();
                TPoint point = activePoint(params.selectX, params.selectY);
                if (point != null) {
                    params.view.ExportData(path, "csv", fieldSep, params.recordSep, point);
                } else {
                    params.view.ExportData(path, "csv", fieldSep, params.recordSep);
                }
            }
            ExportViewResponse res = new ExportViewResponse();
            res.file = file;
            // The download name is the sheet name plus the extension of the chosen type, for
            // example a sheet named Sales exported as PDF gets Sales with the PDF extension.
            res.name = params.sheetLocator.Sheetname() + mimeType.getFileExtension();
            return res;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @Override
    @WithSession
    @WithView
    public SetCurrentPageResponse setCurrentPage(SetCurrentPageParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_6, this, this, new Object[] {params});
        try {
            return (SetCurrentPageResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new WorksheetServiceImpl$AjcClosure13(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @SuppressWarnings("unchecked")
    static final SetCurrentPageResponse setCurrentPage_aroundBody12(WorksheetServiceImpl ajc$this, SetCurrentPageParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithViewAspect.class).acquireView(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        // The page is set and then read back, so the response reports what the view returns after
        // the change, not the requested value.
        params.view.SetPageNumber(params.m_currentPage);
        SetCurrentPageResponse res = new SetCurrentPageResponse();
        res.selected = params.view.GetPageNumber();
        // Page names are copied into a new list for the response.
        res.pages = new ArrayList<String>(params.view.GetPageNames());
        return res;
    }

    @Override
    @WithSession
    @WithView
    public void toggleTrails(VizqlParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_7, this, this, new Object[] {params});
        try {
            // The operation returns nothing, so the aspect's result is dropped.
            Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new WorksheetServiceImpl$AjcClosure15(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final void toggleTrails_aroundBody14(WorksheetServiceImpl ajc$this, VizqlParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithViewAspect.class).acquireView(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        params.view.ToggleTrails();
    }

    @Override
    @WithSession
    @WithView
    public SelectResponse zoomDoubleClick(ZoomParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_8, this, this, new Object[] {params});
        try {
            return (SelectResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new WorksheetServiceImpl$AjcClosure17(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final SelectResponse zoomDoubleClick_aroundBody16(WorksheetServiceImpl ajc$this, ZoomParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithViewAspect.class).acquireView(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        // The regions doZoom returns are dropped; the caller gets the selection-style response
        // instead, unlike zoom.
        doZoom(params);
        return selectResponse(params);
    }

    @Override
    @WithSession
    @WithView
    public ZoomResponse zoom(ZoomParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[] {params});
        try {
            return (ZoomResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new WorksheetServiceImpl$AjcClosure19(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final ZoomResponse zoom_aroundBody18(WorksheetServiceImpl ajc$this, ZoomParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithViewAspect.class).acquireView(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        ZoomResponse res = new ZoomResponse();
        // Only the regions to repaint go back to the caller.
        res.update = ObjectMapUtils.worksheetRegionRectListToList(doZoom(params));
        return res;
    }

    @Override
    @WithSession
    @WithView
    public ZoomResponse pan(PanParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_10, this, this, new Object[] {params});
        try {
            return (ZoomResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new WorksheetServiceImpl$AjcClosure21(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final ZoomResponse pan_aroundBody20(WorksheetServiceImpl ajc$this, PanParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithViewAspect.class).acquireView(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        // The client names the region; REGION_NAMES_MAP turns that name into the integer the
        // engine takes.
        Integer region = ObjectMapUtils.REGION_NAMES_MAP.get(params.m_r);
        if (region == null) {
            // An unknown name stops the request before any pan, with an invalid-parameter error
            // naming it.
            throw rethrowUnchecked(new VizqlException(
                ajc$this.m_messageHelper.getString(Code.WORKSHEET_S_INVALID_PARAM, params.m_r)));
        }
        ZoomResponse res = new ZoomResponse();
        // PanDelta gets the delta as a TPoint from m_dx,m_dy and a TSize from m_x,m_y, and returns
        // the regions to repaint.
        res.update = ObjectMapUtils.worksheetRegionRectListToList(params.view.PanDelta(region,
            new TPoint(params.m_dx, params.m_dy), new TSize(params.m_x, params.m_y)));
        return res;
    }

    @Override
    @WithSession
    @WithView
    public QuickSortResponse quickSort(QuickSortParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_11, this, this, new Object[] {params});
        try {
            return (QuickSortResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new WorksheetServiceImpl$AjcClosure23(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final QuickSortResponse quickSort_aroundBody22(WorksheetServiceImpl ajc$this, QuickSortParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithViewAspect.class).acquireView(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        // The sort runs first, so the menus read next already see the sorted view.
        params.view.DoQuickSort(params.m_ascending);
        QuickSortResponse res = new QuickSortResponse();
        res.menus = SharedUtil.GetMenuCommandsJson(params.view, params.session);
        return res;
    }

    @Override
    @WithSession
    @WithView
    public String keepOnly(KeepOnlyParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_12, this, this, new Object[] {params});
        try {
            return (String) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new WorksheetServiceImpl$AjcClosure25(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final String keepOnly_aroundBody24(WorksheetServiceImpl ajc$this, KeepOnlyParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithViewAspect.class).acquireView(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        // Keeping the selected marks and excluding them are the two sides of one engine call.
        params.view.KeepOnly(!params.m_exclude);
        // The response text is built from the session after the keep-only change.
        return SharedUtil.GetKeepOnlyResponse(params.session);
    }

    @Override
    @WithSession
    @WithView
    public SelectNoneResponse selectNone(VizqlParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_13, this, this, new Object[] {params});
        try {
            return (SelectNoneResponse) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new WorksheetServiceImpl$AjcClosure27(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final SelectNoneResponse selectNone_aroundBody26(WorksheetServiceImpl ajc$this, VizqlParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithViewAspect.class).acquireView(ajc$joinPoint, params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
        // Clearing comes first, so the dirty regions, menus, URLs and layout state gathered next
        // are read after the selection is cleared.
        params.view.SelectNone();
        SelectNoneResponse res = new SelectNoneResponse();
        res.update = collectUpdates(params);
        res.menus = SharedUtil.GetMenuCommandsJson(params.view, params.session);
        res.launch = collectUrlsToLaunch(params.view);
        res.islayoutinvalid = layoutInvalid(params.view);
        return res;
    }

    @Override
    @WithSession
    @WithView
    public File region(ImageParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_14, this, this, new Object[] {params});
        try {
            return (File) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new WorksheetServiceImpl$AjcClosure29(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final File region_aroundBody28(WorksheetServiceImpl ajc$this, ImageParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithViewAspect.class).acquireView(ajc$joinPoint, params);
            // Temp file with the PNG extension; the native call fills it, and the caller owns it
            // after return.
            File file = File.createTempFile("region", MimeType.IMAGE_PNG.getFileExtension());
            // The rectangle's getFns() value is passed through to the native writer unchanged.
            params.view.WriteImageRegion(file.getAbsolutePath(), IMAGE_FORMAT, IMAGE_QUALITY, params.m_rect.getFns());
            return file;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    @Override
    @WithSession
    @WithView
    public File tile(ImageParams params) throws Exception {
        JoinPoint ajc$joinPoint = Factory.makeJP(ajc$tjp_15, this, this, new Object[] {params});
        try {
            return (File) Aspects.aspectOf(WithSessionAspect.class).acquireAndReleaseSession(new WorksheetServiceImpl$AjcClosure31(new Object[] {this, params, ajc$joinPoint}).linkClosureAndJoinPoint(69648), params);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    static final File tile_aroundBody30(WorksheetServiceImpl ajc$this, ImageParams params, JoinPoint ajc$joinPoint) {
        try {
            Aspects.aspectOf(WithViewAspect.class).acquireView(ajc$joinPoint, params);
            WorksheetRegionRect rect = params.m_rect;
            // The rectangle is one tile of the grid: its position over its size gives the column
            // and row.
            int column = rect.Width() > 0 ? rect.getLeft() / rect.Width() : 0;
            // Example: left 512 and width 256 give column 2; top 0 and height 256 give row 0. A
            // zero or negative size gives 0 instead of dividing by zero.
            int row = rect.Height() > 0 ? rect.getTop() / rect.Height() : 0;
            File file = File.createTempFile("tile", MimeType.IMAGE_PNG.getFileExtension());
            params.view.WriteImageTile(file.getAbsolutePath(), IMAGE_FORMAT, IMAGE_QUALITY, column, row, rect.getFns());
            return file;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * The region rectangle named by the tooltip or selection params; an unknown region name is an
     * invalid parameter.
     */
    private WorksheetRegionRect regionRect(FetchTooltipParams params) {
        // Any failure from the factory is wrapped in a VizqlException whose message names the
        // region and which keeps the original cause.
        try {
            return VizqlObjectFactory.createWorksheetRegionRect(params.regionName, params.fieldName,
                params.x, params.y, params.w, params.h);
        } catch (Exception e) {
            throw rethrowUnchecked(new VizqlException(
                m_messageHelper.getString(Code.WORKSHEET_S_INVALID_PARAM, params.regionName), e));
        }
    }

    /**
     * Zooms to the given rectangle, else one step in or out; returns the regions to repaint.
     */
    private static WorksheetRegionRectList doZoom(ZoomParams params) {
        // A region in the params selects a rectangle zoom with the pane resolver point and focus;
        // otherwise in=true gives Zoom(1) and in=false gives Zoom(-1).
        if (params.region != null) {
            return params.view.ZoomRect(params.region, new TPoint(params.paneResolverX, params.paneResolverY),
                params.focus);
        }
        return params.view.Zoom(params.in ? 1 : -1);
    }

    /**
     * Maps the client modifier to a mouse action: "toggle", "range" and "menu" have their own
     * actions, while null or any other value, such as "", gives a simple select. Calling equals on
     * the literal keeps null from failing.
     */
    private static int mouseAction(String modifier) {
        if ("toggle".equals(modifier)) {
            return WorksheetImage.MouseAction.SelectToggle;
        } else if ("range".equals(modifier)) {
            return WorksheetImage.MouseAction.SelectRange;
        } else if ("menu".equals(modifier)) {
            return WorksheetImage.MouseAction.MouseMenu;
        }
        return WorksheetImage.MouseAction.SelectSimple;
    }

    /**
     * What a selection changed: modified sheets, menus, URLs to open.
     */
    private static SelectResponse selectResponse(VizqlParams params) {
        SelectResponse res = new SelectResponse();
        // Used by select and zoomDoubleClick; launch URLs are drained from the view here, so a
        // second call right after would not report them again.
        res.isModified = params.session.IsWorkbookModified();
        res.modifiedSheets = SharedUtil.GetModifiedSheetsJson(params.session);
        res.menus = SharedUtil.GetMenuCommandsJson(params.view, params.session);
        res.launch = collectUrlsToLaunch(params.view);
        res.active_tab = activeTab(params);
        res.islayoutinvalid = layoutInvalid(params.view);
        return res;
    }

    /**
     * The dirty regions of the view, by sheet name; they are cleared once taken.
     */
    private static Map<String, List<WorksheetRegionRectInfo>> collectUpdates(VizqlParams params) {
        // Dirty regions must be collected before they can be read, and clearing them after reading
        // makes the next call report only new changes. The map has one key, the requested sheet's
        // name.
        params.view.CollectDirtyRegions();
        Map<String, List<WorksheetRegionRectInfo>> update = new HashMap<String, List<WorksheetRegionRectInfo>>();
        update.put(params.sheetLocator.Sheetname(),
            ObjectMapUtils.worksheetRegionRectListToList(params.view.GetDirtyRegions()));
        params.view.ClearDirtyRegions();
        return update;
    }

    /**
     * The URLs that actions ask the client to open (null when none); they are cleared once taken.
     */
    private static List<URLDataInfo> collectUrlsToLaunch(WorksheetImage view) {
        URLDataList urls = view.GetActionURLsToLaunch();
        // Null and empty both give null, and then nothing is cleared on the view.
        if (urls == null || urls.isEmpty()) {
            return null;
        }
        List<URLDataInfo> launch = new ArrayList<URLDataInfo>();
        for (int i = 0; i < urls.size(); i++) {
            URLData url = urls.get(i);
            launch.add(new URLDataInfo(url.getUrl(), url.getTarget()));
        }
        // Cleared after copying, so each URL is sent to the client once.
        view.ClearActionURLsToLaunch();
        return launch;
    }

    /**
     * The sheet that became active when it is not the one the request was for, else null.
     */
    private static String activeTab(VizqlParams params) {
        SheetLocator active = params.session.GetActiveSheet();
        // Example: a request for sheet A after an action moved the session to sheet B returns B;
        // staying on A, or having no active sheet, returns null.
        if (active == null || active.IsEmpty() || active.Equals(params.sheetLocator)) {
            return null;
        }
        return active.Sheetname();
    }

    private static Boolean layoutInvalid(WorksheetImage view) {
        ILayoutManager layoutManager = view.GetLayoutManager();
        // Returns TRUE only when a layout manager exists and reports itself invalid; a valid
        // layout or no manager gives null, never FALSE.
        return layoutManager != null && !layoutManager.IsValid() ? Boolean.TRUE : null;
    }

    private static TPoint activePoint(Integer x, Integer y) {
        // Both coordinates or none: x=10,y=null gives null, the same as no coordinates at all.
        return x != null && y != null ? new TPoint(x, y) : null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    private static void ajc$preClinit() {
        // Builds one static join point per session-wrapped method, recording its name, declaring
        // class, parameter type and name, declared exception and return type.
        Factory factory = new Factory("WorksheetServiceImpl.java", WorksheetServiceImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "fetchTooltip", "com.elverel.model.vizql.service.worksheet.WorksheetServiceImpl", "com.elverel.model.vizql.service.worksheet.FetchTooltipParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.worksheet.FetchTooltipResponse"), 108);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "select", "com.elverel.model.vizql.service.worksheet.WorksheetServiceImpl", "com.elverel.model.vizql.service.worksheet.SelectParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.worksheet.SelectResponse"), 138);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "exportCrossTab", "com.elverel.model.vizql.service.worksheet.WorksheetServiceImpl", "com.elverel.model.vizql.service.worksheet.ExportCrossTabParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.worksheet.ExportCrossTabResponse"), 158);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getViewUnderlyingDataState", "com.elverel.model.vizql.service.worksheet.WorksheetServiceImpl", "com.elverel.model.vizql.service.worksheet.VudStateParams", "params", "", "boolean"), 174);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "vud", "com.elverel.model.vizql.service.worksheet.WorksheetServiceImpl", "com.elverel.model.vizql.service.worksheet.VudParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.worksheet.VudResponse"), 188);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "export", "com.elverel.model.vizql.service.worksheet.WorksheetServiceImpl", "com.elverel.model.vizql.service.worksheet.ExportViewParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.worksheet.ExportViewResponse"), 245);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setCurrentPage", "com.elverel.model.vizql.service.worksheet.WorksheetServiceImpl", "com.elverel.model.vizql.service.dashboard.SetCurrentPageParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.worksheet.SetCurrentPageResponse"), 289);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toggleTrails", "com.elverel.model.vizql.service.worksheet.WorksheetServiceImpl", "com.elverel.model.vizql.service.VizqlParams", "params", "java.lang.Exception", "void"), 306);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "zoomDoubleClick", "com.elverel.model.vizql.service.worksheet.WorksheetServiceImpl", "com.elverel.model.vizql.service.worksheet.ZoomParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.worksheet.SelectResponse"), 318);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "zoom", "com.elverel.model.vizql.service.worksheet.WorksheetServiceImpl", "com.elverel.model.vizql.service.worksheet.ZoomParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.worksheet.ZoomResponse"), 331);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "pan", "com.elverel.model.vizql.service.worksheet.WorksheetServiceImpl", "com.elverel.model.vizql.service.worksheet.PanParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.worksheet.ZoomResponse"), 345);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "quickSort", "com.elverel.model.vizql.service.worksheet.WorksheetServiceImpl", "com.elverel.model.vizql.service.worksheet.QuickSortParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.worksheet.QuickSortResponse"), 365);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "keepOnly", "com.elverel.model.vizql.service.worksheet.WorksheetServiceImpl", "com.elverel.model.vizql.service.worksheet.KeepOnlyParams", "params", "java.lang.Exception", "java.lang.String"), 380);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "selectNone", "com.elverel.model.vizql.service.worksheet.WorksheetServiceImpl", "com.elverel.model.vizql.service.VizqlParams", "params", "java.lang.Exception", "com.elverel.model.vizql.service.worksheet.SelectNoneResponse"), 394);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "region", "com.elverel.model.vizql.service.worksheet.WorksheetServiceImpl", "com.elverel.model.vizql.service.worksheet.ImageParams", "params", "java.lang.Exception", "java.io.File"), 412);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "tile", "com.elverel.model.vizql.service.worksheet.WorksheetServiceImpl", "com.elverel.model.vizql.service.worksheet.ImageParams", "params", "java.lang.Exception", "java.io.File"), 430);
    }
}
