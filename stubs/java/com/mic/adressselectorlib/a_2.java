// Stand-in for the address selector's item type (obfuscated com.mic.adressselectorlib.a_2, not available here): what a row shows and what a tap hands back.
package com.mic.adressselectorlib;

public interface a_2 {
    String getCityId();

    /** The text shown in the list and on the tab once picked. */
    String getCityName();

    String getCityXzqhdm();

    String getCityNrfldm();
}
