package worker;

/** Placeholder: a type in unimplemented contracts. */
public class TaskParams {
}
