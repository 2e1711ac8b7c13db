/*
 * Maps the license cell of a user CSV line to a LicenseRoleType by exact, case-insensitive,
 * trimmed match on interactor, viewer or unlicensed. Null input and an empty cell give null, and
 * any other text throws InvalidParameterException with the license error code.
 */
package com.elverel.domain.user.csv;

import com.elverel.core.csv.IStringConverter;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.licensing.LicenseRoleType;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;

/**
 * Convert a license string into the appropriate LicenseRoleType
 * 
 * Valid inputs: [interactor|viewer|unlicensed|<empty>] - <empty> returns null
 * 
 * @throws InvalidParameterException
 *           If the string contains anything else
 * 
 */
public class CsvLicenseRoleTypeConverter implements IStringConverter<LicenseRoleType> {

  @Override
  public LicenseRoleType convert(String roleTypeStr) {

    if (roleTypeStr == null) {
      return null;
    }

    // Trimming after lowercasing turns " Viewer " into "viewer", and a cell of only spaces becomes
    // "" and so returns null.
    final String licenseLevel = roleTypeStr.toLowerCase().trim();

    if (licenseLevel.equals("interactor")) {
      return LicenseRoleType.INTERACTOR;
    } else if (licenseLevel.equals("viewer")) {
      return LicenseRoleType.VIEWER;
    } else if (licenseLevel.equals("unlicensed")) {
      return LicenseRoleType.UNLICENSED;
    } else if (licenseLevel.equals("")) {
      return null;
    }

    throw new InvalidParameterException(UserErrorCode.USER_CSV_INVALID_LICENSE,
        " Value given as license level in csv file [" + roleTypeStr + "] is not recognized");
  }
}
