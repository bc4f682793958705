package com.core.app.locale;

import android.content.Context;

/** The country of the phone's locale, such as "US". */
public class CountryUtils {
    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }
}
