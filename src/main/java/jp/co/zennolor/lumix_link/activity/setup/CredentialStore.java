/*
 * Keeps an id and a password in memory. Both are loaded from a private shared-preferences file
 * when the object is built and written back by save. Stored values go out through encodeValue and
 * come back through decodeValue. The getEncoded and setFromEncoded pairs give callers that same
 * form without touching storage. An empty stored string means no value: it is kept as "" and never
 * decoded.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.content.SharedPreferences;

public final class CredentialStore {
    private String id;
    private Context context;
    private SharedPreferences prefs;
    private String password;

    // Pads to 4-char blocks with 0xff, XORs each block with a fixed mask and writes it byte-swapped as hex.
    private static String encodeValue(String str) {
        StringBuilder stringBuilder;
        StringBuilder stringBuilder2;
        char[] chArr;
        int i;
        long j;

        stringBuilder = new StringBuilder();
        stringBuilder.append(str);
        while (stringBuilder.length() % 4 != 0) {
            stringBuilder.append('\u00ff');
        }

        stringBuilder2 = new StringBuilder();
        chArr = new char[4];
        for (i = 0; i < stringBuilder.length(); i += 4) {
            stringBuilder.getChars(i, i + 4, chArr, 0);
            // Packs the four chars into one 32-bit value, first char highest, before the XOR.
            j = ((long) chArr[0] << 24 | (long) chArr[1] << 16 | (long) chArr[2] << 8 | chArr[3]) ^ 0x9032782cL;
            j = (j << 24) & 4278190080L | (j << 8) & 16711680 | (j >> 8) & 65280 | (j >> 24) & 255;
            stringBuilder2.append(String.format("%08x", new Object[]{Long.valueOf(j)}));
        }
        return stringBuilder2.toString();
    }

    // Reverses encodeValue and cuts the text at the first 0xff padding character.
    private static String decodeValue(String str) {
        StringBuilder stringBuilder2;
        int i;
        long j;

        if (str != null) {
            stringBuilder2 = new StringBuilder();
            // Input length must be a multiple of 8 hex digits, one group per encoded block; a
            // shorter tail makes substring throw.
            for (i = 0; i < str.length(); i += 8) {
                j = Long.valueOf(str.substring(i, i + 8), 16);
                // Undoes the byte swap first and the XOR second, the reverse of encodeValue's
                // order; each of the four resulting bytes becomes one char.
                j = (j << 24) & 4278190080L | (j << 8) & 16711680 | (j >> 8) & 65280 | (j >> 24) & 255;
                j ^= 0x9032782cL;
                stringBuilder2.append(String.format("%c%c%c%c", new Object[]{Integer.valueOf((int) ((j >> 24) & 255)), Integer.valueOf((int) ((j >> 16) & 255)), Integer.valueOf((int) ((j >> 8) & 255)), Integer.valueOf((int) (j & 255))}));
            }
            i = stringBuilder2.indexOf(String.format("%c", new Object[]{Character.valueOf('\u00ff')}));
            if (i >= 0) {
                stringBuilder2.setLength(i);
            }
            return stringBuilder2.toString();
        }
        // Null input gives null, unlike "" which loops zero times and returns "".
        return null;
    }

    /**
     * Writes both encoded fields in one edit; commit blocks until the preferences are written, so
     * the values are stored when save returns.
     */
    public void save() {
        String value = encodeValue(id);
        String password = encodeValue(this.password);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PicmateId", value);
        editor.putString("PicmatePassword", password);
        editor.commit();
    }

    public CredentialStore(Context applicationContent) {
        context = applicationContent;

        // Mode 0 keeps the preferences file private to the app.
        prefs = context.getSharedPreferences("jp.co.zennolor.lumix_link.activity",0);
        String id = prefs.getString("PicmateId", "");
        if (id.equals("")) {
            this.id = "";
        }
        else {
            this.id = decodeValue(id);
        }

        String password = prefs.getString("PicmatePassword", "");
        if (password.equals("")) {
            this.password = "";
        }
        else {
            this.password = decodeValue(password);
        }

    }

    public void setId(String str) {
        this.id = str;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Expects a string in encodeValue's form; a null argument leaves the id null.
     */
    public void setIdFromEncoded(String str) {
        this.id = decodeValue(str);
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String str) {
        this.password = str;
    }

    /**
     * Returns "" unchanged for an empty id; any other id is encoded afresh on each call and
     * nothing is stored.
     */
    public String getEncodedId() {
        return this.id.equals("") ? this.id : encodeValue(this.id);
    }

    public void setPasswordFromEncoded(String str) {
        this.password = decodeValue(str);
    }

    public String getEncodedPassword() {
        return this.password.equals("") ? this.password : encodeValue(this.password);
    }
}
