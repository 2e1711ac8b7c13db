/*
 * Two implicit right kinds; declaration order sets their ordinals.
 */
package com.elverel.model.workgroup.util;

public enum ImplicitRightType
{
  PUBLISHER,
  ALL
};
