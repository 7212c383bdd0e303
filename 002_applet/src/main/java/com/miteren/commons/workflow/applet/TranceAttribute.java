/*
 * Carries one transition's settings and the two end points of its drawn line. It travels as
 * element 1 of each Vector{NodeAttribute[2], TranceAttribute} in the third part of a submitted
 * flow. WorkFlowServlet reads transId and delete_flag through PropertyUtils, so those getters and
 * setters must keep their names, underscores included.
 */
package com.miteren.commons.workflow.applet;

import java.io.Serializable;

/**
 * Serializable bean holding one transition's settings and its line's end points. double_flag and
 * delete_flag start at "0", as NodeAttribute's delete_flag does.
 */
public class TranceAttribute implements Serializable{

    /**
     * A null or empty transId makes WorkFlowServlet.submit assign the next value of the one
     * counter it shares with flows and nodes. For example, with a new flow and one new node
     * numbered "1" and "2", the arrow gets "3".
     */
    private String transId;
    private String transName;
    private String transFlag;
    private String transType;
    private String description;
    /**
     * The coordinates are boxed Longs, so all four stay null until set.
     */
    private Long startX;
    private Long startY;
    private Long endX;
    private Long endY;
    private String double_flag = "0";
    /**
     * WorkFlowServlet.submit drops the transition, together with its node pair, when this is
     * exactly "1". The default "0", or any other value, keeps it.
     */
    private String delete_flag = "0";

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public String getTransName() {
        return transName;
    }

    public void setTransName(String transName) {
        this.transName = transName;
    }

    public String getTransFlag() {
        return transFlag;
    }

    public void setTransFlag(String transFlag) {
        this.transFlag = transFlag;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getStartX() {
        return startX;
    }

    public void setStartX(Long startX) {
        this.startX = startX;
    }

    public Long getStartY() {
        return startY;
    }

    public void setStartY(Long startY) {
        this.startY = startY;
    }

    public Long getEndX() {
        return endX;
    }

    public void setEndX(Long endX) {
        this.endX = endX;
    }

    public Long getEndY() {
        return endY;
    }

    public void setEndY(Long endY) {
        this.endY = endY;
    }

    public String getDouble_flag() {
        return double_flag;
    }

    public void setDouble_flag(String double_flag) {
        this.double_flag = double_flag;
    }

    public String getDelete_flag() {
        return delete_flag;
    }

    public void setDelete_flag(String delete_flag) {
        this.delete_flag = delete_flag;
    }
}
