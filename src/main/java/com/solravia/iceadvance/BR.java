/*
 * Holds integer ids for data binding variables, numbered from _all at 0 to viewModel at 26. The
 * InnerBrLookup table in DataBinderMapperImpl maps the same numbers back to these names, so the
 * two lists must change together.
 */
package com.solravia.iceadvance;

public class BR {
  /**
   * By data binding convention, id 0 stands for all properties at once rather than for any single
   * variable.
   */
  public static final int _all = 0;

  public static final int appVersion = 1;

  public static final int bluetoothAdapter = 2;

  public static final int clientName = 3;

  public static final int email = 4;

  public static final int error = 5;

  public static final int errorStatus = 6;

  public static final int fragment = 7;

  public static final int handler = 8;

  public static final int heading = 9;

  public static final int holder = 10;

  public static final int homeTitle = 11;

  public static final int homeViewModel = 12;

  public static final int imageResPassword = 13;

  public static final int imageResRePassword = 14;

  public static final int itemClickListener = 15;

  public static final int loadingVisibility = 16;

  public static final int mobileNo = 17;

  public static final int passwordError = 18;

  public static final int passwordInput = 19;

  public static final int rePasswordInput = 20;

  public static final int reUserPassword = 21;

  public static final int regPassword = 22;

  public static final int regUserName = 23;

  public static final int userName = 24;

  public static final int userPassword = 25;

  public static final int viewModel = 26;
}
