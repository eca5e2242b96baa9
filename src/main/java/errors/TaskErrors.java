package errors;

import entity.Entity;
import logging.Logger;

/**
 * Logs why a server task refused to run; the task then stops. Each form names the task class and
 * the acting entity.
 */
public final class TaskErrors {
    private TaskErrors() {
    }

    /** The entity with the given id was not found. */
    public static void reportMissingEntity(Class<?> task, Entity actor, int id) {
        Logger.log.warn("[" + task.getSimpleName() + "] " + actor + " entity not found: " + id);
    }

    /** The actor cannot do the task with the other entity. */
    public static void reportFailure(Class<?> task, Entity actor, String reason, Entity other) {
        Logger.log.warn("[" + task.getSimpleName() + "] " + actor + " " + reason + " " + other);
    }

    /** The request itself is not valid for the actor. */
    public static void reportInvalid(Class<?> task, Entity actor, String reason) {
        Logger.log.warn("[" + task.getSimpleName() + "] " + actor + " " + reason);
    }

    public static void missing(Class<?> task, Entity actor, int id) {
        reportMissingEntity(task, actor, id);
    }

    public static void rejectWith(Class<?> task, Entity actor, String reason, Entity other) {
        reportFailure(task, actor, reason, other);
    }

    public static void reject(Class<?> task, Entity actor, String reason) {
        reportInvalid(task, actor, reason);
    }

    public static void rejectId(Class<?> task, Entity actor, int id) {
        reportMissingEntity(task, actor, id);
    }

    public static void rejectMessage(Class<?> task, Entity actor, String reason) {
        reportInvalid(task, actor, reason);
    }

    /** A server handler refused a request from actor concerning other (server/dispatch). */
    public static void warn(Class<?> handler, Entity actor, String reason, Entity other) {
        reportFailure(handler, actor, reason, other);
    }

    /** A server handler could not find what a request names. */
    public static void error(String message) {
        Logger.log.error(message);
    }
}
