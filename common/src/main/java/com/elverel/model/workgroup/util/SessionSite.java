/*
 * Keeps the current Site per thread in an inheritable thread-local so request code can read it
 * through static getters. setSite stores it and also tags log4j's MDC with the site name; reset
 * gives the thread a fresh empty holder and remove drops it.
 */
package com.elverel.model.workgroup.util;

import com.elverel.model.workgroup.Site;

import org.apache.log4j.MDC;

public final class SessionSite {
	private static class SiteInfo {
		private Site m_site;
	}

	static private InheritableThreadLocal<SiteInfo> s_requestState = getThreadLocal();

	static private InheritableThreadLocal<SiteInfo> getThreadLocal() {
		return new InheritableThreadLocal<SiteInfo>() {
			@Override
			protected SiteInfo initialValue() {
				return new SiteInfo();
			}

			@Override
			protected SiteInfo childValue(SiteInfo parentValue) {
				// A new holder rather than the parent's, so a child thread calling setSite later
				// leaves the parent's site unchanged, though both start with the same Site object.
				SiteInfo info = new SiteInfo();
				info.m_site = parentValue.m_site;
				return info;
			}
		};
	}

	static public void reset() {
		s_requestState.set(new SiteInfo());
	}

	static public void remove() {
		s_requestState.remove();
	}

	private SessionSite() {
	}

	static public void setSite(Site site) {
		s_requestState.get().m_site = site;
		if (site != null) {
			MDC.put("siteName", site.getName() != null ? site.getName() : "-");
		}
	}

	static public Site getSite() { return s_requestState.get().m_site; }
	/**
	 * These three getters dereference the site directly, so setSite with a non-null site must come
	 * first on this thread.
	 */
	static public Integer getSiteId() { return s_requestState.get().m_site.getId(); }
	static public String getSiteName() { return s_requestState.get().m_site.getName(); }
	static public String getSiteNamespace() { return s_requestState.get().m_site.getUrlNamespace(); }
	static public String getSiteNamespaceUrl() {
		if (s_requestState.get().m_site != null) {
			String siteName = s_requestState.get().m_site.getUrlNamespace();
			if (!siteName.equals("")) {
				return "/t/" + siteName;
			}
		}
		return "";
	}
	static public boolean getSubscriptionsEnabled(){
		if (s_requestState.get().m_site != null){
			return s_requestState.get().m_site.getSubscriptionsEnabled();
		}

		return false;
	}

	static public boolean getAuthoringDisabled(){
		if (s_requestState.get().m_site != null){
			return s_requestState.get().m_site.getAuthoringDisabled();
		}

		return false;
	}
}
