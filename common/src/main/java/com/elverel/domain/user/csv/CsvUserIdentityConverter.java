/*
 * Parses the username cell of a CSV line into a UserIdentity through
 * UserUtils.splitUsernameDomainString with a null second argument, and throws the missing-username
 * error when the input is null or the parsed user name is empty.
 */
package com.elverel.domain.user.csv;

import com.elverel.core.csv.IStringConverter;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.user.UserIdentity;
import com.elverel.domain.user.UserUtils;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;

public class CsvUserIdentityConverter implements IStringConverter<UserIdentity> {

  @Override
  public UserIdentity convert(String str) {
    if (str != null) {
      UserIdentity identity = UserUtils.splitUsernameDomainString(str, null);
      if (!identity.getUserName().isEmpty()) {
        return identity;
      }
    }

    throw new InvalidParameterException(UserErrorCode.USER_CSV_MISSING_USERNAME,
        "Line in csv file must have at least username");
  }

}
