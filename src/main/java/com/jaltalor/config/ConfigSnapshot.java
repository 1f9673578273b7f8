/*
 * Represents one fetched configuration: a result code, a source tag, a block of numeric settings
 * plus one string, and an AdIdConfig. ConfigApplier.update reads the data block into static
 * holders. copy builds a separate snapshot field by field, and isDataEqual compares data blocks
 * through their rendered strings, so two blocks match only when every field listed in DataToString
 * matches.
 */
package com.jaltalor.config;

import com.ByteStringDecoder;

public class ConfigSnapshot {
    public String ufrom;
    public int code = 0;
    public ConfigData data = new ConfigData();
    public AdIdConfig adData = new AdIdConfig();

    /**
     * Defaults differ by field: c04 and c13 start at 1, c05 at 60, ds at null and the rest at 0,
     * so a snapshot never filled in still carries these values.
     */
    public static class ConfigData {
        public int c00 = 0;
        public int c01 = 0;
        public int c02 = 0;
        public int c03 = 0;
        public int c04 = 1;
        public int c05 = 60;
        public int c06 = 0;
        public int c07 = 0;
        public int c08 = 0;
        public int c09 = 0;
        public int c10 = 0;
        public int c11 = 0;
        public int c12 = 0;
        public int c13 = 1;
        public int c14 = 0;
        public String ds = null;
        public int b01 = 0;
    }

    /**
     * Fields follow declaration order, each after a decoded label, and a null ds prints as "null";
     * a field added to ConfigData but not listed here is ignored by isDataEqual.
     */
    public static String DataToString(ConfigData configData) {
        return ByteStringDecoder.decode(new byte[]{}, "") + configData.c00
                + ByteStringDecoder.decode(new byte[]{}, "") + configData.c01
                + ByteStringDecoder.decode(new byte[]{}, "") + configData.c02
                + ByteStringDecoder.decode(new byte[]{}, "") + configData.c03
                + ByteStringDecoder.decode(new byte[]{}, "") + configData.c04
                + ByteStringDecoder.decode(new byte[]{}, "") + configData.c05
                + ByteStringDecoder.decode(new byte[]{}, "") + configData.c06
                + ByteStringDecoder.decode(new byte[]{}, "") + configData.c07
                + ByteStringDecoder.decode(new byte[]{}, "") + configData.c08
                + ByteStringDecoder.decode(new byte[]{}, "") + configData.c09
                + ByteStringDecoder.decode(new byte[]{}, "") + configData.c10
                + ByteStringDecoder.decode(new byte[]{}, "") + configData.c11
                + ByteStringDecoder.decode(new byte[]{}, "") + configData.c12
                + ByteStringDecoder.decode(new byte[]{}, "") + configData.c13
                + ByteStringDecoder.decode(new byte[]{}, "") + configData.c14
                + ByteStringDecoder.decode(new byte[]{}, "") + configData.ds
                + ByteStringDecoder.decode(new byte[]{}, "") + configData.b01 + "";
    }

    public ConfigSnapshot copy() {
        // The new snapshot already owns its own ConfigData, so assigning into it never aliases
        // this.data; adData goes through AdIdConfig.copy, and a field added to ConfigData must
        // also be copied here or it falls back to its default.
        ConfigSnapshot configSnapshot = new ConfigSnapshot();
        configSnapshot.code = this.code;
        configSnapshot.data.c00 = this.data.c00;
        configSnapshot.data.c01 = this.data.c01;
        configSnapshot.data.c02 = this.data.c02;
        configSnapshot.data.c03 = this.data.c03;
        configSnapshot.data.c04 = this.data.c04;
        configSnapshot.data.c05 = this.data.c05;
        configSnapshot.data.c06 = this.data.c06;
        configSnapshot.data.c07 = this.data.c07;
        configSnapshot.data.c08 = this.data.c08;
        configSnapshot.data.c09 = this.data.c09;
        configSnapshot.data.c10 = this.data.c10;
        configSnapshot.data.c11 = this.data.c11;
        configSnapshot.data.c12 = this.data.c12;
        configSnapshot.data.c13 = this.data.c13;
        configSnapshot.data.c14 = this.data.c14;
        configSnapshot.data.ds = this.data.ds;
        configSnapshot.data.b01 = this.data.b01;
        configSnapshot.ufrom = this.ufrom;
        configSnapshot.adData = this.adData.copy();
        return configSnapshot;
    }

    public boolean isDataEqual(ConfigData configData) {
        // A null argument returns false instead of throwing; code, ufrom and adData take no part
        // in the comparison.
        return configData != null && DataToString(this.data).equals(DataToString(configData));
    }
}
