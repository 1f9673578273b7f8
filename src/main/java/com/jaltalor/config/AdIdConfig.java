/*
 * Keeps seven string arrays of ad IDs, one per slot category, and offers emptiness checks,
 * copying, merging and string-based equality. merge takes only those arrays of the other config
 * that are non-null and non-empty, so an incoming config with gaps leaves this instance's current
 * IDs in place for those slots. copy and merge both assign arrays through StringUtils.copyArray
 * rather than reusing the source reference. isEqual relies on toString, which labels and joins
 * every array with strings from ByteStringDecoder.
 */
package com.jaltalor.config;

import com.ByteStringDecoder;
import com.app.common.StringUtils;

public class AdIdConfig {
    /**
     * Each array starts empty rather than null, but the fields are public and can be reassigned,
     * so isEmpty and merge still treat null as empty.
     */
    public String[] cpIds = new String[0];
    public String[] hfIds = new String[0];
    public String[] jlIds = new String[0];
    public String[] kpIds = new String[0];
    public String[] qpIds = new String[0];
    public String[] xftbIds = new String[0];
    public String[] ysIds = new String[0];

    /**
     * Two configs match only when their rendered strings match, so element order within each array
     * matters; other must be non-null, and toString needs every array of both sides to be
     * non-null.
     */
    public boolean isEqual(AdIdConfig other) {
        return toString().equals(other.toString());
    }

    private boolean isIdsEmpty(String[] ids) {
        return ids == null || ids.length == 0;
    }

    /**
     * True only when all seven arrays are null or of length zero; a single ID in any slot makes it
     * false.
     */
    public boolean isEmpty() {
        return isIdsEmpty(this.cpIds) && isIdsEmpty(this.hfIds) && isIdsEmpty(this.jlIds) && isIdsEmpty(this.kpIds) && isIdsEmpty(this.qpIds) && isIdsEmpty(this.xftbIds) && isIdsEmpty(this.ysIds);
    }

    /**
     * Returns a new instance whose arrays are each assigned from StringUtils.copyArray instead of
     * this instance's own references.
     */
    public AdIdConfig copy() {
        AdIdConfig config = new AdIdConfig();
        config.cpIds = StringUtils.copyArray(this.cpIds);
        config.hfIds = StringUtils.copyArray(this.hfIds);
        config.jlIds = StringUtils.copyArray(this.jlIds);
        config.kpIds = StringUtils.copyArray(this.kpIds);
        config.qpIds = StringUtils.copyArray(this.qpIds);
        config.xftbIds = StringUtils.copyArray(this.xftbIds);
        config.ysIds = StringUtils.copyArray(this.ysIds);
        return config;
    }

    /**
     * Example: if this holds kpIds {"a"} and other holds an empty kpIds and qpIds {"b"},
     * afterwards kpIds stays {"a"} and qpIds comes from copyArray of {"b"}; other itself must be
     * non-null.
     */
    public void merge(AdIdConfig other) {
        if (checkArrayIsNotEmpty(other.cpIds)) {
            this.cpIds = StringUtils.copyArray(other.cpIds);
        }
        if (checkArrayIsNotEmpty(other.hfIds)) {
            this.hfIds = StringUtils.copyArray(other.hfIds);
        }
        if (checkArrayIsNotEmpty(other.jlIds)) {
            this.jlIds = StringUtils.copyArray(other.jlIds);
        }
        if (checkArrayIsNotEmpty(other.kpIds)) {
            this.kpIds = StringUtils.copyArray(other.kpIds);
        }
        if (checkArrayIsNotEmpty(other.qpIds)) {
            this.qpIds = StringUtils.copyArray(other.qpIds);
        }
        if (checkArrayIsNotEmpty(other.xftbIds)) {
            this.xftbIds = StringUtils.copyArray(other.xftbIds);
        }
        if (checkArrayIsNotEmpty(other.ysIds)) {
            this.ysIds = StringUtils.copyArray(other.ysIds);
        }
    }

    /**
     * The inverse of isIdsEmpty, used by merge to decide which slots to overwrite.
     */
    private boolean checkArrayIsNotEmpty(String[] src) {
        return src != null && src.length > 0;
    }

    @Override
    public String toString() {
        // Arrays appear in a fixed order, cp, hf, jl, kp, qp, xftb, ys, each preceded by a decoded
        // label and joined with a decoded separator; a null array makes String.join throw
        // NullPointerException.
        return ByteStringDecoder.decode(new byte[]{}, "")
                + String.join(ByteStringDecoder.decode(new byte[]{}, ""), this.cpIds) + ""
                + ByteStringDecoder.decode(new byte[]{}, "")
                + String.join(ByteStringDecoder.decode(new byte[]{}, ""), this.hfIds) + ""
                + ByteStringDecoder.decode(new byte[]{}, "")
                + String.join(ByteStringDecoder.decode(new byte[]{}, ""), this.jlIds) + ""
                + ByteStringDecoder.decode(new byte[]{}, "")
                + String.join(ByteStringDecoder.decode(new byte[]{}, ""), this.kpIds) + ""
                + ByteStringDecoder.decode(new byte[]{}, "")
                + String.join(ByteStringDecoder.decode(new byte[]{}, ""), this.qpIds) + ""
                + ByteStringDecoder.decode(new byte[]{}, "")
                + String.join(ByteStringDecoder.decode(new byte[]{}, ""), this.xftbIds) + ""
                + ByteStringDecoder.decode(new byte[]{}, "")
                + String.join(ByteStringDecoder.decode(new byte[]{}, ""), this.ysIds) + "";
    }
}
