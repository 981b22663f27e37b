package storage;

/** Placeholder: a type in unimplemented contracts. */
public class StoredTask {
}
