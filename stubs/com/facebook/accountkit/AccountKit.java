// Stand-in for Facebook Account Kit: sends a random code as a system notification (in place of the SMS) and checks it.
package com.facebook.accountkit;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class AccountKit {

    private static final String CHANNEL_ID = "account_kit";
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, String> codes = new HashMap<>();
    private static AccessToken currentAccessToken;

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void sendCode(Context context, String phoneNumber) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(phoneNumber, code);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Verification code", NotificationManager.IMPORTANCE_HIGH));
        }
        manager.notify(phoneNumber.hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_action_email)
                .setContentTitle(phoneNumber)
                .setContentText("Verification code: " + code)
                .setAutoCancel(true)
                .build());
    }

    public static AccountKitLoginResult verifyCode(String phoneNumber, String code) {
        String sent = codes.get(phoneNumber);
        if (sent == null) {
            return new AccountKitLoginResult(new AccountKitError(AccountKitError.Type.NO_CODE_SENT), null);
        }
        if (!sent.equals(code)) {
            return new AccountKitLoginResult(new AccountKitError(AccountKitError.Type.WRONG_CODE), null);
        }
        codes.remove(phoneNumber);
        // The id is a name-based UUID of the number, so the same number always gets the same
        // account, unlike the ids Account Kit assigns.
        currentAccessToken = new AccessToken(UUID.nameUUIDFromBytes(phoneNumber.getBytes(StandardCharsets.UTF_8)).toString());
        return new AccountKitLoginResult(null, currentAccessToken);
    }
}
