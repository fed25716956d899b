// Stand-in for the old AdMob SDK's AdRequest (the SDK is not served by any registry): carries nothing.
package com.google.ads;

public class AdRequest {
}
