/*
 * Maps one row of workbooks_view_options to an option value tied to a single workbook, with the
 * key and value held in the inherited ViewOption fields and the id drawn from its own sequence.
 * The workbook link is required (optional=false, nullable=false), so setWorkbook must be called
 * before the option is persisted, because the three-argument constructor leaves it null.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name="workbooks_view_options")
public class WorkbookViewOption extends ViewOption implements Serializable {

    protected Workbook m_workbook;

    public WorkbookViewOption() { super(); }
    public WorkbookViewOption(int viewOptionId, String value, ViewOptionKey key) {
        m_viewOptionId = viewOptionId;
        m_value = value;
        m_viewOptionKey = key;
    }
    
    @Id
    @SequenceGenerator(name="workbookViewOptionsIdGen",sequenceName="workbooks_view_options_view_option_id_seq")
    @GeneratedValue(generator = "workbookViewOptionsIdGen")    
    @Column(name="view_option_id")
    public Integer getId() { return m_viewOptionId; }
    
    @ManyToOne(optional = false)
    @JoinColumn(name="workbook_id", nullable=false)
    public Workbook getWorkbook() { return m_workbook; }
    public void setWorkbook(Workbook workbook) { m_workbook = workbook; }    
    
}
