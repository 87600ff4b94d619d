/*
 * RC4 stream cipher plus hashing helpers. The constructor runs the key schedule that permutes
 * sBox. crypt then draws keystream bytes and advances iIndex, jIndex and sBox, so one instance
 * continues its keystream across calls, and the same call both encrypts and decrypts. deriveKey
 * builds a key by chained MD5, and hashString and toHex produce hex digests.
 */
package org.zalbetro.crypto;

import java.security.MessageDigest;

public class Rc4Cipher {
    private byte[] sBox = new byte[256];
    private int iIndex;
    private int jIndex;

    public Rc4Cipher(byte[] bKey) {

        //Initial sBox
        for (int i = 0; i < 256; i++) {
            sBox[i] = (byte) i;
        }
        this.iIndex = 0;
        this.jIndex = 0;

        // Start swapping
        if ((bKey == null) || (bKey.length == 0)) throw new NullPointerException();

        int j = 0;
        // keyPos walks the key cyclically, so over the 256 steps a 16-byte key is used 16 times.
        for (int i = 0, keyPos= 0; i < 256; i++) {
            j = ((j + (bKey[keyPos] & 0xFF) + (sBox[i] & 0xFF)) & 0xFF);
            //Swap sBox(i) and sBox(j)
            byte temp = sBox[i];
            sBox[i] = sBox[j];
            sBox[j] = temp;
            keyPos++;
            keyPos = keyPos % bKey.length;
        }
    }

    public static String hashString(String input, String type) {
        String result = "";
        try {
            MessageDigest hasher = MessageDigest.getInstance(type);
            // getBytes uses the platform default charset. Any failure, such as an unknown
            // algorithm name, yields an empty string.
            byte[] hashBytes = hasher.digest(input.getBytes());
            result = toHex(hashBytes);
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * The first digest is MD5(pbData). Each iteration then hashes pbData followed by the previous
     * digest and keeps the result, and the last 16-byte digest is returned. numItrations of 0 or
     * less returns null.
     */
    public static byte[] deriveKey(byte[] pbData, int numItrations) {
        byte[] output = null;
        try {
            MessageDigest MD5 = MessageDigest.getInstance("MD5");
            byte[] inputKey = MD5.digest(pbData);
            byte[] merged = new byte[pbData.length + 32];
            for (int i = 0; i < numItrations; i++) {
                System.arraycopy(pbData, 0, merged, 0, pbData.length);
                System.arraycopy(inputKey, 0, merged, pbData.length, inputKey.length);
                inputKey = MD5.digest(merged);
                output = inputKey;
            }

        } catch (Exception e) {
            output = null;
        }
        return output;
    }

    public static String toHex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        try {
            for (int i = 0; i < data.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1, 3) keeps any leading zero:
                // byte 0x0A gives "10a" and then "0a".
                hex.append(Integer.toHexString(0x0100 + (data[i] & 0x00FF)).substring(1, 3));
            }
        } catch (Exception e) {

        }
        return hex.toString();
    }

    public byte[] crypt(byte[] pbData) {
        if (pbData == null) return null;
        byte[] output = new byte[pbData.length];
        for (int i = 0; i < pbData.length; i++) {
            // Masking with 0xFF keeps both indices in 0..255. Byte values are masked too, because
            // Java bytes are signed.
            this.iIndex = ++this.iIndex & 0xFF;
            this.jIndex = (this.jIndex + (sBox[this.iIndex] & 0xFF)) & 0xFF;
            //Swap sBox[i] & sBox[j]
            byte temp = this.sBox[this.iIndex];
            this.sBox[this.iIndex] = this.sBox[this.jIndex];
            this.sBox[this.jIndex] = temp;
            //Encrypt the byte
            int t = ((this.sBox[this.iIndex] & 0xFF) + (this.sBox[this.jIndex] & 0xFF)) & 0xFF;
            output[i] = (byte) (pbData[i] ^ this.sBox[t]);
        }
        return output;
    }
}
