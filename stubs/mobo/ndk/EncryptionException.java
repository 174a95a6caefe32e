// Stand-in for mobo.ndk.EncryptionException: the native module gave no encrypted input.
package mobo.ndk;

public class EncryptionException extends NdkException {
    private static final long serialVersionUID = 1L;

    public EncryptionException(String message) {
        super(message);
    }
}
