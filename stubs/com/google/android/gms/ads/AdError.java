// Stand-in for the mobile ads SDK, which is not served: it loads and shows no ad.
package com.google.android.gms.ads;

public class AdError {
}
