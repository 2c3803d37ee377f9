// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package com.cylania.trade.model;

/**
 * The tag of an order inside a complex order, "TYPE::tag" as sent by the server; type and tag are
 * null when the raw tag has another form.
 */
public class ComplexOrderTag {
    private String rawTag;
    private ComplexOrderType type;
    private ComplexOrderTypeTag tag;

    public String getRawTag() {
        return rawTag;
    }

    public void setRawTag(String rawTag) {
        this.rawTag = rawTag;
    }

    public ComplexOrderType getType() {
        return type;
    }

    public void setType(ComplexOrderType type) {
        this.type = type;
    }

    public ComplexOrderTypeTag getTag() {
        return tag;
    }

    public void setTag(ComplexOrderTypeTag tag) {
        this.tag = tag;
    }
}
