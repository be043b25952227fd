/*
 * Serializable holder for lists of field and type models plus a flag and an id, with plain
 * getters, setters and a debug string.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaveMsgParam implements Serializable {

    private ArrayList<FieldModel> fields;

    private ArrayList<TypeModel> types;

    private boolean ticketTypeFlag;

    private String ticketTypeId;

    /**
     * Returns the stored list itself, so changes made through it change this object. The setters
     * likewise keep the caller's list rather than a copy.
     */
    public ArrayList<FieldModel> getFields() {
        return fields;
    }

    public void setFields(ArrayList<FieldModel> fields) {
        this.fields = fields;
    }

    public ArrayList<TypeModel> getTypes() {
        return types;
    }

    public void setTypes(ArrayList<TypeModel> types) {
        this.types = types;
    }

    public boolean getTicketTypeFlag() {
        return ticketTypeFlag;
    }

    public void setTicketTypeFlag(boolean ticketTypeFlag) {
        this.ticketTypeFlag = ticketTypeFlag;
    }

    public String getTicketTypeId() {
        return ticketTypeId;
    }

    public void setTicketTypeId(String ticketTypeId) {
        this.ticketTypeId = ticketTypeId;
    }

    @Override
    public String toString() {
        // A null list prints as null, and the labels here are the singular field and type.
        return "SobotLeaveMsgParamModel{" +
                "field=" + fields +
                ", type=" + types +
                ", ticketTypeFlag=" + ticketTypeFlag +
                ", ticketTypeId=" + ticketTypeId +
                '}';
    }
}
