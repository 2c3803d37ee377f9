package com.cylania.tw.model;

/**
 * An enum whose constants have a wire name; TwEnumUtil.Mapping serializes and parses by it.
 */
public interface TwEnum {
    String getDisplayName();
}
