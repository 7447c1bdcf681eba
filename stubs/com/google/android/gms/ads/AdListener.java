/* Stand-in for the Google Mobile Ads SDK (not rebuilt here): it serves no ad. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void D() {
    }

    public void V() {
    }

    public void W() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
