/*
 * Response that carries the raw body text, which the response handlers fill in.
 */
package unnamed;

public class ApiResponse extends ApiMessage {
    public String body = "";
}
