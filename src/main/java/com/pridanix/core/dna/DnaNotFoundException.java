package com.pridanix.core.dna;

/**
 * Thrown by DnaRegistry when no DNA has the id or name asked for.
 */
public class DnaNotFoundException extends RuntimeException {

    public DnaNotFoundException(String message) {
        super(message);
    }
}
