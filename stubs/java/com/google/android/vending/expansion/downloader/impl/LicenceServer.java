/*
 * Stand-in for the licence server that the expansion downloader asks before it may fetch the
 * expansion files. The real server can't be had here, so this one always refuses: no key,
 * salt or setting makes a copy licensed.
 */
package com.google.android.vending.expansion.downloader.impl;

final class LicenceServer {

  private LicenceServer() {
  }

  static boolean isLicensed(String packageName, int versionCode, String publicKey, byte[] salt) {
    return false;
  }
}
