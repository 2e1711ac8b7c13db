package com.elverel.model.vizql.util;

import freemarker.template.Configuration;

/**
 * A class announcing that it has a freemarker config.
 */
public interface IFreemarkerConfig {
	/**
	 * Returns the FreeMarker configuration the implementing class uses.
	 */
	public Configuration getConfig();
}
