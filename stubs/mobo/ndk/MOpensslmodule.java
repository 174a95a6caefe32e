// Stand-in for mobo.ndk.MOpensslmodule, the one-key pay plug-in's native module (a native library
// on the device). It lays out the secure keyboard (a row order, then each row's keys shuffled, as
// indices into DynamicKeyboard's character table), gives a seed, and encrypts what is typed with
// javax.crypto. Verify has no key of the app to check against, so it always refuses, and
// InitEncryption stays closed to a module that has not passed Verify.
package mobo.ndk;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public class MOpensslmodule {
    /** Where the digits, the letters and the symbols start in the character table, and how many. */
    private static final int[] ROW_FIRST = { 0, 10, 36 };
    private static final int[] ROW_LENGTH = { 10, 26, 32 };

    private final SecureRandom random = new SecureRandom();
    private boolean verified;
    private Cipher cipher;
    private byte[] input;

    /** Refuses: no key of the app is held here, so none can be verified. */
    public int Verify(String digest, String version, String platform, String appKey, String appSecret) {
        verified = false;
        return -1;
    }

    /** 3 bytes of row order (1 digits, 2 letters, 3 symbols), then the 68 keys row by row. */
    public byte[] GenerateKeyboard() {
        byte[] keyboard = new byte[71];
        keyboard[0] = 1;
        keyboard[1] = 2;
        keyboard[2] = 3;
        shuffle(keyboard, 0, 3);
        int pos = 3;
        for (int r = 0; r < 3; r++) {
            int row = keyboard[r] - 1;
            for (int i = 0; i < ROW_LENGTH[row]; i++) {
                keyboard[pos + i] = (byte) (ROW_FIRST[row] + i);
            }
            shuffle(keyboard, pos, ROW_LENGTH[row]);
            pos += ROW_LENGTH[row];
        }
        return keyboard;
    }

    public int GetSeed() {
        return random.nextInt();
    }

    /** Above 0 when encryption is ready; 0 while Verify has not passed. */
    public int InitEncryption() {
        if (!verified) {
            return 0;
        }
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128, random);
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, generator.generateKey(), random);
            return 1;
        } catch (GeneralSecurityException e) {
            return -1;
        }
    }

    public void SetInputContent(int seed, byte[] content) {
        input = ByteBuffer.allocate(4 + content.length).putInt(seed).put(content).array();
    }

    /** The seed and the typed positions, encrypted, as Base64 text; null before InitEncryption. */
    public byte[] GetEncryptionContent2() {
        if (cipher == null || input == null) {
            return null;
        }
        try {
            return Base64.getEncoder().encode(cipher.doFinal(input));
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private void shuffle(byte[] a, int from, int count) {
        for (int i = count - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            byte t = a[from + i];
            a[from + i] = a[from + j];
            a[from + j] = t;
        }
    }
}
