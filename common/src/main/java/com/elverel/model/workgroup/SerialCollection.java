package com.elverel.model.workgroup;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A serial collection: schedules and background jobs that share its id run one at a time.
 */
@Entity
@Table(name = "serial_collections")
public class SerialCollection implements Serializable {

    private Integer m_id;

    /**
     * Null until insert, when serial_collections_id_seq assigns it. This id is the only mapped
     * column.
     */
    @SequenceGenerator(name = "SerialCollectionIdGenerator", sequenceName = "serial_collections_id_seq")
    @Id
    @GeneratedValue(generator = "SerialCollectionIdGenerator")
    public Integer getId() {
        return m_id;
    }

    public void setId(Integer id) {
        m_id = id;
    }
}
