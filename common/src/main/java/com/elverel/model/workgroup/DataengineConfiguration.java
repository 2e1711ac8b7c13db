/*
 * Entity in dataengine_configurations identified by an embedded key of three strings, machine_ip,
 * pipe_name and port, with one updated_at timestamp. No lifecycle callback fills updated_at here,
 * so callers must set it. The key's equals and hashCode both compare all three fields null-safely,
 * which lets Hibernate match the same row's key across instances.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@org.hibernate.annotations.DynamicInsert(true)
@org.hibernate.annotations.DynamicUpdate(true)
@Table(name = "dataengine_configurations")
public class DataengineConfiguration implements Serializable {

	protected CompositeKey m_compositeKey;
	protected Date m_updatedAt;

	/**
	 * Embeddable key class; it is Serializable and overrides equals and hashCode, as JPA requires
	 * of composite ids.
	 */
	@Embeddable
	public static class CompositeKey implements Serializable {
		protected String m_machineIp;
		protected String m_pipeName;
		protected String m_port;

		@Column(name="machine_ip")
		public String getMachineIp() {
			return m_machineIp;
		}

		public void setMachineIp(String machineIp) {
			m_machineIp = machineIp;
		}

		@Column(name="pipe_name")
		public String getPipeName() {
			return m_pipeName;
		}

		public void setPipeName(String pipeName) {
			m_pipeName = pipeName;
		}

		@Column(name="port")
		public String getPort() {
			return m_port;
		}

		public void setPort(String port) {
			m_port = port;
		}

		@Override
		public int hashCode() {
			// Each field folds in as result*31 plus its hash, a null counting as 0; with all three
			// null: 31, then 961, then 29791.
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((m_machineIp == null) ? 0 : m_machineIp.hashCode());
			result = prime * result
					+ ((m_pipeName == null) ? 0 : m_pipeName.hashCode());
			result = prime * result
					+ ((m_port == null) ? 0 : m_port.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// instanceof also admits subclass instances, so keys are matched on their three fields
			// alone.
			if (!(obj instanceof CompositeKey))
				return false;
			CompositeKey other = (CompositeKey) obj;
			// Per field: two nulls match, a null against a value doesn't, and otherwise
			// String.equals decides.
			if (m_machineIp == null) {
				if (other.m_machineIp != null)
					return false;
			} else if (!m_machineIp.equals(other.m_machineIp))
				return false;
			if (m_pipeName == null) {
				if (other.m_pipeName != null)
					return false;
			} else if (!m_pipeName.equals(other.m_pipeName))
				return false;
			if (m_port == null) {
				if (other.m_port != null)
					return false;
			} else if (!m_port.equals(other.m_port))
				return false;
			return true;
		}
	}

	/**
	 * No generator is declared, so a complete key must be set before persisting.
	 */
	@Id
	public CompositeKey getCompositeKey() {
		return m_compositeKey;
	}

	public void setCompositeKey(CompositeKey compositeKey) {
		m_compositeKey = compositeKey;
	}

	/**
	 * TIMESTAMP keeps both date and time of day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "updated_at")
	public Date getUpdatedAt() {
		return m_updatedAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		m_updatedAt = updatedAt;
	}
}
