// Stand-in for the legacy AdMob SDK (not the real SDK).
package com.google.ads;

public class AdRequest {
}
