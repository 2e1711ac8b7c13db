/*
 * Maps a row of file_uploads: who uploaded a file, to which site, its size, the client IP address
 * and an upload id. Owner and site load lazily. getRelativePath works out where the upload sits on
 * disk from the upload id alone, so the id's format ties together the code that writes the file
 * and any code that reads it.
 */
package com.elverel.model.workgroup;

import com.elverel.core.entity.BaseEntity;

import java.io.Serializable;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table( name = "file_uploads" )
public class FileUpload extends BaseEntity implements Serializable {

    /**
     * Group 1 is the directory number and group 2 is the hex file name. For an id to match, the
     * part after the dash must be two digit runs joined by a colon.
     */
    private static final Pattern UPLOAD_ID_PATTERN = Pattern.compile( "([0-9]+):([0-9a-fA-F]+)-([0-9]+:[0-9]+)" );

    public static final String UPLOAD_DIR_PREFIX = "uploads_";

    protected Integer m_id;
    protected User m_owner;
    protected Site m_site;
    protected Long m_fileSize;
    protected String m_ipAddress;
    protected String m_uploadId;

    @Override
    @Id
    @SequenceGenerator( name = "FileUploadsGen", sequenceName = "file_uploads_id_seq" )
    @GeneratedValue( generator = "FileUploadsGen" )
    public Integer getId() {
        return m_id;
    }

    public void setId( final Integer id ) {
        m_id = id;
    }

    @Override
    @ManyToOne( fetch = FetchType.LAZY )
    @JoinColumn( name = "owner_id" )
    public User getOwner() {
        return m_owner;
    }

    public void setOwner( final User owner ) {
        m_owner = owner;
    }

    /**
     * Not a column. It reads the id from the owner, so it throws NullPointerException when no
     * owner is set.
     */
    @Transient
    public Integer getOwnerId() {
        return m_owner.getId();
    }

    @Override
    @ManyToOne( fetch = FetchType.LAZY )
    @JoinColumn( name="site_id" )
    public Site getSite() {
        return m_site;
    }

    public void setSite( final Site site ) {
        m_site = site;
    }

    @Column(name = "file_size" )
    public Long getFileSize() {
        return m_fileSize;
    }

    public void setFileSize( final Long size ) {
        m_fileSize = size;
    }

    @Column(name = "ip_address" )
    public String getIpAddress() {
        return m_ipAddress;
    }

    public void setIpAddress( final String ipAddress ) {
        m_ipAddress = ipAddress;
    }

    @Column(name = "upload_id" )
    public String getUploadId() {
        return m_uploadId;
    }

    public void setUploadId( final String uploadId ) {
        m_uploadId = uploadId;
    }

    /**
     * Example: upload id "7:3fa9-10:20" gives dirNumber "7" and uuid "3fa9", so the result is
     * "uploads_7/3fa9.tmp" with the platform's separator. The id must match the whole pattern,
     * because group() is read straight after matches(). On a mismatch, group() throws
     * IllegalStateException, and a null id throws NullPointerException.
     */
    @Transient
    public String getRelativePath() {
        final Matcher matcher = UPLOAD_ID_PATTERN.matcher( getUploadId() );
        matcher.matches();

        final String dirNumber = matcher.group( 1 );
        final String uuid = matcher.group( 2 );

        return Paths.get( UPLOAD_DIR_PREFIX + dirNumber, uuid + ".tmp" ).toString();
    }
}
