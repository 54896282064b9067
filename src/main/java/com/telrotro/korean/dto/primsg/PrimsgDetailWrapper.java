/*
 * A page of PrimsgDetail messages, with the users kept as an unparsed JsonObject.
 */
package com.telrotro.korean.dto.primsg;

import com.google.gson.JsonObject;

import java.util.List;

public class PrimsgDetailWrapper {
    public List<PrimsgDetail> primsg_list;
    public JsonObject user_list;//PriMsgUserInfo
}
