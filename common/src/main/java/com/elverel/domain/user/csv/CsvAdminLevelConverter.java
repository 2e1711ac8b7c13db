/*
 * Maps one admin-level cell of a user CSV line to an IUser.AdminLevel after lowercasing and
 * trimming it. The branches are tried in order. The word system, or a value BooleanUtils.toBool
 * reads as true, gives system. Site and content both give site. The word none, or a value read as
 * false, gives none. An empty string gives null, and any other text throws.
 */
package com.elverel.domain.user.csv;

import com.elverel.core.csv.IStringConverter;
import com.elverel.core.util.BooleanUtils;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;

/**
 * Convert an admin level string to its appropriate value
 * 
 * Accepts: [system|true|site|content|none|false|<empty>]
 * 
 * @throws InvalidParameterException
 *           If the string is invalid
 * 
 */
public class CsvAdminLevelConverter implements IStringConverter<IUser.AdminLevel> {

  @Override
  public IUser.AdminLevel convert(String adminTypeStr) {

    if (adminTypeStr == null) {
      return null;
    }

    // Lowercasing and trimming let " SYSTEM " match "system", but the thrown message still quotes
    // the raw, untrimmed input.
    String adminType = adminTypeStr.toLowerCase().trim();
    Boolean adminTypeBoolean = BooleanUtils.toBool(adminType, null);

    if (adminType.equals("system") || adminTypeBoolean == Boolean.TRUE) {
      return IUser.AdminLevel.system;
    } else if (adminType.equals("site") || adminType.equals("content")) {
      return IUser.AdminLevel.site;
    } else if (adminType.equals("none") || adminTypeBoolean == Boolean.FALSE) {
      return IUser.AdminLevel.none;
    } else if (adminType.equals("")) {
      return null;
    }

    throw new InvalidParameterException(UserErrorCode.USER_CSV_INVALID_ADMIN_LEVEL,
        "Value given as admin level in csv file [" + adminTypeStr + "] is not recognized");
  }
}
