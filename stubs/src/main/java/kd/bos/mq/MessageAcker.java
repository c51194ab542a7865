/*
 * Stand-in for the host platform's MessageAcker, handed in by the host with each message.
 */
package kd.bos.mq;

public interface MessageAcker {

    void deny(String messageId);
}
