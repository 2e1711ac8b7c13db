package com.elverel.model.workgroup;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "sheet_images")
public class SheetImage implements Serializable {

    private Integer m_id;           /** DB identifier for the sheet image */
    private String m_languageId;    /** ID to identify language of the image/view combination */
    private String m_localeId;      /** ID to identify locale of the image/view combination */
    private Integer m_generatedAsUserId; /** DB identifier for which user was used to generate the sheet image */
    private Integer m_viewId;           /** DB identifier for which view the sheet image is based on */
    private Integer m_customizedViewId;           /** DB identifier for which customized view the sheet image is based on */
    private Long  m_dataStorageId;  /** DB identifier for which the image is stored in data storage tree */

    private Date m_generatedAt;     /** Time stamp when the sheet image was generated */
    private Integer m_width;        /** Image width */
    private Integer m_height;       /** Image height */
    private Float m_pixelRatio;     /** Image pixel ratio in case of retina images */
    /**
     * Cropped sizes are primitives and default to 0 until set. A NULL in these columns cannot be
     * loaded into them.
     */
    private int m_croppedWidth;     /** Cropped image width */
    private int m_croppedHeight;    /** Cropped image height */
    private Date m_freshnessVerifiedAt; /** Time stamp when the sheet image was verified to be fresh **/


    /**
     * Hibernate needs a no-argument constructor. It is protected so code outside the package goes
     * through the public one.
     */
    protected SheetImage() {
    }

    /**
     * This constructor boxes the primitive arguments into the nullable fields. It leaves the user,
     * customized view, storage id, timestamps and cropped sizes unset: null, or 0 for the cropped
     * sizes.
     */
    public SheetImage(String languageId, String localeId, int viewId, int width, int height, float pixelRatio) {
        m_languageId = languageId;
        m_localeId = localeId;
        m_viewId = viewId;
        m_width = width;
        m_height = height;
        m_pixelRatio = pixelRatio;
    }

    @Column(name="language_id")
    public String getLanguageId() {
        return m_languageId;
    }

    public void setLanguageId(String languageId) {
        this.m_languageId = languageId;
    }

    @Column(name="locale_id")
    public String getLocaleId() {
        return m_localeId;
    }

    public void setLocaleId(String locale) {
        this.m_localeId = locale;
    }

    @Column(name = "generated_as_user_id")
    public Integer getGeneratedAsUserId() {
        return m_generatedAsUserId;
    }

    public void setGeneratedAsUserId(Integer userId) {
        this.m_generatedAsUserId = userId;
    }

    @Column(name = "view_id")
    public Integer getViewId() {
        return m_viewId;
    }

    public void setViewId(Integer viewId) {
        this.m_viewId = viewId;
    }

    @Column(name = "customized_view_id")
    public Integer getCustomizedViewId() {
        return m_customizedViewId;
    }

    public void setCustomizedViewId(Integer viewId) {
        this.m_customizedViewId = viewId;
    }

    @Column(name = "data_storage_id")
    public Long getDataStorageId() {
        return m_dataStorageId;
    }

    public void setDataStorageId(Long dataId) {
        this.m_dataStorageId = dataId;
    }

    @Id
    @SequenceGenerator(name="SheetImageGenerator", sequenceName="sheet_images_id_seq")
    @GeneratedValue(generator="SheetImageGenerator")
    public Integer getId() {
        return m_id;
    }

    public void setId(Integer id) {
        this.m_id = id;
    }

    /**
     * TIMESTAMP keeps both date and time of day, not only the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "generated_at")
    public Date getGeneratedAt() {
        return m_generatedAt;
    }

    public void setGeneratedAt(Date datetime) {
        m_generatedAt = datetime;
    }

    @Column(name="width")
    public Integer getWidth() {
        return m_width;
    }

    public void setWidth(Integer width) {
        m_width = width;
    }

    @Column(name="height")
    public Integer getHeight() {
        return m_height;
    }

    public void setHeight(Integer height) {
        this.m_height = height;
    }

    @Column(name = "pixel_ratio")
    public Float getPixelRatio() {
        return m_pixelRatio;
    }

    public void setPixelRatio(Float pixelRatio) {
        this.m_pixelRatio = pixelRatio;
    }

    @Column(name = "cropped_width")
    public int getCroppedWidth() {
        return m_croppedWidth;
    }

    public void setCroppedWidth(int croppedWidth) {
        this.m_croppedWidth = croppedWidth;
    }

    @Column(name = "cropped_height")
    public int getCroppedHeight() {
        return m_croppedHeight;
    }

    public void setCroppedHeight(int croppedHeight) {
        this.m_croppedHeight = croppedHeight;
    }

    @Column(name = "freshness_verified_at")
    public Date getFreshnessVerifiedAt() { return m_freshnessVerifiedAt; }

    public void setFreshnessVerifiedAt(Date freshnessVerifiedAt) { m_freshnessVerifiedAt = freshnessVerifiedAt; }
}
