/*
 * Unchecked exception that AdeClient throws for invalid builder settings, a missing driver or a
 * failed connection, and uses to carry errors out of row-mapping lambdas.
 */
package almero.connector.solita.ade.client;

public class AdeClientException extends RuntimeException {
  public AdeClientException(String message) {
    super(message);
  }

  public AdeClientException(Throwable cause) {
    super(cause);
  }

  public AdeClientException(String message, Throwable cause) {
    super(message, cause);
  }
}
