/*
 * MosaicSection is a MaterialItem2 tagged with a SectionType: BIGIMAGE, TITLE or NORMAL.
 */
package com.branefen.core;

public class MosaicSection extends MaterialItem2 {

    private SectionType type;

    public SectionType getType() {
        return type;
    }

    public void setType(SectionType type) {
        this.type = type;
    }

    public enum SectionType{
        BIGIMAGE,
        TITLE,
        NORMAL
    }
}
