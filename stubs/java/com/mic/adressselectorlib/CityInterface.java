// Stand-in for the address selector's item interface (com.mic.adressselectorlib.CityInterface, not available here): the app's beans implement it; a row shows it and a tap hands it back.
package com.mic.adressselectorlib;

public interface CityInterface {
    String getCityId();

    /** The text shown in the list and on the tab once picked. */
    String getCityName();

    String getCityXzqhdm();

    String getCityNrfldm();
}
