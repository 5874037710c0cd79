package com.galtavia.cguindia.Utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;
import java.util.Locale;

public class AppConstants {

    /**
     * The first address line the geocoder gives for the position; "" when it finds nothing or
     * throws, never null.
     */
    public static String getAddressLine(Context context, double lat, double lng) {
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> list = geocoder.getFromLocation(lat, lng, 1);
            if (list != null && !list.isEmpty())
                return list.get(0).getAddressLine(0);
        } catch (Exception ignored) {}
        return "";
    }
}
