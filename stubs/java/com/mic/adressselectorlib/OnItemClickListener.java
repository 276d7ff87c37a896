// Stand-in for the address selector's item-click listener (com.mic.adressselectorlib.OnItemClickListener, not available here).
package com.mic.adressselectorlib;

public interface OnItemClickListener {
    /** An item of the list shown under tab tabIndex was tapped; called before the selector moves on to the next tab. */
    void itemClick(AddressSelector selector, CityInterface city, int tabIndex);
}
