package com.elverel.domain.licensing;

/**
 * When a license (or its maintenance) expires, rendered by toString: "permanent", "trial" or an
 * ISO 8601 date.
 */
public interface ILicensingExpiration {
}
