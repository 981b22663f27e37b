/*
 * With the parameter name "cause", the message reads "Parameter cause must not be null".
 */
package h7;

public final class l_2 {
    private l_2() {
    }

    // refuses a null value, naming the parameter
    public static void e(Object value, String parameterName) {
        if (value == null) {
            throw new NullPointerException("Parameter " + parameterName + " must not be null");
        }
    }
}
