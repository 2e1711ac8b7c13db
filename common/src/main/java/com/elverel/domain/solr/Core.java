/*
 * Lists the Solr cores by name, each with a flag for whether its documents belong to one site. A
 * static block splits the constants into site-scoped and non-site-scoped collections once, when
 * the class loads, and toString returns the core's name.
 */
package com.elverel.domain.solr;

import com.google.common.collect.Lists;

import java.util.Collection;

public enum Core {
   UNIFIED_DATASOURCE("unified_datasource",true),
   FAVORITE("favorite",true),
   PROJECT("project",true),
   VIEW("view",true),
   WORKBOOK("workbook",true),
   SYSTEM_USER("system_user",false),
   USER("user",true),
   GROUP("group",true),
   SITE("site", false),
   DOMAIN("domain", false),
   ;

   private final String m_name;
   private final boolean m_isSiteScoped;
   private static Collection<Core> s_siteScopedValues;
   private static Collection<Core> s_nonSiteScopedValues;

   static {
      // Enum constants are built before this static block runs, so values() already holds all ten.
      // SYSTEM_USER, SITE and DOMAIN go to the non-site-scoped list and the other seven to the
      // site-scoped list.
      s_siteScopedValues = Lists.newArrayList();
      s_nonSiteScopedValues = Lists.newArrayList();
      for (Core core : Core.values()) {
         if (core.isSiteScoped()) {
            s_siteScopedValues.add(core);
         } else {
            s_nonSiteScopedValues.add(core);
         }
      }
   }

   Core(String name,boolean isSiteScoped) {
      m_name = name;
      m_isSiteScoped = isSiteScoped;
   }

   @Override
   public String toString() {
      return m_name;
   }

   public boolean isSiteScoped() {
      return m_isSiteScoped;
   }

   public static Collection<Core> getSiteScopedValues() {
      return s_siteScopedValues;
   }

   public static Collection<Core> getNonSiteScopedValues() {
      return s_nonSiteScopedValues;
   }
}
