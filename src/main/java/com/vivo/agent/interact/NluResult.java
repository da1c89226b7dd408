/*
 * Holds one parsed language-understanding result as public string fields plus two string maps, nlg
 * and slot, each also reachable through a plain getter and setter pair. Neither constructor sets
 * sessionId, so it stays null until setSessionId is called, and the five-argument constructor also
 * leaves order and recommendQuery null. toString lists every field for logging.
 */
package com.vivo.agent.interact;

import java.util.HashMap;

public class NluResult {

    public String action;

    public String screenLock;

    public String executable;

    public String sessionId;

    public String order;

    public String recommendQuery;

    public HashMap<String, String> nlg = new HashMap<>();

    public HashMap<String, String> slot = new HashMap<>();

    /**
     * The nlg and slot arguments replace the empty maps from the field initializers, so passing
     * null leaves the field null rather than empty.
     */
    public NluResult(String action, String executable, String screenLock, HashMap<String, String> nlg, HashMap<String, String> slot) {
        this.action = action;
        this.executable = executable;
        this.screenLock = screenLock;
        this.nlg = nlg;
        this.slot = slot;
    }

    public NluResult(String action, String executable, String screenLock, String order, String recommendQuery, HashMap<String, String> nlg, HashMap<String, String> slot) {
        this.action = action;
        this.screenLock = screenLock;
        this.executable = executable;
        this.order = order;
        this.recommendQuery = recommendQuery;
        this.nlg = nlg;
        this.slot = slot;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getScreenLock() {
        return screenLock;
    }

    public void setScreenLock(String screenLock) {
        this.screenLock = screenLock;
    }

    public String getExecutable() {
        return executable;
    }

    public void setExecutable(String executable) {
        this.executable = executable;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getRecommendQuery() {
        return recommendQuery;
    }

    public void setRecommendQuery(String recommendQuery) {
        this.recommendQuery = recommendQuery;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it show up in this result.
     */
    public HashMap<String, String> getNlg() {
        return nlg;
    }

    public void setNlg(HashMap<String, String> nlg) {
        this.nlg = nlg;
    }

    public HashMap<String, String> getSlot() {
        return slot;
    }

    public void setSlot(HashMap<String, String> slot) {
        this.slot = slot;
    }

    /**
     * Null fields print as the text null, and the maps print through HashMap.toString, as in
     * nlg={k=v}.
     */
    @Override
    public String toString() {
        return "LocalSceneItem{" +
                "action='" + action + '\'' +
                ", screenLock='" + screenLock + '\'' +
                ", executable='" + executable + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", order='" + order + '\'' +
                ", recommendQuery='" + recommendQuery + '\'' +
                ", nlg=" + nlg +
                ", slot=" + slot +
                '}';
    }
}
