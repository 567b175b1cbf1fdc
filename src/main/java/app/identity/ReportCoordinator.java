package app.identity;

/**
 * The owner of a report send, handed to the continuation that deletes the sent report's file.
 */
public final class ReportCoordinator {
}
