package fc;

/** Text helpers. */
public final class f_2 {

    private f_2() {
    }

    /** The text with its first letter capitalised. */
    public static String j(String text) {
        return text.isEmpty() ? text : text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
