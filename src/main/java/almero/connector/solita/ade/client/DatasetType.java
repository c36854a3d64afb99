/*
 * Direction of a dataset link: AdeClient marks source entities IN and the target entity OUT.
 */
package almero.connector.solita.ade.client;

public enum DatasetType {
  IN,
  OUT
}
