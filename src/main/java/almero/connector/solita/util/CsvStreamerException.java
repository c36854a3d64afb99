package almero.connector.solita.util;

/**
 * A CSV file that is missing or cannot be read.
 */
public class CsvStreamerException extends RuntimeException {
  public CsvStreamerException(String message) {
    super(message);
  }

  public CsvStreamerException(String message, Throwable cause) {
    super(message, cause);
  }
}
