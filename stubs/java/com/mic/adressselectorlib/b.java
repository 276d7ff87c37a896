// Stand-in for the address selector's item-click listener (obfuscated com.mic.adressselectorlib.b, not available here).
package com.mic.adressselectorlib;

public interface b {
    /** An item of the list shown under tab tabIndex was tapped; called before the selector moves on to the next tab. */
    void a(AddressSelector selector, a_2 city, int tabIndex);
}
