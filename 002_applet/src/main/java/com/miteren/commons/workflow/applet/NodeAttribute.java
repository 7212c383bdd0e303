/*
 * Holds the editable properties of one workflow node as a serializable bean, along with a list of
 * attached NodeAppAttribute entries. Almost every property is a nullable String or boxed number
 * with a plain getter and setter, so it reads null until set. The exception is the delete flag,
 * which starts as "0". The attachment list lives in a raw Vector that callers can extend one entry
 * at a time, read directly, or replace as a whole. Java serialization writes the Vector's contents
 * along with the node, so anything stored there must itself be serializable.
 */
package com.miteren.commons.workflow.applet;

import java.io.Serializable;
import java.util.Vector;

public class NodeAttribute implements Serializable{

    
    private String activId;

    
    private String activName;

    
    private String activType;

    
    private String startflag;

    
    private String performer;

    
    private String performerName;

    
    private String description;

    
    private String startmode;

    
    private String finishmode;

    
    private String joinMode;

    
    private String splitMode;

    
    private String performerMode;

    
    private String multiRestriction;

    
    private String performOrder;

    
    private String performerPurview;
    
    private String performerPurviewName;
    
    private String performerChoiceFlag;

    
    private String priority;

    
    private String alerttime;

    
    private String deadline;

    
    private String actor;

    
    private String showpublicFlag;

    
    private String readFlag;

    
    /**
     * Boxed Long rather than long, so "not set" shows up as null; unboxing it into a primitive
     * before it is set throws a NullPointerException.
     */
    private Long activOrder;

    
    private String showmessageFlag;

    
    /**
     * Boxed Integer, null until setAffixNumber is called, like the other numeric fields here.
     */
    private Integer affixNumber;

    
    /**
     * positionX and positionY are boxed Longs with no default, so a node whose position was never
     * set returns null for both.
     */
    private Long positionX;

    
    private Long positionY;
    
    private String flowId;
    
    /**
     * The only field with a starting value: a new node reports "0" here until setDelete_flag
     * changes it.
     */
    private String delete_flag = "0";
    /**
     * Package-private and created eagerly, so a new node starts with an empty list rather than
     * null. It is reachable both through the accessors below and directly from code in this
     * package.
     */
    Vector appAttV = new Vector();
    
    /**
     * Appends to the current Vector without checking for duplicates, so adding the same entry
     * twice stores it twice. If setNodeAppAtt was last given null, this call throws a
     * NullPointerException.
     */
    public void addNodeAppAtt(NodeAppAttribute nodeappAtt)
    {
    	this.appAttV.add(nodeappAtt);
    }
    
    /**
     * Returns the live Vector, not a copy, so changes the caller makes to it change this node's
     * list too.
     */
    public Vector getNodeAppAtt()
    {
    	return this.appAttV;
    }
    
    /**
     * Replaces the list reference outright and keeps the Vector the caller passed in. Later adds
     * go into that Vector, and earlier entries are dropped unless the new Vector already holds
     * them.
     */
    public void setNodeAppAtt(Vector appAttV)
    {
    	this.appAttV = appAttV;
    }
    public String getActivId() {
        return activId;
    }

    public void setActivId(String activId) {
        this.activId = activId;
    }

    public String getActivName() {
        return activName;
    }

    public void setActivName(String activName) {
        this.activName = activName;
    }

    

    public Long getActivOrder() {
        return activOrder;
    }

    public void setActivOrder(Long activOrder) {
        this.activOrder = activOrder;
    }

    public String getActivType() {
        return activType;
    }

    public void setActivType(String activType) {
        this.activType = activType;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public Integer getAffixNumber() {
        return affixNumber;
    }

    public void setAffixNumber(Integer affixNumber) {
        this.affixNumber = affixNumber;
    }

    

    public String getAlerttime() {
        return alerttime;
    }

    public void setAlerttime(String alerttime) {
        this.alerttime = alerttime;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFinishmode() {
        return finishmode;
    }

    public void setFinishmode(String finishmode) {
        this.finishmode = finishmode;
    }

    public String getFlowId() {
        return flowId;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getJoinMode() {
        return joinMode;
    }

    public void setJoinMode(String joinMode) {
        this.joinMode = joinMode;
    }

    public String getMultiRestriction() {
        return multiRestriction;
    }

    public void setMultiRestriction(String multiRestriction) {
        this.multiRestriction = multiRestriction;
    }

    public String getPerformer() {
        return performer;
    }

    public void setPerformer(String performer) {
        this.performer = performer;
    }

    public String getPerformerChoiceFlag() {
        return performerChoiceFlag;
    }

    public void setPerformerChoiceFlag(String performerChoiceFlag) {
        this.performerChoiceFlag = performerChoiceFlag;
    }

    public String getPerformerMode() {
        return performerMode;
    }

    public void setPerformerMode(String performerMode) {
        this.performerMode = performerMode;
    }

    public String getPerformerPurview() {
        return performerPurview;
    }

    public void setPerformerPurview(String performerPurview) {
        this.performerPurview = performerPurview;
    }

    public String getPerformerPurviewName() {
        return performerPurviewName;
    }

    public void setPerformerPurviewName(String performerPurviewName) {
        this.performerPurviewName = performerPurviewName;
    }

    public String getPerformOrder() {
        return performOrder;
    }

    public void setPerformOrder(String performOrder) {
        this.performOrder = performOrder;
    }

    public Long getPositionX() {
        return positionX;
    }

    public void setPositionX(Long positionX) {
        this.positionX = positionX;
    }

    public Long getPositionY() {
        return positionY;
    }

    public void setPositionY(Long positionY) {
        this.positionY = positionY;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    public String getShowmessageFlag() {
        return showmessageFlag;
    }

    public void setShowmessageFlag(String showmessageFlag) {
        this.showmessageFlag = showmessageFlag;
    }

    public String getShowpublicFlag() {
        return showpublicFlag;
    }

    public void setShowpublicFlag(String showpublicFlag) {
        this.showpublicFlag = showpublicFlag;
    }

    public String getSplitMode() {
        return splitMode;
    }

    public void setSplitMode(String splitMode) {
        this.splitMode = splitMode;
    }

    public String getStartflag() {
        return startflag;
    }

    public void setStartflag(String startflag) {
        this.startflag = startflag;
    }

    public String getStartmode() {
        return startmode;
    }

    public void setStartmode(String startmode) {
        this.startmode = startmode;
    }

    public String getPerformerName() {
        return performerName;
    }

    public void setPerformerName(String performerName) {
        this.performerName = performerName;
    }

	/**
	 * Reads "0" on a fresh node, because the field is initialised rather than left null.
	 */
	public String getDelete_flag() {
		return delete_flag;
	}

	/**
	 * Accepts any string, including null, with no check against the "0" default.
	 */
	public void setDelete_flag(String delete_flag) {
		this.delete_flag = delete_flag;
	}

   
     
}
