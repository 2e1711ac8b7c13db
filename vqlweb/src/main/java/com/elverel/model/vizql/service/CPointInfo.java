/*
 * Mutable integer x/y point; the no-argument constructor gives the origin (0, 0), the other takes
 * both coordinates.
 */
package com.elverel.model.vizql.service;

public class CPointInfo {

    public CPointInfo() {
        this.x = 0;
        this.y = 0;
    }
    
    public CPointInfo(int xx, int yy) {
        this.x = xx;
        this.y = yy;
    }
    
    public int x;                                // x coordinate
    public int y;                                // y coordinate
}
