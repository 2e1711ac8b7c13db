/*
 * JPA entity for one large text value in big_texts, keyed by an id taken from big_texts_id_seq and
 * stamped with an updated_at time. Mapping is by property, because the annotations sit on the
 * getters. The two lifecycle callbacks set updated_at to the current time before every insert and
 * update, so a value passed to setUpdatedAt is replaced when the entity is flushed.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Type;

@Entity
@org.hibernate.annotations.DynamicInsert(true)
@org.hibernate.annotations.DynamicUpdate(true)
@Table(name="big_texts")
public class BigText implements Serializable {
	
	protected String m_txt;
	protected Integer m_id;
    protected Date m_updatedAt;
    
	@Type(type="org.hibernate.type.TextType")
    @Lob
	public String getTxt() {
		return m_txt;
	}
	
	public void setTxt(String txt) {
		m_txt = txt;
	}

	@Id
	@SequenceGenerator(name="bigTextGen", sequenceName="big_texts_id_seq")
    @GeneratedValue(generator="bigTextGen")
	public Integer getId() {
		return m_id;
	}
	
	public void setId(Integer id) {
		m_id = id;
	}
	
	@Column(name="updated_at")
    public Date getUpdatedAt() {
        return m_updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        m_updatedAt = updatedAt;
    }
	
	/**
	 * Runs just before the first insert; onMerge repeats the same stamp before each update.
	 */
	@PrePersist
	protected void onPersist() {
	    m_updatedAt = new Date();
	}
	
	@PreUpdate
    protected void onMerge() {
        m_updatedAt = new Date();
    }
}
