// Stand-in for the JavaStruct library's checked exception.
package struct;

public class StructException extends Exception {
    public StructException(String message) {
        super(message);
    }

    public StructException(String message, Throwable cause) {
        super(message, cause);
    }
}
