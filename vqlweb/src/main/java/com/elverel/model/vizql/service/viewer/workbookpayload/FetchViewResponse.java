package com.elverel.model.vizql.service.viewer.workbookpayload;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.domain.authorization.ICapability;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.SharedView;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.service.ViewOptions;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This object is used to fetch all the data needed to do a server render or
 * generate an ordinary viewer JSP.
 */
public class FetchViewResponse implements Serializable {

    /**
     * Changing any field's type should bump this value, since the response is serializable.
     */
    private static final long serialVersionUID = 2L;

    /**
     * The sheet being viewed.
     */
    public View view;

    /**
     * The workbook of this sheet.
     */
    public Workbook workbook;

    /**
     * The workbook and view options that should be applied to this viewing
     * session.
     */
    public ViewOptions viewOptions = ViewOptions.makeRestrictiveViewOptions();

    /**
     * The keychain containing encryption information for password-protected
     * data sources.
     */
    public String keychain = "";

    /**
     * The path of the workbook file.
     */
    public String workbookFileName;

    /**
     * All of the published views in the workbook.
     */
    public List<View> views = Lists.newArrayList();

    /**
     * The sticky VQL session key for the view.
     */
    public String stickyVqlSessionKey;

    /**
     * The date that the workbook was most recently published, if known.
     */
    public long lastUpdatedAt = -1;

    /**
     * The sharedView for the view we are going to render.
     */
    public SharedView sharedView;

    /**
     * If this workbook contains a hidden authoring sheet.
     */
    public boolean authoringHiddenSheet;

    /**
     * The most recent repoDataId for this shared view
     */
    public long repoDataId = -1;
    
    // key is view name
    public Map<String, CustomizedView> cvs = Maps.newHashMap();
    /**
     * The customized view of the sheet in view; after a successful customized view fetch it is
     * never null.
     */
    public CustomizedView baseCV;
    // key is view name
    public Map<String, String> cvDatas = Maps.newHashMap();

    /**
     * allowed caps for the workbook based on role
     */
    public Set<ICapability.Cap> allowedCapabilities;
    /**
     * Not filled by the customized view or metrics services shown here.
     */
    public User workbookOwner;
}
