/*
 * Maps one row of mobile_enrollments: a user id plus a device's screen width, height and pixel
 * ratio, along with the time of the last enrollment. The public constructor sets the device
 * values, the id comes from a sequence, and callers must set the enrollment time themselves.
 */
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
@Table(name="mobile_enrollments")
public class MobileEnrollment implements Serializable {
  private Integer m_id;
  /**
   * A plain id column, not a User association, so loading this entity does not join or load the
   * user.
   */
  private Integer m_userId;
  private Integer m_width;
  private Integer m_height;
  private Float m_pixelRatio;
  private Date m_lastEnrolledAt;


  /**
   * The no-argument constructor the persistence provider needs to create instances when loading
   * rows; it is protected so application code uses the full constructor instead.
   */
  protected MobileEnrollment() {

  }

  /**
   * Leaves m_id and m_lastEnrolledAt null; the id is assigned at persist time, and nothing in this
   * class fills in the enrollment time.
   */
  public MobileEnrollment(Integer userId, Integer width, Integer height, Float pixelRatio) {
    m_userId = userId;
    m_width = width;
    m_height = height;
    m_pixelRatio = pixelRatio;
  }

  @SequenceGenerator(name="MobileEnrollmentGenerator", sequenceName="mobile_enrollments_id_seq")
  @Id
  @GeneratedValue(generator = "MobileEnrollmentGenerator")
  public Integer getId() {
    return m_id;
  }

  public void setId(Integer id) {
    m_id = id;
  }

  @Column(name = "user_id")
  public Integer getUserId() {
    return m_userId;
  }

  public void setUserId(Integer userId) {
    m_userId = userId;
  }

  @Column(name="width")
  public Integer getWidth() {
    return m_width;
  }

  public void setWidth(Integer width) {
    m_width = width;
  }

  @Column(name = "height")
  public Integer getHeight() {
    return m_height;
  }

  public void setHeight(Integer height) {
    m_height = height;
  }

  @Column(name = "pixel_ratio")
  public Float getPixelRatio() {
    return m_pixelRatio;
  }

  public void setPixelRatio(Float pixelRatio) {
    m_pixelRatio = pixelRatio;
  }

  /**
   * TIMESTAMP keeps both the date and the time of day; there is no callback for this column, so it
   * stays as the caller set it.
   */
  @Column(name = "last_enrolled_at")
  @Temporal(TemporalType.TIMESTAMP)
  public Date getLastEnrolledAt() {
    return m_lastEnrolledAt;
  }

  public void setLastEnrolledAt(Date lastEnrolledAt) {
    m_lastEnrolledAt = lastEnrolledAt;
  }
}
