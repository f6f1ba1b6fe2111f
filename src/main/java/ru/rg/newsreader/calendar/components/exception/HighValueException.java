/*
 * Unchecked exception, optionally carrying a detail message; callers need not declare it.
 */
package ru.rg.newsreader.calendar.components.exception;

public class HighValueException extends RuntimeException {

    public HighValueException() {
        super();
    }

    public HighValueException(String detail) {
        super(detail);
    }
}
