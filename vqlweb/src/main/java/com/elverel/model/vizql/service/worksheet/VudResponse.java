/*
 * Result of a vud listing: a table of column headers and rows, where each row holds cells of type
 * and display text, plus counts, a title, a filename and an optional CSV file. The nested DTOs are
 * plain mutable beans. Each row's cells keep the order in which they were added.
 */
package com.elverel.model.vizql.service.worksheet;

import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;

public class VudResponse {
    public boolean nohide;
    /**
     * ServerTableRow Data Transfer Object
     */
    public static class ServerTableRowDataDto {
        private String m_type;
        private String m_display;

        public ServerTableRowDataDto(String type, String display) {
            this.m_type = type;
            this.m_display = display;
        }

        public String getType() {
            return m_type;
        }

        public String getDisplay() {
            return m_display;
        }

        public void setType(String type) {
            m_type = type;
        }

        public void setDisplay(String display) {
            m_display = display;
        }
    }

    /**
     * One table row: the alt string plus its cells. The constructor starts the row with an empty,
     * growable list.
     */
    public static class ServerTableRowDto {
        private String m_alt;
        private List<ServerTableRowDataDto> m_serverTableRowDataDtos;

        public ServerTableRowDto(String alt) {
            this.m_alt = alt;
            m_serverTableRowDataDtos = Lists.newArrayList();
        }

        /**
         * Returns this so calls can be chained. For example, new
         * ServerTableRowDto(a).addServerTableRowDataDto(x).addServerTableRowDataDto(y) gives a row
         * with cells x then y.
         */
        public ServerTableRowDto addServerTableRowDataDto(ServerTableRowDataDto n) {
            m_serverTableRowDataDtos.add(n);
            return this;
        }

        public String getAlt() {
            return m_alt;
        }

        /**
         * Returns the row's own list, so changes to it change the row.
         */
        public List<ServerTableRowDataDto> getServerTableRowDataDtos() {
            return m_serverTableRowDataDtos;
        }

        public void setAlt(String alt) {
            m_alt = alt;
        }

        /**
         * Replaces the whole cell list; after passing null, addServerTableRowDataDto throws
         * NullPointerException.
         */
        public void setDatum(List<ServerTableRowDataDto> datum) {
            m_serverTableRowDataDtos= datum;
        }
    }

    /**
     * ServerTableColumnHeader Data Transfer Object
     */
    public static class ServerTableColumnHeaderDto {
        private String m_klass;
        private String m_caption;

        public ServerTableColumnHeaderDto(String klass, String caption) {

            this.m_klass = klass;
            this.m_caption = caption;
        }

        public String getKlass() {
            return m_klass;
        }

        public String getCaption() {
            return m_caption;
        }

        public void setKlass(String klass) {
            m_klass = klass;
        }

        public void setCaption(String caption) {
            m_caption = caption;
        }
    }

    public long actualSize;

    public int colSize;

    public int numTuples;
    
    public String title;

    /**
     * Both lists are null until set; no default list is created.
     */
    public List<ServerTableRowDto> serverTableRowDtos;
    
    public List<ServerTableColumnHeaderDto> serverTableColumnHeaderDtos;

    public String filename;

    public File csvFile;
    public boolean showall;

}
