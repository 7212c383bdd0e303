/*
 * Carries one workflow's settings as JavaBean properties and travels as element 0 of the Vector
 * that WorkFlowServlet reads for submitflow and serializes back for getflowinfo. The servlet reads
 * and writes flowId and reads flowName through PropertyUtils, so those getters and setters must
 * keep their bean-style names. Renaming them would break the servlet's property lookups.
 */
package com.miteren.commons.workflow.applet;

import java.io.Serializable;

/**
 * Serializable bean holding one workflow's settings, as FlowDialog edits them.
 */
public class FlowAttribute implements Serializable{

    /**
     * A null or empty flowId marks a new flow. WorkFlowServlet.submit then sets it to its next
     * counter value as a String, such as "3", and stores the flow under that key. A non-empty id
     * replaces whatever flow is stored under it.
     */
    private String flowId;
    private String flowName;
    private String flowType;
    private String administrator;
    private String creator;
    /**
     * This is a boxed Long, so it stays null until a value is set.
     */
    private Long flowOrder;
    private String flowStatus;
    private String moduleId;
    private String applicationId;
    private String flowActor;
    private String flowRange;
    private String flowRangeName;
    private String description;

    public String getFlowId() {
        return flowId;
    }

    /**
     * WorkFlowServlet.newId calls this through PropertyUtils when the flow arrives without an id.
     */
    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public String getFlowType() {
        return flowType;
    }

    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }

    public String getAdministrator() {
        return administrator;
    }

    public void setAdministrator(String administrator) {
        this.administrator = administrator;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Long getFlowOrder() {
        return flowOrder;
    }

    public void setFlowOrder(Long flowOrder) {
        this.flowOrder = flowOrder;
    }

    public String getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(String flowStatus) {
        this.flowStatus = flowStatus;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getFlowActor() {
        return flowActor;
    }

    public void setFlowActor(String flowActor) {
        this.flowActor = flowActor;
    }

    public String getFlowRange() {
        return flowRange;
    }

    public void setFlowRange(String flowRange) {
        this.flowRange = flowRange;
    }

    public String getFlowRangeName() {
        return flowRangeName;
    }

    public void setFlowRangeName(String flowRangeName) {
        this.flowRangeName = flowRangeName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
