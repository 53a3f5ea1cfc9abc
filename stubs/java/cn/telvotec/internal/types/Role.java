// Stand-in for the eID card SDK's PIN role (vendor SDK, no registry serves it); also named core.enums.Role /
// RoleType / LoginType and enums.j_2 in the tree's files, which are to use this one.
package cn.telvotec.internal.types;

public enum Role {
    TEID_ROLE_USER
}
