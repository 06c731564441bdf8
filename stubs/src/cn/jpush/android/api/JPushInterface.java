// Stand-in for the JPush client (cn.jpush.android.api), written for this project: there is no push service to register with.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class JPushInterface {
    private static final String PREFS = "jpush_standin";
    private static final String KEY = "registration_id";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * This install's registration id: made once (19 random hex digits) and kept in the app's
     * SharedPreferences file "jpush_standin" under "registration_id".
     */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null || id.isEmpty()) {
            StringBuilder sb = new StringBuilder(19);
            for (int i = 0; i < 19; i++) {
                sb.append(Character.forDigit(RANDOM.nextInt(16), 16));
            }
            id = sb.toString();
            prefs.edit().putString(KEY, id).commit();
        }
        return id;
    }
}
