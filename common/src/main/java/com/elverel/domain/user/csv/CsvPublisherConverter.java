package com.elverel.domain.user.csv;

import com.elverel.core.csv.IStringConverter;
import com.elverel.core.util.BooleanUtils;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.exceptions.errorcodes.UserErrorCode;

/**
 * Converts a publisher string to a PublisherState Valid Inputs: [true|false|<empty>]
 * 
 * TRUE = Explicit FALSE = None
 * 
 * @throws InvalidParameterException
 *           If string parameter is not true|false|<empty>
 * 
 */
public class CsvPublisherConverter implements IStringConverter<IUser.PublisherState> {

  @Override
  public IUser.PublisherState convert(String stringValue) {

    if (stringValue == null) {
      // return null to denote no change is requested by this param
      return null;
    }

    // The value is trimmed but not lowercased; case handling is left to BooleanUtils.toBool.
    stringValue = stringValue.trim();
    if (stringValue.isEmpty()) {
      // return null to denote no change is requested by this param
      return null;
    }

    // The null default lets an unparseable value be told apart from an explicit false.
    Boolean value = BooleanUtils.toBool(stringValue, null);
    if (value == null) {
      throw new InvalidParameterException(UserErrorCode.USER_CSV_INVALID_PUBLISHER,
          "Value given as publisher level in csv file [" + stringValue
              + "] is not recognized");
    }

    // true maps to Explicit and false to None; no input yields any other state.
    return value ? IUser.PublisherState.Explicit : IUser.PublisherState.None;
  }
}
