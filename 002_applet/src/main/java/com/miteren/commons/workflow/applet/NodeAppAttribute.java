/*
 * Holds five String properties for one application-control row of a node, each with a plain getter
 * and setter and no checks or defaults, so every property stays null until it is set. Since every
 * field is a String, the whole object can go through Java serialization.
 */
package com.miteren.commons.workflow.applet;

import java.io.Serializable;

/**
 * Serializable bean holding one application-control row of a node, as NodeDialog edits it.
 */
public class NodeAppAttribute implements Serializable{

    private String itemId;
    private String itemName;
    private String status;
    private String nullable;
    private String dataType;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNullable() {
        return nullable;
    }

    public void setNullable(String nullable) {
        this.nullable = nullable;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }
}
