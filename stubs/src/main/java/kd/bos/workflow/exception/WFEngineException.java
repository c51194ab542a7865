/*
 * Stand-in for the host platform's WFEngineException: a failed workflow engine call.
 */
package kd.bos.workflow.exception;

import kd.bos.exception.KDException;

public class WFEngineException extends KDException {

    public WFEngineException(String message) {
        super(message);
    }
}
