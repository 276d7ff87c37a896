// Stand-in for the address selector's item interface (com.mic.adressselectorlib.CityInterface, not available here): the app's beans implement it.
package com.mic.adressselectorlib;

public interface CityInterface extends a_2 {
}
