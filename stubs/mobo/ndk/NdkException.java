// Stand-in for mobo.ndk.NdkException, the error of the one-key pay plug-in's native module.
package mobo.ndk;

public class NdkException extends Exception {
    private static final long serialVersionUID = 1L;

    public NdkException(String message) {
        super(message);
    }
}
