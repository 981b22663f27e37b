package health;

/** Placeholder: a type in unimplemented contracts. */
public class Metrics {
}
