/*
 * A workflow activity message handler: the host delivers each activity that reaches a bill to
 * trigerActv, with the activity's handlers and the acker of the message.
 */
package kd.tdc.tjga.business.actv;

import java.util.List;

import kd.bos.mq.MessageAcker;

public interface IAcivityInterface {

    void trigerActv(Long billId, Long activityId, Long instanceId, List<Long> handlers, MessageAcker messageAcker, String messageId);
}
