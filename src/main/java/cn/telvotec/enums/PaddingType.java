/*
 * Two padding type constants with no attached codes beyond their ordinals.
 */
package cn.telvotec.enums;

public enum PaddingType {
    TEID_PADDING_TYPE_1,
    TEID_PADDING_TYPE_2
}
