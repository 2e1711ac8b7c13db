/*
 * Wraps the whole username cell, unparsed, as the third constructor argument of a UserIdentity,
 * with "" and null as the other two arguments. Only null input throws the missing-username error,
 * so an empty cell passes.
 */
package com.elverel.domain.user.csv;

import com.elverel.core.csv.IStringConverter;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.user.UserIdentity;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;

public class CsvUserIdentityDefaultDomainConverter implements IStringConverter<UserIdentity> {

  @Override
  public UserIdentity convert(String str) {
    if (str != null) {
      return new UserIdentity("", null, str);
    }

    throw new InvalidParameterException(UserErrorCode.USER_CSV_MISSING_USERNAME,
        "Line in csv file must have at least username");
  }
}
