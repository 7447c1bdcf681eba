/* Stand-in for the Facebook Audience Network SDK (not rebuilt here): it serves no ad. */
package com.facebook.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
