/*
 * Stand-in for the old AdMob SDK's AdRequest: a request for one ad, with no options.
 */
package com.google.ads;

public class AdRequest {
}
