package transport;

/** Placeholder: a type in unimplemented contracts. */
public class Channel {
}
