/*
 * Holds no state and no behaviour: an empty class with an empty nested Params.
 */
package health;

/** Placeholder: a type in unimplemented contracts. */
public class RetryRecord {
  public static class Params {
  }
}
