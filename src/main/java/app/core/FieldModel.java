/*
 * Serializable holder pairing one FieldConfig with a list of FieldDataInfo entries, both set and
 * read through plain accessors. toString prints both values under labels that differ from the
 * class and field names.
 */
package app.core;

import java.io.Serializable;
import java.util.List;

public class FieldModel implements Serializable {

    private FieldConfig config;

    private List<FieldDataInfo> dataInfoList;

    public FieldConfig getConfig() {
        return config;
    }

    public void setConfig(FieldConfig config) {
        this.config = config;
    }

    public List<FieldDataInfo> getDataInfoList() {
        return dataInfoList;
    }

    public void setDataInfoList(List<FieldDataInfo> dataInfoList) {
        this.dataInfoList = dataInfoList;
    }

    @Override
    public String toString() {
        return "SobotFieldModel{" +
                "cusFieldConfig=" + config +
                ", cusFieldDataInfoList=" + dataInfoList +
                '}';
    }
}
