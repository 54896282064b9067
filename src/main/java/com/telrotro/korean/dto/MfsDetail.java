/*
 * Four fields with setters only and no getters. Each setter just stores its argument, so a show
 * stays partly filled if the caller skips one.
 */
package com.telrotro.korean.dto;

import java.util.List;

/**
 * A dubbing show; EntityParser fills thumbnail, user, roles and partner by hand.
 */
public class MfsDetail {
    private String thumbnail;
    private UserInfo user;
    private List<RoleInfo> roleInfos;
    private PartnerInfo partnerInfo;

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public void setRoleInfos(List<RoleInfo> roleInfos) {
        this.roleInfos = roleInfos;
    }

    public void setPartnerInfo(PartnerInfo partnerInfo) {
        this.partnerInfo = partnerInfo;
    }
}
