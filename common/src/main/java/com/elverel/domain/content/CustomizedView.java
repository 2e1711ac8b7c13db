package com.elverel.domain.content;

import com.elverel.domain.user.IUser;
import com.elverel.model.workgroup.user.UserImpl;

/**
 * Read-only wrapper that passes calls through to the model entity for a customized view. The
 * entity is stored as given and is not checked for null.
 */
public class CustomizedView implements ICustomizedView {

	/**
	 * The <code>{@linkplain com.elverel.model.workgroup.CustomizedView}</code> of
	 * the view.
	 */
	private com.elverel.model.workgroup.CustomizedView m_entity;

	/**
	 * Instantiates a new {@link CustomizedView} with specified
	 * entity
	 *
	 * @param  customizedView
	 *             the <code>{@linkplain com.elverel.model.workgroup.CustomizedView}</code>
	 */
	public CustomizedView(final com.elverel.model.workgroup.CustomizedView customizedView) {
		m_entity = customizedView;
	}

	@Override
	public int getId() {
		return m_entity.getId();
	}

	@Override
	public String getName() {
		return m_entity.getName();
	}

	@Override
	public IUser getCreator() {
		// The model creator is turned into a domain user through UserImpl instead of being handed
		// out as the raw entity.
		return UserImpl.getIUser(m_entity.getCreator());
	}
}
