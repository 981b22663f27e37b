package androidx.work;

/** Placeholder: a type in unimplemented contracts. */
public class b_2 {
}
