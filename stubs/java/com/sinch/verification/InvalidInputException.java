// Stand-in for the Sinch verification SDK 1.x's InvalidInputException: the number given is malformed.
package com.sinch.verification;

public class InvalidInputException extends Exception {

    public InvalidInputException(String message) {
        super(message);
    }
}
