/*
 * Computes a 64-bit hash of a string. Each char is fed in as its low byte, then its high byte, by
 * multiplying the running value and xoring in an entry from a precomputed table.
 */
package com.elverel.model.workgroup.util;

public class HashCalculation {

  private static final long[] BYTETABLE = createLookupTable();
  private static final long HSTART = -4953706369002393500L;
  private static final long HMULT = 7664345821815920749L;


  private static long[] createLookupTable() {
    final long[] ByteTable = new long[256];
    long h = 6074001001750140548L;
    // Each entry is the seed after 31 more xorshift rounds, so every entry depends on all earlier
    // ones.
    for (int i = 0; i < 256; i++) {
      for (int j = 0; j < 31; j++) {
        h = (h >>> 7) ^ h;
        h = (h << 11) ^ h;
        h = (h >>> 10) ^ h;
      }
      ByteTable[i] = h;
    }
    return ByteTable;
  }


  public static long getHash64(final String stringToHash) {
    long h = HSTART;
    final long[] ht = BYTETABLE;
    final int len = stringToHash.length();
    for (int i = 0; i < len; i++) {
      final char ch = stringToHash.charAt(i);
      // Multiplication wraps modulo 2^64, and an empty string returns HSTART.
      h = h * HMULT ^ ht[ch & 0xff];
      h = h * HMULT ^ ht[(ch >>> 8) & 0xff];
    }
    return h;
  }

}
