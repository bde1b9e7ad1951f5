// Stand-in for the string-hiding tool's runtime, which this project does not ship. It decodes
// nothing: every hidden value comes back as given.
package stringdecryptor;

public class StringDecryptor {
    public static String decrypt(String value, String key) {
        return value;
    }
}
