package com.quatador.mobile.shadowfax;

/**
 * An exception indicating an attempt to set user info after it has already been set.
 */
public final class UserInfoAlreadySetException extends Exception {

    /**
     * Construct UserInfoAlreadySetException.
     */
    UserInfoAlreadySetException() {
        // Every instance carries this fixed message.
        super("User information already set!!");
    }

    /**
     * Return the string representation for this exception.
     *
     * @return The string
     */
    @Override
    public final String toString() {
        // Returns only the message, without the class-name prefix that Throwable.toString adds. A
        // null message gives "".
        StringBuilder result = new StringBuilder();
        String message = getMessage();
        if (message != null) {
            result.append(message);
        }
        return result.toString();
    }
}
