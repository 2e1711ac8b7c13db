package com.elverel.nativeapi.presmodels.nonGen;

/**
 * Marker interface for presentation models, just to bring some semantic
 * clarity
 *
 */
public interface IPresentationModel {

}
