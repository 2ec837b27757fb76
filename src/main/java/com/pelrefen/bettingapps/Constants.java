/*
 * Shared constants: one day in milliseconds (24 × 60 × 60 × 1000), local broadcast action names,
 * and a dd-MM-yyyy date format.
 */
package com.pelrefen.bettingapps;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {

    public static final long ONE_DAY = 86400000;

    public static final String BROADCAST_REFRESH = "refreshData";
    public static final String BROADCAST_SHOW_STORE = "showStore";

    public static final SimpleDateFormat SERVER_DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

}
