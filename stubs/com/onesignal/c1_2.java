/* Stand-in for the OneSignal push SDK (not rebuilt here): it keeps the settings it is given and sends nothing. */
package com.onesignal;

import android.content.Context;

public class c1_2 {
    public enum z_2 {
        Notification
    }

    public static n_2 e1(Context context) {
        return new n_2();
    }

    public static class n_2 {
        boolean a;
        boolean b;
        z_2 c;
        boolean e;

        public n_2 a(boolean value) {
            a = value;
            return this;
        }

        public n_2 b(boolean value) {
            b = value;
            return this;
        }

        public n_2 c(z_2 value) {
            c = value;
            return this;
        }

        public void d() {
        }

        public n_2 e(boolean value) {
            e = value;
            return this;
        }
    }
}
