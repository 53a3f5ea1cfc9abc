// Stand-in for the eID card SDK's PIN role (vendor SDK, no registry serves it).
package cn.telvotec.internal.types;

public enum Role {
    TEID_ROLE_USER
}
