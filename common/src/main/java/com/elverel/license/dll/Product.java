package com.elverel.license.dll;

/**
 * Names of the licensed products, read from the native library.
 */
public class Product {
  public static String getSERVER() {
    // Fetched from the native library on every call; the first call loads the library.
    return LicenseJNI.Product_SERVER_get();
  }

  public static String getCAPACITY() {
    return LicenseJNI.Product_CAPACITY_get();
  }

}
