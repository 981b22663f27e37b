package concurrent;

/** Placeholder: a type in unimplemented contracts. */
public interface ResultFuture {
}
