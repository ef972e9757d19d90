// Stand-in for RongCloud IMKit 2.x (not served): the data of a group notification message.
package io.rong.imkit.model;

public class GroupNotificationMessageData {
    private String operatorNickname;
    private String targetGroupName;

    public String getOperatorNickname() {
        return operatorNickname;
    }

    public void setOperatorNickname(String operatorNickname) {
        this.operatorNickname = operatorNickname;
    }

    public String getTargetGroupName() {
        return targetGroupName;
    }

    public void setTargetGroupName(String targetGroupName) {
        this.targetGroupName = targetGroupName;
    }
}
