// Stand-in for the Dorratia host SDK (com.dorratia.cdk): an event point the host reports.
// An "issue" event is looked up by name in the event json; otherwise it carries its own
// type, token and value.
package com.dorratia.cdk;

public class EventInfo {
    private boolean issueEvent;
    private String pointName;
    private String pointType;
    private String pointToken;
    private String pointValue;

    public boolean isIssueEvent() {
        return issueEvent;
    }

    public void setIssueEvent(boolean issueEvent) {
        this.issueEvent = issueEvent;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getPointType() {
        return pointType;
    }

    public void setPointType(String pointType) {
        this.pointType = pointType;
    }

    public String getPointToken() {
        return pointToken;
    }

    public void setPointToken(String pointToken) {
        this.pointToken = pointToken;
    }

    public String getPointValue() {
        return pointValue;
    }
}
